// Replacement for the unserved OKBLE library: advertises over android.bluetooth.le (the phone's BluetoothLeAdvertiser) and reports its answer.
package com.a1anwang.okble.server.advertise;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

public class OKBLEAdvertiseManager {

    /** AdvertiseCallback's error codes 1 to 5, in words. */
    private static final String[] ERRORS = {"data too large", "too many advertisers", "already started",
            "internal error", "feature unsupported"};

    private final BluetoothAdapter mAdapter;
    private BluetoothLeAdvertiser mAdvertiser;
    private AdvertiseCallback mAdvertiseCallback;

    public OKBLEAdvertiseManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * Replaces this manager's advertisement; without an advertiser (Bluetooth off, no adapter) the
     * callback gets ADVERTISE_FAILED_FEATURE_UNSUPPORTED.
     */
    public void startAdvertising(OKBLEAdvertiseSettings settings, OKBLEAdvertiseData data,
                                 OKBLEAdvertiseCallback callback) {
        stopAdvertising();
        BluetoothLeAdvertiser advertiser = mAdapter == null ? null : mAdapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            int code = AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED;
            callback.onStartFailure(code, message(code));
            return;
        }
        mAdvertiser = advertiser;
        mAdvertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                callback.onStartSuccess();
            }

            @Override
            public void onStartFailure(int errorCode) {
                callback.onStartFailure(errorCode, message(errorCode));
            }
        };
        advertiser.startAdvertising(settings.toAdvertiseSettings(), data.toAdvertiseData(), mAdvertiseCallback);
    }

    public void stopAdvertising() {
        if (mAdvertiser != null) {
            mAdvertiser.stopAdvertising(mAdvertiseCallback);
            mAdvertiser = null;
            mAdvertiseCallback = null;
        }
    }

    private static String message(int errorCode) {
        return errorCode >= 1 && errorCode <= ERRORS.length ? ERRORS[errorCode - 1] : "error " + errorCode;
    }
}
