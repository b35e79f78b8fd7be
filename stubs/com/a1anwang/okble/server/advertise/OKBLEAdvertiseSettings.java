// Stand-in for the unserved OKBLE library (a BLE device): advertising settings.
package com.a1anwang.okble.server.advertise;

public class OKBLEAdvertiseSettings {

    private final boolean mConnectable;

    private OKBLEAdvertiseSettings(boolean connectable) {
        mConnectable = connectable;
    }

    public static class Builder {
        private boolean mConnectable = true;

        public Builder setConnectable(boolean connectable) {
            mConnectable = connectable;
            return this;
        }

        public OKBLEAdvertiseSettings build() {
            return new OKBLEAdvertiseSettings(mConnectable);
        }
    }
}
