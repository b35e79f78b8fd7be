// Replacement for the unserved OKBLE library: advertising settings, handed on as android.bluetooth.le AdvertiseSettings.
package com.a1anwang.okble.server.advertise;

import android.bluetooth.le.AdvertiseSettings;

public class OKBLEAdvertiseSettings {

    private final boolean mConnectable;

    private OKBLEAdvertiseSettings(boolean connectable) {
        mConnectable = connectable;
    }

    AdvertiseSettings toAdvertiseSettings() {
        return new AdvertiseSettings.Builder().setConnectable(mConnectable).build();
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
