// Stand-in for the unserved OKBLE library (a BLE device): the advertising result callback.
package com.a1anwang.okble.server.advertise;

public interface OKBLEAdvertiseCallback {

    void onStartSuccess();

    void onStartFailure(int errorCode, String errMsg);
}
