/*
 * Persists three values in the private SharedPreferences file LastRole: the last chosen role,
 * whether the remote side was Android, and an old-phone sending flag. A key that was never written
 * reads as false.
 */
package cydalin.data.transfer.management.data;

import android.content.Context;
import android.content.SharedPreferences;

public class LastRole {

    private SharedPreferences mSharedPreferences;

    public LastRole(Context context) {
        mSharedPreferences = context.getSharedPreferences("LastRole", Context.MODE_PRIVATE);
    }

    public boolean lastNewPhone() {
        return mSharedPreferences.getBoolean("NewPhone", false);
    }

    /**
     * @return true 主手机
     */
    public boolean lastOldPhoneSend() {
        // True only when the saved role is not the new phone and oldSendType is set; unsaved keys
        // read false, so a fresh install returns false.
        return !lastNewPhone() && getOldPhoneTrans();
    }

    public void save(boolean newPhone) {
        mSharedPreferences.edit().putBoolean("NewPhone", newPhone).apply();
    }

    /**
     * 记录主手机取消旧手机传输
     *
     * @param bool true 主手机取消旧手机
     */
    public void setOldPhoneTrans(boolean bool) {
        mSharedPreferences.edit().putBoolean("oldSendType", bool).apply();
    }

    public boolean getOldPhoneTrans() {
        return mSharedPreferences.getBoolean("oldSendType", false);
    }

    public void saveRemoteAndroid(boolean android) {
        mSharedPreferences.edit().putBoolean("RemoteAndroid", android).apply();
    }

    public boolean lastRemoteAndroid() {
        return mSharedPreferences.getBoolean("RemoteAndroid", false);
    }

    public boolean hasRole() {
        // Tests presence, not value, so a saved false still counts as having a role.
        return mSharedPreferences.contains("NewPhone");
    }
}
