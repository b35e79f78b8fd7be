/*
 * Singleton that uses the OKBLE library to advertise and to scan for a non-connectable BLE beacon.
 * The beacon's short service UUID is one of two fixed codes, one for 5G and one for 2.4G.
 * startScan and startAdvertise each create the shared scan manager on demand and ask for Bluetooth
 * to be enabled. They then re-check its state every second on the main-thread handler and start
 * once it is on. Scan results carrying either code are reported through CallBack.onScanSupport.
 * stopScan and stopAdvertise cancel any pending re-check before stopping the library operation.
 */
package com.cydalin.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.widget.Toast;

import com.a1anwang.okble.client.scan.BLEScanResult;
import com.a1anwang.okble.client.scan.DeviceScanCallBack;
import com.a1anwang.okble.client.scan.OKBLEScanManager;
import com.a1anwang.okble.common.CommonUUIDUtils;
import com.a1anwang.okble.common.OKBLEDataUtils;
import com.a1anwang.okble.server.advertise.OKBLEAdvertiseCallback;
import com.a1anwang.okble.server.advertise.OKBLEAdvertiseData;
import com.a1anwang.okble.server.advertise.OKBLEAdvertiseManager;
import com.a1anwang.okble.server.advertise.OKBLEAdvertiseSettings;

import java.util.UUID;

import cydalin.common.klog.KLog;

public class BleManager {
    private final static String TAG = "BLE_CONNECT";

    /**
     * startAdvertising writes these codes as the service UUID and the scan callback matches them
     * against scanned service UUIDs, so both sides must change together.
     */
    private final static String WIFI_5G = "AA5A";
    private final static String WIFI_2G = "AA2A";

    /**
     * Bound to the main looper, so both retry runnables run on the UI thread whichever thread made
     * the start call.
     */
    private final Handler mHandle = new Handler(Looper.getMainLooper());

    private final static BleManager mInstance = new BleManager();
    private OKBLEScanManager scanManager;
    private OKBLEAdvertiseManager okbleAdvertiseManager;
    /**
     * Replaced on every startScan call, so only the most recent caller receives results.
     */
    private BleManager.CallBack mScanCallBack;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private Context mContext;

    /**
     * Receives true when a scanned device advertises the 5G code and false for the 2.4G code.
     */
    public interface CallBack {
        void onScanSupport(boolean is5g);

    }

    public static BleManager getInstance() {
        return mInstance;
    }


    private BleManager() {

    }

    /**
     * 开始扫描
     */
    public synchronized void startScan(Context context, CallBack callBack) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // an Activity.
        mScanCallBack = callBack;
        mContext = context.getApplicationContext();

        if (scanManager == null) {
            scanManager = new OKBLEScanManager(mContext);
            scanManager.setScanCallBack(scanCallBack);
        }
        // enableBluetooth only requests that the adapter turn on; tryStartScan then waits until it
        // actually is.
        if (!scanManager.bluetoothIsEnable()) {
            scanManager.enableBluetooth();
        }

