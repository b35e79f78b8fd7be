// Stand-in for the unserved OKBLE library (a BLE device): a scanner without a radio, it starts and never reports a device.
package com.a1anwang.okble.client.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class OKBLEScanManager {

    private final BluetoothAdapter mAdapter;
    private DeviceScanCallBack mScanCallBack;
    private boolean mScanning;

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

    public boolean isScanning() {
        return mScanning;
    }

    public void startScan() {
        mScanning = true;
        if (mScanCallBack != null) {
            mScanCallBack.onStartSuccess();
        }
    }

    public void stopScan() {
        mScanning = false;
    }
}
