/*
 * Connects to the billing service to read the subscription price of the alert SKU and store it in
 * EventManager as discounted and original price strings. Constructing it creates a BillingManager
 * with itself as listener; once setup finishes, the trial and purchase flags are reset and
 * requestProductData queries the SKU details. Purchase updates overwrite those flags according to
 * whether any purchase exists. Every query path ends by destroying the BillingManager, so an
 * instance serves one lookup.
 */
package com.cydalin.wutsapper.billing.event

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import cydalin.billing.BillingManager
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import cydalin.common.klog.KLog
import cydalin.common.utils.NumberUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils

class EventProductInfoGetter : BillingManager.BillingUpdatesListener {
    var mBillingManager: BillingManager = BillingManager(UIUtils.getContext(), this)

    override fun onBillingClientSetupFinished() {
        KLog.d("EventProductInfoGetter", "request SKU")
        // Flags start as not bought and in trial; onPurchasesUpdated overwrites them when
        // purchases are reported.
        SaveUtils.saveIsBuySku(false)
        SaveUtils.setIsTry(true)
        requestProductData()
    }

    override fun onConsumeFinished(token: String?, result: Int) {
    }

    override fun onPurchasesUpdated(purchases: List<Purchase>?) {
        purchases?.let {
            KLog.d("EventProductInfoGetter", "purchases has data,size: ${purchases.size}")
            // A non-empty list marks the user as a buyer and not in trial; a null list changes
            // nothing.
            SaveUtils.saveIsBuySku(purchases.isNotEmpty())
            SaveUtils.setIsTry(purchases.isEmpty())
        }
    }

    private fun requestProductData() {
        KLog.d("mBillingManager!!.billingClientResponseCode:" + mBillingManager.billingClientResponseCode)
        // Any response code other than OK marks billing as unsupported, which keeps EventManager
        // from showing the dialog.
        if (mBillingManager.billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
            EventManager.getInstance(UIUtils.getContext()).billServiceSupport = true
            val skus = ArrayList<String>()
            skus.add(EventManager.getInstance(UIUtils.getContext()).getAlertSku())
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skus) { resultInfo, skuDetailsList ->
                if (resultInfo.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        for (details in skuDetailsList) {
                            KLog.e("Adding sku: $details")

                            // Micros are divided by a million, so 14990000 becomes 14.99.
                            val averagePrice = NumberUtils.toFloat(details.priceAmountMicros / 1000000.toFloat())
                            val numberFormat = NumberFormat.getInstance(Locale.US)
                            KLog.i(EventManager.TAG,
                                    "averagePrice ${details.priceAmountMicros} $averagePrice ")
                            // US separators and at most two fraction digits keep the price string
                            // the same whatever the device locale.
                            numberFormat.maximumFractionDigits = 2
                            val price = numberFormat.format(averagePrice)
                            val currency = Currency.getInstance(details.priceCurrencyCode)
                            val alertPrice = currency.symbol + price
                            val originalPrice =
                                    EventManager.getInstance(UIUtils.getContext()).getAlertSkuOff()
                            // The original price is the discounted price divided by the sku_off
                            // factor: 9.99 with 0.5 gives 19.98.
                            val priceOriginal = numberFormat.format(averagePrice / originalPrice)
                            val alertPriceOriginal = currency.symbol + priceOriginal
                            EventManager.getInstance(UIUtils.getContext())
                                    .updateAlertSkuPrice(alertPrice, alertPriceOriginal)

                            // reloadUrl works on the dialog, so it is posted to the main
                            // dispatcher.
                            GlobalScope.launch(Dispatchers.Main) {
                                EventManager.getInstance(UIUtils.getContext()).reloadUrl()
                            }
                        }
                    }
                }
                // Destroyed after the callback whatever the result, so this instance cannot run
                // another query.
                mBillingManager.destroy()
            }
        } else {
            EventManager.getInstance(UIUtils.getContext()).billServiceSupport = false
            mBillingManager.destroy()
        }
    }
}