        tryStartScan();
    }

    /**
     * Kept in one field so stopScan can remove exactly this pending callback.
     */
    private final Runnable mDelayScanRunnable = () -> tryStartScan();

    private void tryStartScan() {
        boolean bluetoothIsEnable = scanManager.bluetoothIsEnable();
        if (bluetoothIsEnable) {
            startScan();
        } else {
            // Re-checks after 1000 ms and keeps rescheduling until Bluetooth is on or stopScan
            // cancels it.
            mHandle.postDelayed(mDelayScanRunnable, 1000);
        }
    }

    private void startScan() {
        // Stopping a running scan first makes a repeated startScan restart scanning rather than
        // overlap.
        if (scanManager.isScanning()) {
            scanManager.stopScan();
        }
        scanManager.startScan();
    }

    public void stopScan() {
        mHandle.removeCallbacks(mDelayScanRunnable);
        if (scanManager != null && scanManager.isScanning()) {
            scanManager.stopScan();
        }
    }

    /**
     * Read by startAdvertising, possibly on a delayed retry, so it holds the band from the latest
     * startAdvertise call.
     */
    private boolean advertiseSupport5g = false;

    public void startAdvertise(Context context, boolean is5g) {
        advertiseSupport5g = is5g;
        mContext = context.getApplicationContext();
        if (okbleAdvertiseManager == null) {
            okbleAdvertiseManager = new OKBLEAdvertiseManager(mContext);
            bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        KLog.i(TAG, "isMultipleAdvertisementSupported() =" + bluetoothAdapter.isMultipleAdvertisementSupported());

        // Advertising needs the scan manager too, because tryStartAdvertising checks Bluetooth
        // state through it.
        if (scanManager == null) {
            scanManager = new OKBLEScanManager(mContext);
            scanManager.setScanCallBack(scanCallBack);
        }
        if (!scanManager.bluetoothIsEnable()) {
            scanManager.enableBluetooth();
        }
        tryStartAdvertising();
    }

    private final Runnable mAdvertRunnable = () -> tryStartAdvertising();

    private void tryStartAdvertising() {
        if (scanManager.bluetoothIsEnable()) {
            startAdvertising();
        } else {
            mHandle.postDelayed(mAdvertRunnable, 1000);
        }
    }

    private void startAdvertising() {
        OKBLEAdvertiseSettings advertiseSettings = new OKBLEAdvertiseSettings.Builder()
                .setConnectable(false)
                .build();

        OKBLEAdvertiseData.Builder dataBuilder = new OKBLEAdvertiseData.Builder().setIncludeDeviceName(false);

        final String uuid = UUID.randomUUID().toString();
        String uuidString = uuid.toUpperCase();
        // The band flag alone decides the service UUID: true gives the 5G code, false the 2.4G
        // code.
        if (advertiseSupport5g) {
            uuidString = WIFI_5G;
        } else {
            uuidString = WIFI_2G;
        }

        KLog.i("uuidString=" + uuidString);
        // The short code is expanded to a full UUID. If that returns null, the advertisement
        // carries no service UUID and this class's scan callback will not report it.
        ParcelUuid pUuid = CommonUUIDUtils.createUUIDByShortOrCompleteUUIDStr(uuidString);
        if (pUuid != null) {
            dataBuilder.addServiceUuid(pUuid);
        }
        // The manufacturer id is ttl parsed as a decimal number, and the payload is rssi converted
        // by hexStringToBytes.
        String ttl = "0";
        String rssi = "1";
        if (!TextUtils.isEmpty(ttl) && !TextUtils.isEmpty(rssi) && TextUtils.isDigitsOnly(ttl)) {
            dataBuilder.addManufacturerData(Integer.parseInt(ttl), OKBLEDataUtils.hexStringToBytes(rssi));
        }
        OKBLEAdvertiseData mAdvertiseData = dataBuilder.build();
        KLog.e(TAG, "dataBuilder == " +dataBuilder.toString());
        okbleAdvertiseManager.startAdvertising(advertiseSettings, mAdvertiseData, new OKBLEAdvertiseCallback() {
            @Override
            public void onStartSuccess() {
                KLog.e(TAG, "---onStartSuccess ---");
                showToast("Advertising Success", 0);

            }

            @Override
            public void onStartFailure(int errorCode, String errMsg) {
                KLog.e(TAG, "---onStartFailure errMsg:" + errMsg);
                showToast("Advertising Failed:" + errMsg, 1);
            }
        });
    }

    public void stopAdvertise() {
        // Removing the pending retry first stops an adapter that is still turning on from starting
        // advertising after this call.
        mHandle.removeCallbacks(mAdvertRunnable);
        if (okbleAdvertiseManager != null) {
            okbleAdvertiseManager.stopAdvertising();
        }
    }

    DeviceScanCallBack scanCallBack = new DeviceScanCallBack() {

        @Override
        public void onBLEDeviceScan(BLEScanResult bleScanResult, int rssi) {

            KLog.v(TAG, " scan:" + bleScanResult.getServiceUuids() + " rssi=" + rssi
                    + " " + bleScanResult.getManufacturerSpecificData());

            // The 2.4G code is tested first, so a result listing both codes reports false.
            if (mScanCallBack != null && bleScanResult.getServiceUuids() != null) {
                if (bleScanResult.getServiceUuids().contains(WIFI_2G)) {
                    mScanCallBack.onScanSupport(false);
                } else if (bleScanResult.getServiceUuids().contains(WIFI_5G)) {
                    mScanCallBack.onScanSupport(true);
                }
            }

        }

        @Override
        public void onFailed(int errorCode) {
            KLog.i(TAG, "BLE onFailed " + errorCode);
            // Codes 1 to 4 each map to a user message; any other code is only logged.
            switch (errorCode) {
                case 1:
                    showToast("请打开手机蓝牙", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    showToast("该设备不支持BLE", Toast.LENGTH_SHORT);
                    break;
                case 3:
                    showToast("请授予位置权限以扫描周围的蓝牙设备", Toast.LENGTH_SHORT);
                    break;
                case 4:
                    showToast("位置权限被您永久拒绝,请在设置里授予位置权限以扫描周围的蓝牙设备", Toast.LENGTH_SHORT);
                    break;
            }
        }

        @Override
        public void onStartSuccess() {
            KLog.i(TAG, "BLE onStartSuccess");
        }
    };

    private void showToast(String msg, int length) {
    }
}
