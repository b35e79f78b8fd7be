/*
 * Fetches subscription prices once billing setup finishes, turns them into display strings and
 * hands them to EventManager. The BillingManager is created with this object as its listener, so
 * the callbacks drive the flow: setup completion resets the stored purchase flag and starts the
 * query, while purchase updates record whether any purchase exists. The manager is destroyed after
 * the query answers or at once when the client is not OK, so each instance queries at most once.
 */
package cydalin.billing.event

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import cydalin.billing.BillingManager
import cydalin.common.klog.KLog
import cydalin.common.utils.NumberUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils

class EventProductInfoGetter : BillingManager.BillingUpdatesListener {
    var mBillingManager = BillingManager(UIUtils.getContext(), this)

    override fun onBillingClientSetupFinished() {
        KLog.d("EventProductInfoGetter", "request SKU")
        // The stored flag starts as false before querying; only a later non-empty purchase update
        // sets it back to true.
        SaveUtils.saveIsBuySku(false)
        requestProductData()
    }

    override fun onConsumeFinished(token: String, result: Int) {

    }

    override fun onPurchasesUpdated(purchases: List<Purchase>?) {
        if (purchases != null) {
            KLog.d("EventProductInfoGetter", "purchases has data：${purchases.size}")
            // An empty list stores false; a null list leaves the stored value unchanged.
            SaveUtils.saveIsBuySku(!purchases.isEmpty())
        }
    }

    private fun requestProductData() {
        KLog.d("EventProductInfoGetter","mBillingManager!!.billingClientResponseCode:${mBillingManager.billingClientResponseCode}")
        // Any code other than OK marks billing as unsupported and destroys the manager without
        // querying.
        if (mBillingManager.billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
            EventManager.getInstance(UIUtils.getContext()).setBillServiceSupport(true)

            // Both SKU ids come from EventManager, and both are queried as subscriptions in one
            // request.
            val skuList = ArrayList<String>()
            skuList.add(EventManager.getInstance(UIUtils.getContext()).getAlertMobileTransSku())
            skuList.add(EventManager.getInstance(UIUtils.getContext()).getAlertWutsapperSku())

            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList,
                { billingResult, skuDetailsList ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                            for (details in skuDetailsList) {
                                KLog.e("Adding sku: $details")
                                KLog.e("Adding sku: ${details.price}${details.sku}${details.title}")
                                // priceAmountMicros is in millionths of the currency unit, so
                                // 4990000 becomes 4.99.
                                val averagePrice = NumberUtils.toFloat(details.priceAmountMicros/1000000f)
                                val formatter =   NumberFormat.getInstance(Locale.US)
                                KLog.i("Event_Manager", "averagePrice " + details.priceAmountMicros + " " + averagePrice + " ")
                                // Locale.US gives a period decimal and comma grouping, and the cap
                                // keeps at most two decimals, so 1234.567 formats as "1,234.57".
                                formatter.maximumFractionDigits = 2
                                var price = formatter.format(averagePrice)
                                // The symbol comes from Currency for the default locale and is put
                                // before the number, for example "$" + "4.99".
                                val currencyFormat = Currency.getInstance(details.priceCurrencyCode)
                                price = currencyFormat.symbol + price

                                // The pre-discount price is the current price divided by
                                // getAlertSkuOff; if that returns 0.5, 4.99 becomes "9.98".
                                var originPrice = formatter.format(averagePrice/EventManager.getInstance(UIUtils.getContext()).getAlertSkuOff())
                                originPrice = currencyFormat.symbol + originPrice

                                // Any SKU id containing "whatsapp" fills the Wutsapper prices;
                                // every other SKU fills the MobileTrans prices.
                                if(details.sku.contains("whatsapp")) {
                                    EventManager.getInstance(UIUtils.getContext()).updateAlertWutsapperSkuPrice(price, originPrice)
                                }else{
                                    EventManager.getInstance(UIUtils.getContext()).updateAlertMobileTransSkuPrice(price, originPrice)
                                }
                                // The reload runs on the main dispatcher, once for each SKU
                                // returned.
                                GlobalScope.launch(Dispatchers.Main) {
                                    EventManager.getInstance(UIUtils.getContext()).reloadUrl()
                                }
                            }
                        }
                    }
                    // Runs whatever the result code, after any prices have been stored.
                    mBillingManager.destroy()
                })
        }
        else{
            EventManager.getInstance(UIUtils.getContext()).setBillServiceSupport(false)
            mBillingManager.destroy()
        }
    }
}
