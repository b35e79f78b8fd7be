/*
 * Provides one shared account helper per process, which derives a stable client id from the
 * device's MAC address and Android id.
 */
package mt.cydalin.mobiletrans.core.logic.account;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import mt.cydalin.mobiletrans.common.utils.Util;
import mt.cydalin.mobiletrans.core.logic.account.network.UrlRequests;

/**
 * 用户信息
 */
public final class AccountManager {

    private static AccountManager sInstance;
    private Context mContext;
    private UrlRequests mRequests;
    private String mClientId;

    private AccountManager(Context context) {
        mContext = context;
        mRequests = new UrlRequests();
    }

    public static AccountManager getInstance(Context context) {
        // Only the first call with a non-null context creates the instance, and later contexts are
        // ignored. If the first call passes null, null is returned.
        if (sInstance == null && context != null) {
            sInstance = new AccountManager(context);
        }
        return sInstance;
    }

    /**
     * 同 uuid
     */
    public String getClientId() {
        // The id is cached after the first call. Joining with "" turns a null lookup into the text
        // null, and the two strings' hash codes become the UUID's high and low 64 bits.
        if (mClientId == null) {
            String macAddress = "" + Util.getMacAddress(mContext);
            String androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID uuid = new UUID(androidId.hashCode(), macAddress.hashCode());
            mClientId = uuid.toString();
        }
        return mClientId;
    }
}
