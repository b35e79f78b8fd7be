// Replacement for the unserved OKBLE library (BLE over android.bluetooth.le): hex text to bytes.
package com.a1anwang.okble.common;

public final class OKBLEDataUtils {

    private OKBLEDataUtils() {
    }

    /**
     * Two hex digits per byte; an odd count is read with a leading 0 ("1" gives {0x01}).
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
