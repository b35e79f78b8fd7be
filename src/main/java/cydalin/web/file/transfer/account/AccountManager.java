/*
 * A lazily created singleton that derives one client id per process from the MAC address and
 * ANDROID_ID, then caches it.
 */
package cydalin.web.file.transfer.account;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import cydalin.common.utils.Util;

/**
 * 管理账户.
 *
 */
public final class AccountManager {
    private static AccountManager sInstance;
    private Context mContext;
    private String mClientId;
    private UrlRequests mRequests;

    private AccountManager(Context context) {
        this.mContext = context;
        this.mRequests = new UrlRequests();
    }

    public static AccountManager getInstance(Context context) {
        // A null context with no instance yet returns null.
        if (sInstance == null && context != null) {
            sInstance = new AccountManager(context);
        }
        return sInstance;
    }

    /**
     * 获取客户端ID
     * @return 客户端ID
     */
    public String getClientId() {
        if (mClientId == null) {
            //设备的id
            String mac = Util.getMacAddress(mContext) + "";
            String id = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID) + "";
            // Each 32-bit hash is sign-extended into one 64-bit half. For example, a hash of -1
            // gives all-ones bits. The same inputs therefore always give the same id.
            UUID deviceUuid = new UUID(id.hashCode(), mac.hashCode());
            mClientId = deviceUuid + "";
        }
        return mClientId;
    }
}
