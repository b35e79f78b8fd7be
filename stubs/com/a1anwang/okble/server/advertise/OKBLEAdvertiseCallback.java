// Replacement for the unserved OKBLE library (BLE over android.bluetooth.le): the advertising result callback.
package com.a1anwang.okble.server.advertise;

public interface OKBLEAdvertiseCallback {

    void onStartSuccess();

    void onStartFailure(int errorCode, String errMsg);
}
