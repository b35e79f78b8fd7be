// Stand-in for the unserved OKBLE library (a BLE device): one scanned advertisement (the stand-in scanner finds none).
package com.a1anwang.okble.client.scan;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class BLEScanResult {

    private final List<String> mServiceUuids = new ArrayList<>();
    private final SparseArray<byte[]> mManufacturerSpecificData = new SparseArray<>();

    /** The advertised service UUIDs, short ones as 4 upper-case hex digits. */
    public List<String> getServiceUuids() {
        return mServiceUuids;
    }

    /** Manufacturer data by manufacturer id. */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        return mManufacturerSpecificData;
    }
}
