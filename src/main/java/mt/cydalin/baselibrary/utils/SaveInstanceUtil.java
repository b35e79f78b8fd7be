/*
 * Lazily created singleton that reads and writes a few fixed preference keys through SaveUtils,
 * using the context from UIUtils. Getters fall back to "" or -1 when a key was never stored. The
 * country and phone-code setters return the singleton, so calls can be chained.
 */
package mt.cydalin.baselibrary.utils;

import mt.cydalin.baselibrary.utils.klog.KLog;

public class SaveInstanceUtil {
    private static SaveInstanceUtil mToastUtil;

    public static SaveInstanceUtil getInstance() {
        if (mToastUtil == null) {
            synchronized (SaveInstanceUtil.class) {
                if (mToastUtil == null) {
                    mToastUtil = new SaveInstanceUtil();
                    // The creating caller returns from inside the lock; later callers see the
                    // field already set and skip the lock.
                    return mToastUtil;
                }
            }
        }
        return mToastUtil;
    }

    public String getKeyUuid() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("key_uuid", "");
    }

    public int getKeyId() {
        // -1 means no key id is stored; nothing in this class writes key_id or key_uuid.
        return SaveUtils.getInstance(UIUtils.getContext()).getInt("key_id", -1);
    }

    /**
     * Each setter logs the stored value at error level through KLog before writing it.
     */
    public SaveInstanceUtil saveCountry(String oldpass) {
        KLog.e("SaveInstanceUtil", "saveCountry: " + oldpass);
        SaveUtils.getInstance(UIUtils.getContext()).putString("phone_country", oldpass);
        return getInstance();
    }

    public SaveInstanceUtil savePhoneCode(String oldpass) {
        KLog.e("SaveInstanceUtil", "savePhoneCode: " + oldpass);
        SaveUtils.getInstance(UIUtils.getContext()).putString("phone_code", oldpass);
        return getInstance();
    }


    public String getCountry() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("phone_country", "");
    }

    public String getPhoneCode() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("phone_code", "");
    }

    public void saveDeviceStatus(String phoneCode) {
        try {
            KLog.e("SaveInstanceUtil", "saveDeviceStatus: " + phoneCode);
            SaveUtils.getInstance(UIUtils.getContext()).putString("device_status", phoneCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDeviceStatus() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("device_status", "");
    }
}
