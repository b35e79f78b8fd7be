// Replacement for the unserved OKBLE library: the content of one advertisement, handed on as android.bluetooth.le AdvertiseData.
package com.a1anwang.okble.server.advertise;

import android.bluetooth.le.AdvertiseData;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OKBLEAdvertiseData {

    private final boolean mIncludeDeviceName;
    private final List<ParcelUuid> mServiceUuids;
    private final SparseArray<byte[]> mManufacturerData;

    private OKBLEAdvertiseData(Builder builder) {
        mIncludeDeviceName = builder.mIncludeDeviceName;
        mServiceUuids = new ArrayList<>(builder.mServiceUuids);
        mManufacturerData = builder.mManufacturerData.clone();
    }

    AdvertiseData toAdvertiseData() {
        AdvertiseData.Builder builder = new AdvertiseData.Builder().setIncludeDeviceName(mIncludeDeviceName);
        for (ParcelUuid uuid : mServiceUuids) {
            builder.addServiceUuid(uuid);
        }
        for (int i = 0; i < mManufacturerData.size(); i++) {
            builder.addManufacturerData(mManufacturerData.keyAt(i), mManufacturerData.valueAt(i));
        }
        return builder.build();
    }

    public static class Builder {
        private boolean mIncludeDeviceName;
        private final List<ParcelUuid> mServiceUuids = new ArrayList<>();
        private final SparseArray<byte[]> mManufacturerData = new SparseArray<>();

        public Builder setIncludeDeviceName(boolean includeDeviceName) {
            mIncludeDeviceName = includeDeviceName;
            return this;
        }

        public Builder addServiceUuid(ParcelUuid serviceUuid) {
            mServiceUuids.add(serviceUuid);
            return this;
        }

        public Builder addManufacturerData(int manufacturerId, byte[] data) {
            mManufacturerData.put(manufacturerId, data);
            return this;
        }

        public OKBLEAdvertiseData build() {
            return new OKBLEAdvertiseData(this);
        }

        @Override
        public String toString() {
            StringBuilder manufacturer = new StringBuilder();
            for (int i = 0; i < mManufacturerData.size(); i++) {
                manufacturer.append(mManufacturerData.keyAt(i)).append('=')
                        .append(Arrays.toString(mManufacturerData.valueAt(i))).append(' ');
            }
            return "OKBLEAdvertiseData.Builder{includeDeviceName=" + mIncludeDeviceName
                    + ", serviceUuids=" + mServiceUuids
                    + ", manufacturerData=" + manufacturer.toString().trim() + "}";
        }
    }
}
