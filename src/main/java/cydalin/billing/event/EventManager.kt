/*
 * Keeps one event configuration, fetched from a server and cached as JSON in private
 * SharedPreferences, and uses it to decide when to show an EventDialogFragment, which skus and
 * prices to offer and what URL the dialog loads. getInstance hands out one shared instance, and
 * its constructor restores the cached EventBean. updateConfig replaces that config. When the alert
 * id changes or the event disappears, it also clears the show counter, the stored prices and the
 * cached advert.png. Callers store localized prices through the update...SkuPrice methods, because
 * initEventDialog and showEventDialog give up until the MT price is stored. Each display bumps a
 * persisted counter that is compared with the alert's start_alert_count.
 */
package cydalin.billing.event

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import cydalin.billing.BillingConstants
import cydalin.billing.R
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.NetUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils

/**
 * 活动
 */
class EventManager(private val context: Context) {
    /**
     * Every key this class reads or writes lives in this one preferences file named CACHE_NAME.
     */
    private val sharedPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE)
    /**
     * Last known event config; null means nothing is cached or the server returned no data.
     */
    private var mEventBean: EventBean? = null
    /**
     * Created by initEventDialog only while the current alert qualifies, and reset to null
     * whenever a new or empty config arrives so that the next show rebuilds it.
     */
    private var eventDialogFragment: EventDialogFragment? = null
    /**
     * Set from outside; when false, showEventDialog neither counts nor shows the dialog, although
     * initEventDialog still creates it.
     */
    var billServiceSupport: Boolean = true

    init {
        // Restores the cached config so the getters work before the first updateConfig finishes;
        // an empty string means nothing was saved.
        val data = sharedPreferences.getString(CACHE_KEY, "")
        if (!data.isNullOrEmpty()) {
            mEventBean = Gson().fromJson(data, EventBean::class.java)
        }
    }

    /**
     * Fetches on an io thread and handles the reply on the main thread; callback gets true for
     * code 0 whether or not data is present, and false for any other code or a request error.
     */
    fun updateConfig(callback: (Boolean) -> Unit) {
        EventApiService.Builder.getApiServer().requestActivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ responseBean ->
                    KLog.i(TAG, responseBean.data)
                    if (responseBean.code == 0) {
                        if (responseBean.data != null) {
                            // A differing alert id counts as a new campaign and resets its state;
                            // the same id keeps the counter and prices, so the display limit holds
                            // across app restarts.
                            val isNewBuyInfo = mEventBean == null || responseBean.data.alert?.id != mEventBean?.alert?.id
                            if (isNewBuyInfo) {
                                eventDialogFragment = null
                                //新的配置文件，重置弹窗次数和动点价格
                                sharedPreferences.edit().remove(SHOW_COUNT).apply()
                                sharedPreferences.edit().remove(ALERT_PRICE_MT).apply()
                                sharedPreferences.edit().remove(ALERT_PRICE_ORIGINAL_MT).apply()
                                sharedPreferences.edit().remove(ALERT_PRICE_WA).apply()
                                sharedPreferences.edit().remove(ALERT_PRICE_ORIGINAL_WA).apply()
                                // advert.png is the file that downloadEventImage writes; deleting
                                // it keeps the old campaign's image from being reused.
                                File(UIUtils.getContext().cacheDir.path + "/advert.png").delete()
                            }
                            mEventBean = responseBean.data
                            // The response data is serialized again so the constructor can rebuild
                            // the same EventBean on the next launch.
                            val data = Gson().toJson(responseBean.data)
                            sharedPreferences.edit().putString(CACHE_KEY, data).apply()
                        } else {
                            // Code 0 without data means no event is running, so memory, counter,
                            // prices, cached JSON and image are all cleared.
                            eventDialogFragment = null
                            mEventBean = null
                            //没有活动配置，重置弹窗次数和动点价格
                            sharedPreferences.edit().remove(SHOW_COUNT).apply()
                            sharedPreferences.edit().remove(ALERT_PRICE_MT).apply()
                            sharedPreferences.edit().remove(ALERT_PRICE_ORIGINAL_MT).apply()
                            sharedPreferences.edit().remove(ALERT_PRICE_WA).apply()
                            sharedPreferences.edit().remove(ALERT_PRICE_ORIGINAL_WA).apply()
                            sharedPreferences.edit().remove(CACHE_KEY).apply()
                            //删除智能消息图片
                            File(UIUtils.getContext().cacheDir.path + "/advert.png").delete()
                        }
                        KLog.i(TAG, "updateConfig success")
                        callback(true)
                    } else {
                        callback(false)
                    }
                }, { throwable ->
                    KLog.e(throwable.localizedMessage)
                    callback(false)
                }
                )
    }

    /**
     * Downloads buy.header_img into advert.png in the background; a missing config, a missing buy
     * section or an empty URL deletes any old image instead.
     */
    fun downloadEventImage() {
        val fileName = UIUtils.getContext().cacheDir.path + "/advert.png"
        mEventBean?.buy?.header_img?.let {
            if (!TextUtils.isEmpty(it)) {
                GlobalExecutorService.execute(FileDownloadRunnable(it, File(fileName)))
            } else {
                File(fileName).delete()
            }
        } ?: File(fileName).delete()
    }

    /**
     * Only creates the dialog, without showing or counting anything, and only if the network is
     * up, the MT price is stored, the purchase filter passes and fewer than start_alert_count
     * displays have happened.
     */
    fun initEventDialog() {
        if (!NetUtils.isNetworkAvailable(context)) {
            KLog.i(TAG, "network error")
            return
        }
        // getPriceWA falls back to a default and never returns empty, so this check in effect
        // waits for updateAlertMobileTransSkuPrice.
        if (getPriceMT().isEmpty() || getPriceWA().isEmpty()) {
            return
        }
        val isPurchase = isPurchase()
        mEventBean?.alert?.let {
            // check_purchased 2 limits the alert to users for whom isPurchase is false, and 1
            // limits it to users for whom it is true; any other value lets everyone through.
            if (it.check_purchased == 2 && isPurchase) {
                return
            }
            if (it.check_purchased == 1 && !isPurchase) {
                return
            }
            val showCount = sharedPreferences.getInt(SHOW_COUNT, 0)
            KLog.i(TAG, "showEventDialog ${it.start_alert_count} $showCount")
            // For example, start_alert_count 3 with showCount 3 means the limit is reached, so no
            // dialog is made.
            if (it.start_alert_count > showCount) {
                eventDialogFragment = EventDialogFragment()
            }
        }
    }

    /**
     * Repeats the checks of initEventDialog because a fragment created earlier may outlive the
     * conditions it was made under, and it also requires billServiceSupport.
     */
    fun showEventDialog(manager: FragmentManager) {
        if (eventDialogFragment == null) {
            initEventDialog()
        }
        if (eventDialogFragment == null) {
            return
        }
        if (!NetUtils.isNetworkAvailable(context)) {
            KLog.i(TAG, "network error")
            return
        }
        if (getPriceMT().isEmpty() || getPriceWA().isEmpty()) {
            return
        }
        val isPurchase = isPurchase()
        mEventBean?.alert?.let {
            if (it.check_purchased == 2 && isPurchase) {
                return
            }
            if (it.check_purchased == 1 && !isPurchase) {
                return
            }
            val showCount = sharedPreferences.getInt(SHOW_COUNT, 0)
            KLog.i(TAG, "showEventDialog ${it.start_alert_count} $showCount")
            if (it.start_alert_count > showCount && billServiceSupport) {
                // The counter is incremented before the isAdded check, so calls made while the
                // dialog is already showing still use up displays.
                sharedPreferences.edit().putInt(SHOW_COUNT, showCount + 1).apply()
                // Keeps the same fragment instance from being shown twice.
                if (eventDialogFragment?.isAdded != true) {
                    eventDialogFragment?.show(manager, "")
                }
            }
        }
    }

    /**
     * True if a sku was bought, or otherwise if SaveUtils.getIsTry() returns false.
     */
    private fun isPurchase(): Boolean {
        var isPurchase = SaveUtils.isBuySku()
        if (!isPurchase) {
            isPurchase = !SaveUtils.getIsTry()
        }
        return isPurchase
    }

    /**
     * Does nothing when no dialog has been created.
     */
    fun reloadUrl() {
        eventDialogFragment?.reloadUrl()
    }

    /**
     * Appends platform, both price pairs as price/original and lang to alert_url. For example, MT
     * prices stored as $1.99 and $3.98 give phone_transfer=$1.99/$3.98, and unset WA prices give
     * $14.99/$29.98. Returns empty when there is no alert.
     */
    fun getAlertUrl(): String {
        return mEventBean?.alert?.let {
            var url = "${it.alert_url}?platform=1"
            url += "&$MT_URL_KEY=${getPriceMT()}/${getOriginalPriceMT()}"
            url += "&$WA_URL_KEY=${getPriceWA()}/${getOriginalPriceWA()}"
            url += "&lang=${ToolUtil.getLanguage()}"
            KLog.i(TAG, "url=$url")
            return url
        } ?: ""
    }


    /**
     * Returns the stored MT price, or empty when it is unset; that empty result is what blocks the
     * dialog.
     */
    private fun getPriceMT(): String {
        val priceMT = sharedPreferences.getString(ALERT_PRICE_MT, "") ?: "$2.99"
        return priceMT
    }

    private fun getOriginalPriceMT(): String {
        return sharedPreferences.getString(ALERT_PRICE_ORIGINAL_MT, "") ?: "$5.98"
    }

    /**
     * Unlike the MT getters, an unset or empty WA price becomes $14.99, and its original price
     * becomes $29.98.
     */
    private fun getPriceWA(): String {
        val price = sharedPreferences.getString(ALERT_PRICE_WA, "")
        if (!TextUtils.isEmpty(price)) {
            return price ?: "$14.99"
        }
        return "$14.99"
    }

    private fun getOriginalPriceWA(): String {
        val price = sharedPreferences.getString(ALERT_PRICE_ORIGINAL_WA, "")
        if (!TextUtils.isEmpty(price)) {
            return price ?: "$29.98"
        }
        return "$29.98"
    }

    /**
     * Raw alert sku string, which may hold several skus separated by commas.
     */
    fun getAlertSku(): String {
        return mEventBean?.alert?.sku ?: ""
    }

    /**
     * Returns the first comma-separated entry containing WA_SKU_KEY; for example, "p1,p2" where
     * only p2 contains the key gives "p2". Entries are not trimmed, and with no match the A/B-test
     * sku is used.
     */
    fun getAlertWutsapperSku(): String {
        mEventBean?.alert?.let {
            if (it.sku.contains(",")) {
                it.sku.split(",").forEach { sku ->
                    if (sku.contains(WA_SKU_KEY)) {
                        return sku
                    }
                }
            } else {
                if (it.sku.contains(WA_SKU_KEY)) {
                    return it.sku
                }
            }

        }
        return getWutsapperAbTestSkuInfo()
    }

    /**
     * Same search for MT_SKU_KEY, falling back to BillingConstants.SKU_SUS_YEARLY.
     */
    fun getAlertMobileTransSku(): String {
        mEventBean?.alert?.let {
            if (it.sku.contains(",")) {
                it.sku.split(",").forEach { sku ->
                    if (sku.contains(MT_SKU_KEY)) {
                        return sku
                    }
                }
            } else {
                if (it.sku.contains(MT_SKU_KEY)) {
                    return it.sku
                }
            }
        }
        return BillingConstants.SKU_SUS_YEARLY
    }

    /**
     * An alert sku_off of 0.0 counts as unset and becomes 1.0, while a value such as 0.7 is
     * returned as is; with no alert the result is also 1.0.
     */
    fun getAlertSkuOff(): Double {
        mEventBean?.alert?.let {
            //后台没有配置,默认返回1
            return if (it.sku_off == 0.0) {
                1.0
            } else {
                it.sku_off
            }
        }
        return 1.0
    }

    /**
     * Stored prices feed getAlertUrl and unblock the dialog checks, and they stay until a new or
     * empty config clears them.
     */
    fun updateAlertMobileTransSkuPrice(price: String, priceOriginal: String) {
        KLog.i(TAG, "updateAlertMobileTransSkuPrice $price $priceOriginal")
        sharedPreferences.edit().putString(ALERT_PRICE_MT, price).apply()
        sharedPreferences.edit().putString(ALERT_PRICE_ORIGINAL_MT, priceOriginal).apply()
    }

    fun updateAlertWutsapperSkuPrice(price: String, priceOriginal: String) {
        KLog.i(TAG, "updateAlertWutsapperSkuPrice $price $priceOriginal")
        sharedPreferences.edit().putString(ALERT_PRICE_WA, price).apply()
        sharedPreferences.edit().putString(ALERT_PRICE_ORIGINAL_WA, priceOriginal).apply()
    }

    /**
     * Prefers the buy sku_list entry containing WA_SKU_KEY; otherwise it builds a default yearly
     * sku with sku_off 0.35 and localized button and tag texts.
     */
    fun getWhatsAppSku(): EventBean.SkuInfo {
        getSkuInfo(mEventBean?.buy, WA_SKU_KEY)?.let {
            return it
        }
        //没有找到需要给一个默认的sku和价格
        return EventBean.SkuInfo().apply {
            sku = BillingConstants.SKU_SUS_YEARLY_OF_WUTSAPPER
            button_text = context.getString(R.string.bill_now)
            tag = context.getString(R.string.bill_title)
            sku_off = 0.35
        }
    }

    fun getMobileTransSku(): EventBean.SkuInfo {
        getSkuInfo(mEventBean?.buy, MT_SKU_KEY)?.let {
            return it
        }
        //没有找到需要给一个默认的sku和价格
        return EventBean.SkuInfo().apply {
            sku = BillingConstants.SKU_SUS_YEARLY
            button_text = context.getString(R.string.bill_now)
            tag = context.getString(R.string.bill_title)
            sku_off = 0.35
        }
    }

    /**
     * The first ab_test entry with plan 1, 2 or 3 decides the sku; entries with other plans are
     * skipped, and no match gives the default sku.
     */
    fun getWutsapperAbTestSkuInfo(): String {
        mEventBean?.ab_test?.let {
            it.forEach { abtest ->
                if (abtest.plan == 1) {
                    return BillingConstants.SKU_SUS_YEARLY_OF_WUTSAPPER_2999
                } else if (abtest.plan == 2) {
                    return BillingConstants.SKU_SUS_YEARLY_OF_WUTSAPPER
                } else if (abtest.plan == 3) {
                    return BillingConstants.SKU_SUS_YEARLY_OF_WUTSAPPER_1499
                }
            }
        }
        return BillingConstants.SKU_SUS_YEARLY_OF_WUTSAPPER
    }

    /**
     * Matches with contains, so skuRegex is used as a plain substring; when several entries match,
     * the last one is returned.
     */
    private fun getSkuInfo(skuBean: EventBean.SkuBean?, skuRegex: String): EventBean.SkuInfo? {
        skuBean?.sku_list?.let { skuList ->
            var result: EventBean.SkuInfo? = null
            skuList.forEach {
                if (it.sku.contains(skuRegex)) {
                    result = it
                }
            }
            return result
        } ?: kotlin.run {
            return null
        }
    }

    companion object {
        const val TAG = "Event_Manager"

        const val MT_URL_KEY = "phone_transfer"
        const val WA_URL_KEY = "whatsapp_transfer"

        const val WA_SKU_KEY = "whatsapp"
        const val MT_SKU_KEY = "mobiletrans"

        private const val SHOW_COUNT = "show_count"
        private const val CACHE_NAME = "event_cache_name"
        private const val CACHE_KEY = "event_cache_key"
        private const val ALERT_PRICE_MT = "alert_price_mt"
        private const val ALERT_PRICE_WA = "alert_price_wa"
        private const val ALERT_PRICE_ORIGINAL_MT = "alert_price_original_mt"
        private const val ALERT_PRICE_ORIGINAL_WA = "alert_price_original_wa"

        /**
         * Holds the context from the first call; later getInstance calls ignore their context
         * argument.
         */
        private var mInstance: EventManager? = null

        @Synchronized
        fun getInstance(context: Context): EventManager {
            if (mInstance == null) {
                mInstance = EventManager(context)
            }
            return mInstance!!
        }
    }
}
