/*
 * Reports Google Play purchase steps to AppsFlyer as in-app events: checkout start, subscription
 * success and trial start. Each method returns at once when AppKeyAndIdConfig says AppsFlyer is
 * absent. Otherwise it copies fields from the given SkuDetails into a fresh parameter map, writes
 * the map to the debug log and passes it to AppsFlyerLib.logEvent with the caller's Context.
 */
package mt.cydalin.baselibrary.utils

import android.content.Context
import com.android.billingclient.api.SkuDetails
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import java.util.Locale
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.klog.KLog

object AppFlyerEventHelper {

    const val TAG = "AppFlyerEventHelper"

    fun addBuyActionToFlyer(context: Context, skuDetails: SkuDetails) {

        if (!AppKeyAndIdConfig.getInstance().isHasAppsflyer) {
            return
        }
        val af_purchaseMap = HashMap<String, Any>()

        // SkuDetails.price is the Play formatted price string including the currency symbol, not a
        // micros amount.
        af_purchaseMap[AFInAppEventParameterName.PRICE] = skuDetails.price

        af_purchaseMap[AFInAppEventParameterName.CONTENT_TYPE] = skuDetails.type

        af_purchaseMap[AFInAppEventParameterName.CONTENT_ID] = skuDetails.sku

        af_purchaseMap[AFInAppEventParameterName.CONTENT] = skuDetails.description

        af_purchaseMap[AFInAppEventParameterName.CURRENCY] = skuDetails.priceCurrencyCode
        // Quantity is sent as the string "1", since each call describes a single SKU.
        af_purchaseMap[AFInAppEventParameterName.QUANTITY] = "1"

        af_purchaseMap[AFInAppEventParameterName.DATE_A] = TimeUtil.getFormatTime()

        // Two region values are sent, which can differ: af_region from the country stored in
        // SaveInstanceUtil, and COUNTRY from the device's default locale.
        af_purchaseMap["af_region"] =
            SaveInstanceUtil.getInstance().country
        val locale = Locale.getDefault()

        af_purchaseMap[AFInAppEventParameterName.COUNTRY] =
            locale.country

        KLog.d("AppFlyerEventHelper", "buy request up to appflyer:$af_purchaseMap")
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.INITIATED_CHECKOUT, af_purchaseMap)
    }

    fun addBuySuccessActionToFlyer(context: Context, skuDetails: SkuDetails) {

        if (!AppKeyAndIdConfig.getInstance().isHasAppsflyer) {
            return
        }

        val af_purchaseMap = HashMap<String, Any>()
        // The same formatted price string as at checkout goes into the REVENUE slot here, with the
        // SKU as SUBSCRIPTION_ID.
        af_purchaseMap[AFInAppEventParameterName.REVENUE] = skuDetails.price
        af_purchaseMap[AFInAppEventParameterName.CURRENCY] = skuDetails.priceCurrencyCode
        af_purchaseMap[AFInAppEventParameterName.SUBSCRIPTION_ID] = skuDetails.sku
        KLog.d("AppFlyerEventHelper", "buy success up to appflyer:$af_purchaseMap")
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.SUBSCRIBE, af_purchaseMap)
    }

    fun addTrailActionToFlyer(context: Context, skuDetails: SkuDetails) {

        if (!AppKeyAndIdConfig.getInstance().isHasAppsflyer) {
            return
        }

        val af_purchaseMap = HashMap<String, Any>()
        // Trial start reports revenue as the Int 0 rather than the SKU price, so a trial adds no
        // revenue.
        af_purchaseMap[AFInAppEventParameterName.REVENUE] = 0
        af_purchaseMap[AFInAppEventParameterName.CURRENCY] = skuDetails.priceCurrencyCode
        af_purchaseMap[AFInAppEventParameterName.SUBSCRIPTION_ID] = skuDetails.sku
        KLog.d("AppFlyerEventHelper", "trail up to appflyer:$af_purchaseMap")
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.START_TRIAL, af_purchaseMap)
    }

}
