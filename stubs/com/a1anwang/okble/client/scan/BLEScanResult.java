// Replacement for the unserved OKBLE library: one scanned advertisement, read from the android.bluetooth.le ScanRecord.
package com.a1anwang.okble.client.scan;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BLEScanResult {

    /** The low half of the Bluetooth base UUID, 0000xxxx-0000-1000-8000-00805F9B34FB. */
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

    private final List<String> mServiceUuids = new ArrayList<>();
    private final SparseArray<byte[]> mManufacturerSpecificData;

    BLEScanResult(ScanRecord record) {
        List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
        if (uuids != null) {
            for (ParcelUuid parcelUuid : uuids) {
                UUID uuid = parcelUuid.getUuid();
                boolean isShort = uuid.getLeastSignificantBits() == BASE_UUID_LSB
                        && (uuid.getMostSignificantBits() & 0xFFFF0000FFFFFFFFL) == 0x1000L;
                mServiceUuids.add(isShort
                        ? String.format("%04X", (uuid.getMostSignificantBits() >>> 32) & 0xFFFF) : uuid.toString());
            }
        }
        SparseArray<byte[]> data = record == null ? null : record.getManufacturerSpecificData();
        mManufacturerSpecificData = data == null ? new SparseArray<>() : data;
    }

    /** The advertised service UUIDs, 16-bit ones as 4 upper-case hex digits, others in full. */
    public List<String> getServiceUuids() {
        return mServiceUuids;
    }

    /** Manufacturer data by manufacturer id. */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        return mManufacturerSpecificData;
    }
}
