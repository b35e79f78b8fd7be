// Stand-in for the unserved OKBLE library (a BLE device): an advertiser without a radio, it reports that it cannot advertise.
package com.a1anwang.okble.server.advertise;

import android.content.Context;

public class OKBLEAdvertiseManager {

    /** The code reported for every start: no advertiser is available. */
    public static final int ADVERTISE_FAILED_FEATURE_UNSUPPORTED = 5;

    public OKBLEAdvertiseManager(Context context) {
    }

    public void startAdvertising(OKBLEAdvertiseSettings settings, OKBLEAdvertiseData data,
                                 OKBLEAdvertiseCallback callback) {
        callback.onStartFailure(ADVERTISE_FAILED_FEATURE_UNSUPPORTED, "BLE advertising is not available");
    }

    public void stopAdvertising() {
    }
}
