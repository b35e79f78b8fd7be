// Replacement for the unserved OKBLE library: scans over android.bluetooth.le (the phone's BluetoothLeScanner) and hands each result to the DeviceScanCallBack.
package com.a1anwang.okble.client.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

public class OKBLEScanManager {

    private final BluetoothAdapter mAdapter;
    private DeviceScanCallBack mScanCallBack;
    private BluetoothLeScanner mScanner;

    private final ScanCallback mCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (mScanCallBack != null) {
                mScanCallBack.onBLEDeviceScan(new BLEScanResult(result.getScanRecord()), result.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mScanner = null;
            if (mScanCallBack != null) {
                mScanCallBack.onFailed(errorCode);
            }
        }
    };

    public OKBLEScanManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    public void setScanCallBack(DeviceScanCallBack scanCallBack) {
        mScanCallBack = scanCallBack;
    }

    /** Whether the phone's Bluetooth is switched on. */
    public boolean bluetoothIsEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /** Asks the system to switch Bluetooth on; newer systems leave that to the user. */
    @SuppressWarnings("deprecation")
    public void enableBluetooth() {
        if (mAdapter == null) {
            return;
        }
        try {
            mAdapter.enable();
        } catch (SecurityException e) {
            // Without BLUETOOTH_CONNECT the switch stays with the user.
        }
    }

    /** Whether a scan was started and has neither been stopped nor failed. */
    public boolean isScanning() {
        return mScanner != null;
    }

    /**
     * Starts scanning with the phone's scanner; without one (Bluetooth off, no adapter) onFailed
     * gets ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED.
     */
    public void startScan() {
        BluetoothLeScanner scanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            mCallback.onScanFailed(ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED);
            return;
        }
        scanner.startScan(mCallback);
        mScanner = scanner;
        if (mScanCallBack != null) {
            mScanCallBack.onStartSuccess();
        }
    }

    public void stopScan() {
        if (mScanner != null) {
            mScanner.stopScan(mCallback);
            mScanner = null;
        }
    }
}
