/*
 * Stores and reads membership expiry timestamps in a private SharedPreferences file, with one key
 * per membership type (WA, WB, Transfer). updatePurchaseTime picks keys by substrings of a
 * designId and stores purchase time plus one year. The getters return -1 when nothing is stored.
 * getValidDate formats a timestamp as yyyy/MM/dd. The class is a lazily created singleton reached
 * through Holder.
 */
package cydalin.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import cydalin.common.utils.UIUtils;

public class ValidTimeUtil {


    //WA会员过期时间
    public static final String WA_TIME = "wa_valid_time";

    //WB会员过期时间
    public static final String WB_TIME = "wb_valid_time";

    //Transfer会员过期时间
    public static final String PHONE_TRANSFER_TIME = "phone_transfer_valid_time";

    //日期单位一年的时间戳
    public static final long YEAR_TIME = 31536000000L;

    /**
     * Evaluated when the singleton is built, so UIUtils.getContext() must already return a context
     * before the first getInstance call.
     */
    private SharedPreferences sp = UIUtils.getContext()
            .getSharedPreferences("subscribe_valid_time", Context.MODE_PRIVATE);

    public static final String YYYYMMDD_SLASH = "yyyy/MM/dd";


    /**
     * 单例
     */
    public static ValidTimeUtil getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        /**
         * Built on first access to Holder; JVM class initialisation makes this creation happen
         * once even across threads.
         */
        private static final ValidTimeUtil INSTANCE = new ValidTimeUtil();
    }

    private ValidTimeUtil() {
    }

    /**
     * @return WA会员的过期时间（时间戳）
     */
    public long getWAPurchaseTime() {
        long time = sp.getLong(WA_TIME, -1);
        return time;
    }

    /**
     * @return WB会员的过期时间（时间戳）
     */
    public long getWBPurchaseTime() {
        long time = sp.getLong(WB_TIME, -1);
        return time;
    }

    /**
     * @return Transfer 会员的过期时间（时间戳）
     */
    public long getTransferPurchaseTime() {
        long time = sp.getLong(PHONE_TRANSFER_TIME, -1);
        return time;
    }

    /**
     * 根据 designId 更新对应会员的过期时间（购买时间 + 一年）
     */
    public void updatePurchaseTime(String designId, long purchaseTime) {
        // The prefs handle is fetched again on each update rather than relying on the one from
        // construction.
        sp = UIUtils.getContext().getSharedPreferences("subscribe_valid_time", Context.MODE_PRIVATE);
        // Branch order matters and designId must be non-null. "x_wb_1" updates WB only. "wa_wb_1"
        // fails the first two tests because it contains both "wa_" and "wb_", then matches the
        // third and updates both. "wb_add_wa_1" updates only WB.
        if ((designId.contains("wb_") && !designId.contains("wa_")) || designId.contains("wb_add_wa_")) {
            //添加WB会员的过期时间
            sp.edit().putLong(WB_TIME, purchaseTime + YEAR_TIME).apply();
        } else if (!designId.contains("wb_") && (designId.contains("whatsapp") || designId.contains("wutsapper"))) {
            //添加WA会员的过期时间
            sp.edit().putLong(WA_TIME, purchaseTime + YEAR_TIME).apply();
        }else if (designId.contains("wa_wb_")) {
            //添加WA和WB会员的过期时间
            sp.edit().putLong(WB_TIME, purchaseTime + YEAR_TIME).putLong(WA_TIME, purchaseTime + YEAR_TIME).apply();
        }

        // Checked separately from the branches above, so one designId can set a membership time
        // and the transfer time. The exact "mobiletrans_app" stores 0 and is tested first because
        // it also contains "mobiletrans".
        if ("mobiletrans_app".equals(designId)){
            sp.edit().putLong(PHONE_TRANSFER_TIME, 0).apply();
        }else if (designId.contains("mt") || designId.contains("mobiletrans")){
            sp.edit().putLong(PHONE_TRANSFER_TIME, purchaseTime + YEAR_TIME).apply();
        }

    }

    /**
     * Uses a fresh formatter with the default locale and time zone. Any exception yields the
     * literal text "null", not a null reference.
     */
    public String getValidDate(long time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDD_SLASH);
            return sdf.format(new Date(time));
        } catch (Exception e) {
        }
        return "null";
    }

}
