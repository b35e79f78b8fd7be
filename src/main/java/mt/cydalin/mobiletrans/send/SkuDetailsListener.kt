/*
 * Handles the billing library's SKU query result by storing each SKU on the fragment, keyed by its
 * SKU id. On an OK response with a non-empty list, it flags billing as available. A failure code
 * is logged and sent as an emailed report. In every case, the fragment's first billing dialog is
 * then posted through its handler.
 */
package mt.cydalin.mobiletrans.send

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

import cydalin.common.klog.KLog

internal class SkuDetailsListener(val fragment: SendDataTypeSelectFragment) : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    // A new map replaces any earlier results, and a repeated SKU id keeps its last
                    // entry.
                    fragment.mSkuDetailsList = HashMap()
                    for (skuDetails in skuDetailsList) {
                        KLog.e("Billing", "Adding sku:" + skuDetails.run { this } + " ")
                        KLog.e(
                            "Billing",
                            "Adding sku:" + skuDetails.run { this.price + this.sku + this.title } + " "
                        )
                        fragment.mSkuDetailsList!!.put(skuDetails.sku, skuDetails)
                    }
                    // An OK but empty response leaves this flag unchanged.
                    fragment.isBillingAvaliable = true
                } else {
                    KLog.e("Billing", "skuDetailsList is null")
                }
            } else {
                KLog.e("Billing", "addSkuRows: onErrorResponse--$responseCode")
                fragment.emailReportAppInfo("billing failed report", "addSkuRows: onErrorResponse--$responseCode")
            }
            fragment.billHandler.post { fragment.showBillDialogFirst() }
        }
    }
