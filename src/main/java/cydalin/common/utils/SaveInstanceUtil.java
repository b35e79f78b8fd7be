/*
 * Typed accessors for a few app settings (country, phone code, device status, a uuid and an id),
 * each stored under a fixed key in the SaveUtils preference store obtained with
 * UIUtils.getContext(). The class holds no state of its own; a lazily created singleton gives
 * callers one entry point.
 */
package cydalin.common.utils;

import cydalin.common.klog.KLog;

public class SaveInstanceUtil {

    private static SaveInstanceUtil mToastUtil;

    public static SaveInstanceUtil getInstance() {
        if (mToastUtil == null) {
            synchronized (SaveInstanceUtil.class) {
                if (mToastUtil == null) {
                    mToastUtil = new SaveInstanceUtil();
                }
            }
        }

        return mToastUtil;
    }

    public String getKeyUuid() {
        // Missing keys give an empty string here, and getKeyId gives -1.
        return SaveUtils.getInstance(UIUtils.getContext()).getString("key_uuid", "");
    }
    public int getKeyId() {
        return SaveUtils.getInstance(UIUtils.getContext()).getInt("key_id", -1);
    }

    public SaveInstanceUtil saveCountry(String country) {
        KLog.e("SaveInstanceUtil", "saveCountry: " + country);
        SaveUtils.getInstance(UIUtils.getContext()).putString("phone_country", country);
        // Returns the singleton so saves can be chained, for example
        // saveCountry(c).savePhoneCode(p).
        return getInstance();
    }
    public SaveInstanceUtil savePhoneCode(String phoneCode) {
        KLog.e("SaveInstanceUtil", "savePhoneCode: " + phoneCode);
        SaveUtils.getInstance(UIUtils.getContext()).putString("phone_code", phoneCode);
        return getInstance();
    }

    public String getCountry() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("phone_country", "");
    }

    public String getPhoneCode() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("phone_code", "");
    }

    public void saveDeviceStatus(String deviceStatus) {
        // Any exception from the store is printed and swallowed, so the caller is not told when a
        // save fails.
        try {
            KLog.e("SaveInstanceUtil", "saveDeviceStatus: " + deviceStatus);
            SaveUtils.getInstance(UIUtils.getContext()).putString("device_status", deviceStatus);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getDeviceStatus() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("device_status", "");
    }
}
