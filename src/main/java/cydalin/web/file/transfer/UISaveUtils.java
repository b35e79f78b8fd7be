/*
 * Wraps SaveUtils key-value storage under fixed keys for account, storage, trial and permission
 * state, and exposes the API host. Instance methods reach SaveUtils through the Context captured
 * by the first getInstance call. Static methods fetch UIUtils.getContext() on every call instead.
 * A value is readable only through a getter that uses the same key as its setter.
 */
package cydalin.web.file.transfer;

import android.content.Context;

import cydalin.common.klog.KLog;
import cydalin.common.utils.SaveUtils;
import cydalin.common.utils.UIUtils;
import cydalin.web.file.transfer.account.AccountManager;

public class UISaveUtils {

    /**
     * Created once; contexts passed to later getInstance calls are ignored.
     */
    private static UISaveUtils mSaveUtils;

    private Context context;

    /** API 主机地址 */
    public static final String API_HOST = System.getProperty("mobiletrans.server", "https://api.service.example:8080/");

    /**
     * Public tag that UrlFactory also uses for its request logs.
     */
    public static final String API_TEST = "api_test";

    public static final String DOWNLOAD_TEST = "download_test";

    /**
     * The stored key strings must stay exactly as written, e.g. "alread_user" for ALREADY_USER, or
     * values already saved under the old text can no longer be read.
     */
    static final String AVALIABLE_STORE = "avaliable_store";

    static final String IS_TRY = "is_try";

    static final String HAS_TRY_DONE = "has_try_done";

    static final String DIFF_TRANS = "diff_trans";

    static final String ACC_TOKEN = "acc_token";

    static final String DEVICE_UUID = "device_uuid";

    static final String PAY_ACCOUNT_NAME = "pay_account_name";

    static final String ALREADY_USER = "alread_user";

    private UISaveUtils(Context context) {
        this.context = context;
    }

    public static UISaveUtils getInstance(Context context) {
        if (mSaveUtils == null) {
            // Double-checked creation that locks on SaveUtils.class, not on this class.
            synchronized (SaveUtils.class) {
                if (mSaveUtils == null) {
                    // Assigns and returns the new instance in one step, so the first caller's
                    // context is the one kept.
                    return mSaveUtils = new UISaveUtils(context);
                }
            }
        }
        return mSaveUtils;
    }

    public String getUserName() {
        return SaveUtils.getInstance(context)
                .getString(PAY_ACCOUNT_NAME, "");
    }

    public void setUserName(String userName) {
        SaveUtils.getInstance(context)
                .putString(PAY_ACCOUNT_NAME, userName);
    }

    /**
     * Returns 0 until a value has been stored.
     */
    public long getAvaliableStore() {
        return SaveUtils.getInstance(context)
                .getLong(AVALIABLE_STORE, 0);
    }

    public void setAvaliableStore(long avaliableStore) {
        SaveUtils.getInstance(context)
                .putLong(AVALIABLE_STORE, avaliableStore);
    }

    /**
     * 设置是否是试用用户.
     *
     * @param isTry true 试用用户, false 不是试用用户
     */
    public static void setIsTry(boolean isTry) {
        KLog.e("switchStauts", "setIsTrys: " + isTry);
        SaveUtils.getInstance(UIUtils.getContext())
                .putBoolean(IS_TRY, isTry);
    }

    /**
     * Defaults to true, so a fresh install reads as a trial user until setIsTry(false) is called.
     */
    public static boolean getIsTry() {
        return SaveUtils.getInstance(UIUtils.getContext())
                .getBoolean(IS_TRY, true);
    }

    public static void setHasTryDone(boolean hasTryDone) {
        SaveUtils.getInstance(UIUtils.getContext())
                .putBoolean(HAS_TRY_DONE, hasTryDone);
    }

    /**
     * Defaults to false until setHasTryDone is called.
     */
    public static boolean getHasTryDone() {
        return SaveUtils.getInstance(UIUtils.getContext())
                .getBoolean(HAS_TRY_DONE, false);
    }

    public static long getDiffTrans() {
        return SaveUtils.getInstance(UIUtils.getContext())
                .getLong(DIFF_TRANS, 0);
    }

    public static void setDiffTrans(long diffTrans) {
        SaveUtils.getInstance(UIUtils.getContext())
                .putLong(DIFF_TRANS, diffTrans);
    }

    public static String getAccToken() {
        return SaveUtils.getInstance(UIUtils.getContext())
                .getString(ACC_TOKEN, "");
    }

    public static void setAccToken(String accToken) {
        SaveUtils.getInstance(UIUtils.getContext())
                .putString(ACC_TOKEN, accToken);
    }

    /**
     * Reads the DEVICE_UUID key, so it returns "" until setUserId has stored a value; UrlFactory
     * sends this value as the "uid" parameter.
     */
    public static String getUserId() {
        return SaveUtils.getInstance(UIUtils.getContext())
                .getString(DEVICE_UUID, "");
    }

    public static void setUserId(String userId) {
        SaveUtils.getInstance(UIUtils.getContext())
                .putString(DEVICE_UUID, userId);
    }

    /**
     * Takes AccountManager's client id and strips its dashes. A UUID string is 36 characters with
     * 4 dashes, so the result is 32 hex characters.
     */
    public static String getDefaultUserId() {
        return (AccountManager.getInstance(UIUtils.getContext())
                .getClientId() + "").replaceAll("-", "");
    }

    public static boolean getAlreadyUser() {
        return SaveUtils.getInstance(UIUtils.getContext())
                .getBoolean(ALREADY_USER, false);
    }

    public static void setAlreadyUser(boolean hasRegistered) {
        SaveUtils.getInstance(UIUtils.getContext())
                .putBoolean(ALREADY_USER, hasRegistered);
    }

    /**
     * Uses a literal key rather than a constant, so this setter and hasPermission must keep the
     * same text.
     */
    public static void setHasPermission( boolean hasPermission ) {
        SaveUtils.getInstance(UIUtils.getContext())
                .putBoolean("has_permission", hasPermission);
    }

    public static boolean hasPermission() {
        return SaveUtils.getInstance(UIUtils.getContext())
                .getBoolean("has_permission", false);
    }
}
