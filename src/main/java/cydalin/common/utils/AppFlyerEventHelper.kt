/*
 * Reports purchase-funnel events for a SkuDetails to AppsFlyer and, for checkout and subscription,
 * also to Facebook App Events. Each method returns early when AppKeyAndIdConfig reports no
 * AppsFlyer, so the Facebook events are skipped in that case too. Prices are converted from micros
 * to currency units before being sent as amounts.
 */
package cydalin.common.utils

import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.SkuDetails
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency
import java.util.Locale
import cydalin.common.klog.KLog
import cydalin.common.utils.config.AppKeyAndIdConfig

object AppFlyerEventHelper {
    const val TAG = "AppFlyerEventHelper"
    /**
     * Created with the UIUtils context when this object is first accessed, and shared by every
     * method.
     */
    val logger = AppEventsLogger.newLogger(UIUtils.getContext())

    //埋点上报点击购买按钮事件
    fun addBuyActionToFlyer(context: Context, skuDetails: SkuDetails) {
        // This check also gates the Facebook events further down.
        if(!AppKeyAndIdConfig.getInstance().isHasAppsflyer()) {
            return
        }
        val data = HashMap<String, Any>()
        // This is the formatted price string, unlike the numeric revenue sent on subscription.
        data["af_price"] = skuDetails.price//价格
        data["af_content_type"] = skuDetails.type//内容类型
        data["af_content_id"] = skuDetails.sku//内容id
        data["af_content"] = skuDetails.description
        data["af_currency"] = skuDetails.priceCurrencyCode//货币类型
        data["af_quantity"] = "1"
        data["af_date_a"] = TimeUtil.getFormatTime()

        //地区字段
        data["af_region"] = SaveInstanceUtil.getInstance().country
        val country = Locale.getDefault().country
        data["af_country"] = country

        KLog.d(TAG, "buy request up to appflyer:$data")
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.INITIATED_CHECKOUT, data)

        // facebook
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, skuDetails.priceCurrencyCode)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, skuDetails.sku)
        // Converts micros to units, so 9990000 becomes 9.99 before it is passed to NumberUtils.
        val amount = NumberUtils.toDouble(skuDetails.priceAmountMicros / 1000000.0).toDouble()
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, amount, params)


    }

    //埋点上报购买事件
    fun addBuySuccessActionToFlyer(context: Context, skuDetails: SkuDetails) {
        if(!AppKeyAndIdConfig.getInstance().isHasAppsflyer()) {
            return
        }
        val data = HashMap<String, Any>()
        // Revenue is sent as a number in currency units, so 4990000 becomes 4.99.
        data["af_revenue"] = skuDetails.priceAmountMicros / 1000000.0
        data["af_currency"] = skuDetails.priceCurrencyCode
        data["af_subscription_id"] = skuDetails.sku
        KLog.d(TAG, "buy success up to appflyer:$data")
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.SUBSCRIBE, data)

        // facebook
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, skuDetails.priceCurrencyCode)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, skuDetails.sku)
        val amount = NumberUtils.toDouble(skuDetails.priceAmountMicros / 1000000.0).toDouble()
        logger.logEvent("Subscribe", amount, params)
        // Building the BigDecimal from the string form keeps 4.99 as exactly 4.99, whereas
        // building it from the double would keep its binary expansion.
        logger.logPurchase(BigDecimal(amount.toString()), Currency.getInstance(skuDetails.priceCurrencyCode), params)
    }

    //埋点上报试用事件
    fun addTrailActionToFlyer(context: Context, skuDetails: SkuDetails) {
        if(!AppKeyAndIdConfig.getInstance().isHasAppsflyer()) {
            return
        }
        val data = HashMap<String, Any>()
        // A trial reports zero revenue and is sent only to AppsFlyer, with no Facebook event.
        data["af_revenue"] = 0
        data["af_currency"] = skuDetails.priceCurrencyCode
        data["af_subscription_id"] = skuDetails.sku
        KLog.d(TAG, "trail up to appflyer:$data")
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.START_TRIAL, data)
    }
}
