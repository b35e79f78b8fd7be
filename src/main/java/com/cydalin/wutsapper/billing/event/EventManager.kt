/*
 * Holds the promotional alert and purchase configuration, fetched from a server and cached as JSON
 * in shared preferences so it survives restarts. updateConfig refreshes the cached bean and, when
 * the alert id changes, resets the stored show count, prices and cached header image;
 * downloadEventImage then fetches or removes that image. loadEventDialog and showEventDialog use
 * network state, stored price, trial and auth flags and the show counter to decide whether to
 * build and show the dialog. Prices written by updateAlertSkuPrice are read back when building the
 * alert URL, and the SKU getters fall back to built-in defaults when no config exists.
 */
package com.cydalin.wutsapper.billing.event

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import cydalin.billing.R
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.NetUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig

class EventManager(private val context: Context) {
    companion object {
        @JvmField
        val TAG = "Event_Manager"
        /**
         * Single shared instance created lazily by getInstance; it keeps the context passed on the
         * first call and ignores the context given on later calls.
         */
        private var mInstance: EventManager? = null

        private const val CACHE_NAME = "event_cache_name"
        private const val CACHE_KEY = "event_cache_key"
        /**
         * Preference keys for how many times the dialog has been shown and for the two price
         * strings written by updateAlertSkuPrice; all three are cleared whenever the alert changes
         * or disappears.
         */
        private const val SHOW_COUNT = "show_count"
        private const val ALERT_PRICE = "alert_price"
        private const val ALERT_PRICE_ORIGINAL = "alert_price_original"

        @Synchronized
        fun getInstance(context: Context): EventManager {
            if (mInstance == null) {
                mInstance = EventManager(context)
            }
            return mInstance!!
        }
    }

    private var eventDialogFragment: EventDialogFragment? = null
    /**
     * Set from outside once the billing client connects or fails; showEventDialog will not show
     * the dialog while this is false.
     */
    var billServiceSupport = true
    private var mEventBean: EventBean? = null
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(CACHE_NAME, 0)

    /**
     * Restores the last cached config so the getters and dialog checks work before updateConfig
     * returns; with no cache the bean stays null and the default SKU paths are used.
     */
    init {
        val cacheConfig = sharedPreferences.getString(CACHE_KEY, "")
        if (!cacheConfig.isNullOrEmpty()) {
            mEventBean = Gson().fromJson(cacheConfig, EventBean::class.java)
        }
    }

