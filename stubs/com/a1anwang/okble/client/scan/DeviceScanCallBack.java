// Replacement for the unserved OKBLE library (BLE over android.bluetooth.le): the scan callback BleManager implements.
package com.a1anwang.okble.client.scan;

public interface DeviceScanCallBack {

    void onBLEDeviceScan(BLEScanResult bleScanResult, int rssi);

    void onFailed(int errorCode);

    void onStartSuccess();
}
