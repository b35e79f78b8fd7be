// Replacement for the unserved OKBLE library (BLE over android.bluetooth.le): builds a ParcelUuid from a 16-bit short or a full UUID string.
package com.a1anwang.okble.common;

import android.os.ParcelUuid;

public final class CommonUUIDUtils {

    /** The Bluetooth base UUID a 16-bit short UUID is placed into. */
    private static final String BASE_UUID_FORMAT = "0000%s-0000-1000-8000-00805F9B34FB";

    private CommonUUIDUtils() {
    }

    /**
     * @param uuidStr 4 hex digits (e.g. "AA5A") or a full UUID
     * @return the UUID, or null when the string is neither
     */
    public static ParcelUuid createUUIDByShortOrCompleteUUIDStr(String uuidStr) {
        if (uuidStr == null) {
            return null;
        }
        String full = uuidStr.matches("[0-9A-Fa-f]{4}") ? String.format(BASE_UUID_FORMAT, uuidStr) : uuidStr;
        try {
            return ParcelUuid.fromString(full);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