    /**
     * Fetches the config on an IO thread and handles the response on the main thread; callback
     * gets true only for response code 0, and a non-zero code or a network error leaves the cached
     * state untouched.
     */
    fun updateConfig(callback: (Boolean) -> Unit) {
        val imgPath: String = UIUtils.getContext().cacheDir.path + "/advert.png"
        EventApiService.Builder.getApiServer().requestActivity().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseBean ->
                    KLog.i(TAG, responseBean.data)
                    when (responseBean.code) {
                        0 -> {
                            if (responseBean.data != null) {
                                val lastAlertId = responseBean.data.alert?.id
                                val nowAlertId = mEventBean?.alert?.id
                                // A new or changed alert id starts a fresh campaign: dropping the
                                // dialog, the show count, the stored prices and the header image
                                // lets the new alert be shown again from zero and priced anew
                                // instead of reusing the old values.
                                if (mEventBean == null || lastAlertId != nowAlertId) {
                                    eventDialogFragment = null
                                    sharedPreferences.edit().remove(SHOW_COUNT).apply()
                                    sharedPreferences.edit().remove(ALERT_PRICE).apply()
                                    sharedPreferences.edit().remove(ALERT_PRICE_ORIGINAL).apply()
                                    File(imgPath).delete()
                                }
                                mEventBean = responseBean.data
                                val cacheConfig = Gson().toJson(responseBean.data)
                                sharedPreferences.edit().putString(CACHE_KEY, cacheConfig)
                                        .apply()
                            } else {
                                // No data means no campaign, so every cached piece of config is
                                // cleared, including the JSON, and init will not restore it on the
                                // next start.
                                eventDialogFragment = null
                                mEventBean = null
                                sharedPreferences.edit().remove(SHOW_COUNT).apply()
                                sharedPreferences.edit().remove(ALERT_PRICE).apply()
                                sharedPreferences.edit().remove(ALERT_PRICE_ORIGINAL).apply()
                                sharedPreferences.edit().remove(CACHE_KEY).apply()
                                File(imgPath).delete()
                            }
                            KLog.i(TAG, "updateConfig success")
                            callback(true)
                        }
                        else -> {
                            callback(false)
                        }
                    }
                }, {
                    if (!TextUtils.isEmpty(it.localizedMessage)) {
                        KLog.e(it.localizedMessage)
                    } else {
                        KLog.e("net error ")
                    }
                    callback(false)
                })
    }

    /**
     * The header image is downloaded on the shared executor to the cache path. The elvis branch
     * runs when the bean, its buy section or header_img is null, so a stale image is deleted in
     * each of those cases, as it is for an empty URL.
     */
    fun downloadEventImage() {
        val imgPath: String = UIUtils.getContext().cacheDir.path + "/advert.png"
        mEventBean?.buy?.let {
            it.header_img?.let { headUrl ->
                if (!TextUtils.isEmpty(headUrl)) {
                    val task = FileDownloadRunnable(headUrl, File(imgPath))
                    GlobalExecutorService.execute(task)
                } else {
                    File(imgPath).delete()
                }
            }
        } ?: File(imgPath).delete()
    }

    /**
     * Only builds the dialog fragment without showing it; each check returns early and leaves
     * eventDialogFragment as it was.
     */
    fun loadEventDialog() {
        mEventBean?.let {
            if (it.alert == null) {
                return
            }

            if (!NetUtils.isNetworkAvailable(context)) {
                KLog.i(TAG, "network error")
                return
            }

            if (getPrice().isEmpty()) {
                return
            }

            KLog.d(TAG,
                    SaveUtils.getInstance(UIUtils.getContext())
                            .getBoolean("user_had_auth_device", false))
            KLog.d(TAG, !SaveUtils.getIsTry())
            // Counts as VIP unless the user is in trial and has not authorised a device: isTry
            // true with user_had_auth_device false gives false, and every other combination gives
            // true.
            val isVipUser: Boolean = !(SaveUtils.getIsTry() && !SaveUtils.getInstance(
                UIUtils.getContext()).getBoolean("user_had_auth_device", false))

            // check_purchased 2 targets only non-VIP users and 1 only VIP users; any other value
            // lets everyone through.
            mEventBean?.alert?.let { alert ->
                if (alert.check_purchased == 2 && isVipUser) {
                    return
                }

                if (alert.check_purchased == 1 && !isVipUser) {
                    return
                }

                val showCount = sharedPreferences.getInt(SHOW_COUNT, 0)
                KLog.i(TAG, "showEventDialog " + alert.start_alert_count + " " + showCount)
                // The dialog is built while fewer showings than start_alert_count have been
                // recorded; with start_alert_count 3 it is built at counts 0, 1 and 2.
                if (alert.start_alert_count > showCount) {
                    eventDialogFragment = EventDialogFragment()
                }
            }

        }
    }

    /**
     * Builds the dialog through loadEventDialog when none exists yet, then repeats the same
     * network, price, user and count checks before showing it on manager.
     */
    fun showEventDialog(manager: FragmentManager) {
        mEventBean?.let {
            if (it.alert == null) {
                return
            }

            eventDialogFragment ?: loadEventDialog()

            eventDialogFragment?.let { dialog ->
                if (!NetUtils.isNetworkAvailable(context)) {
                    KLog.i(TAG, "network error")
                    return
                }

                if (getPrice().isEmpty()) {
                    return
                }

                KLog.d(TAG,
                        SaveUtils.getInstance(UIUtils.getContext())
                                .getBoolean("user_had_auth_device", false))
                KLog.d(TAG, !SaveUtils.getIsTry())
                val isVipUser: Boolean = !(SaveUtils.getIsTry() && !SaveUtils.getInstance(
                    UIUtils.getContext()).getBoolean("user_had_auth_device", false))

                mEventBean?.alert?.let { alert ->
                    if (alert.check_purchased == 2 && isVipUser) {
                        return
                    }

                    if (alert.check_purchased == 1 && !isVipUser) {
                        return
                    }

                    val showCount = sharedPreferences.getInt(SHOW_COUNT, 0)
                    KLog.i(TAG, "showEventDialog " + alert.start_alert_count + " " + showCount)
                    // billServiceSupport is checked only here, so a dialog can be built while
                    // billing is unavailable but is not shown.
                    if (alert.start_alert_count > showCount && billServiceSupport) {
                        // The count is stored before the isAdded check, so a call while the dialog
                        // is already attached still uses up one of the allowed showings.
                        sharedPreferences.edit().putInt(SHOW_COUNT, showCount + 1).apply()
                        if (dialog.isAdded) {
                            return
                        }
                        dialog.show(manager, "")
                    }
                }
            }
        }
    }

    /**
     * Builds the page URL from alert_url plus the stored discount and original price strings and
     * the current language; returns an empty string when there is no bean or no alert.
     */
    fun getAlertUrl(): String {
        mEventBean?.let { bean ->
            bean.alert?.let {
                val price = getPrice()
                val originalPrice = getOriginalPrice()
                val url =
                        "${it.alert_url}?platform=1&original_price=$originalPrice&discount_price=$price&lang=${ToolUtil.getLanguage()}"
                KLog.i(TAG, "url=$url")
                return url
            }
        }
        return ""
    }

    /**
     * Returns the price stored by updateAlertSkuPrice, or the fixed fallback string when none has
     * been stored yet or it was cleared on an alert change.
     */
    private fun getPrice(): String {
        val alertPrice = sharedPreferences.getString(ALERT_PRICE, "")
        return if (!TextUtils.isEmpty(alertPrice)) {
            alertPrice!!
        } else {
            "$14.99"
        }
    }

    private fun getOriginalPrice(): String {
        val alertPrice = sharedPreferences.getString(ALERT_PRICE_ORIGINAL, "")
        return if (!TextUtils.isEmpty(alertPrice)) {
            alertPrice!!
        } else {
            "$29.98"
        }
    }

    fun getAlertSku(): String {
        mEventBean?.alert?.let {
            return it.sku!!
        }
        return ""
    }

    /**
     * EventProductInfoGetter divides by this factor to derive the original price; 0.0 and missing
     * config both give 1.0, so the original price then equals the discounted one instead of
     * dividing by zero.
     */
    fun getAlertSkuOff(): Double {
        mEventBean?.let {
            it.alert?.let { alert ->
                return if (alert.sku_off == 0.0) {
                    1.0
                } else {
                    alert.sku_off
                }
            }
        }
        return 1.0
    }

    fun getNewVersionInfo(): EventBean.NewVersionBean? {
        return mEventBean?.activity?.new_alert?.new_version
    }

    /**
     * Called once price details arrive from billing; getPrice and getOriginalPrice read these
     * strings back, and they last until the alert id changes or the alert disappears.
     */
    fun updateAlertSkuPrice(price: String, priceOriginal: String) {
        KLog.i(TAG, "updateAlertSkuPrice $price $priceOriginal")
        sharedPreferences.edit().putString(ALERT_PRICE, price).apply()
        sharedPreferences.edit().putString(ALERT_PRICE_ORIGINAL, priceOriginal).apply()
    }

    /**
     * Picks a SKU from the buy list through getSkuInfo, falling back to a built-in yearly SKU with
     * sku_off 0.35 when there is no config or no match.
     */
    fun getYearSku(): EventBean.SkuInfo {
        mEventBean?.let { eventBean ->
            val skuInfo = getSkuInfo(eventBean.buy, 0)
            skuInfo?.let {
                return it
            }
        }
        val skuInfo = EventBean.SkuInfo()
        skuInfo.sku = AppKeyAndIdConfig.getInstance().skU_GOLD_YEARLY
        skuInfo.button_text = UIUtils.getString(R.string.bill_now)
        skuInfo.tag = UIUtils.getString(R.string.bill_title)
        skuInfo.sku_off = 0.35
        return skuInfo
    }

    /**
     * Returns the configured buy section as it is, otherwise a one-entry list holding the same
     * default yearly SKU that getYearSku builds.
     */
    fun getSkuBean(): EventBean.SkuBean {
        mEventBean?.buy?.let { buy ->
            return buy
        }
        val skuBean = EventBean.SkuBean()
        val skuInfo = EventBean.SkuInfo()
        skuInfo.sku = AppKeyAndIdConfig.getInstance().skU_GOLD_YEARLY
        skuInfo.button_text = UIUtils.getString(R.string.bill_now)
        skuInfo.tag = UIUtils.getString(R.string.bill_title)
        skuInfo.sku_off = 0.35
        skuBean.sku_list = ArrayList()
        skuBean.sku_list.add(skuInfo)
        return skuBean
    }

    /**
     * The loop does not stop at the first hit, so when several entries match either substring or
     * the yearly SKU id, the last one in the list is returned; null when the bean or its list is
     * absent or nothing matches.
     */
    private fun getSkuInfo(skuBean: EventBean.SkuBean?, index: Int): EventBean.SkuInfo? {
        skuBean?.let { bean ->
            bean.sku_list?.let { list ->
                var skuInfo: EventBean.SkuInfo? = null
                for (item in list) {
                    if (item.sku.contains("wutsapper") || item.sku.contains("whatsapp") || item.sku == AppKeyAndIdConfig.getInstance().skU_GOLD_YEARLY) {
                        skuInfo = item
                    }
                }
                return skuInfo
            }
        }
        return null
    }

    /**
     * Lets EventProductInfoGetter refresh a built dialog after new prices are stored; does nothing
     * when no dialog exists.
     */
    fun reloadUrl() {
        eventDialogFragment?.reloadUrl()
    }
}
