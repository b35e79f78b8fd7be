/*
 * Connects a BillingManager to the UI. It queries Play details for the yearly subscription SKU,
 * publishes them as a map through LiveData, and starts a subscription purchase for a SKU taken
 * from that map. When the manager reports setup through onBillingClientSetupFinished, the product
 * query runs; its callback fills mSkuDetailsList, which purchase needs before it does anything.
 * Error codes and completed purchases are passed to the optional OnPayListener.
 */
package com.cydalin.wutsapper.billing.event

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import cydalin.billing.BillingManager
import mt.cydalin.mobiletrans.billing.OrderManager
import cydalin.common.klog.KLog
import cydalin.common.utils.SaveUtils

class BillingViewModel(val activity: Activity, val mOnPayListener: OnPayListener?) :
    BaseBillingViewModel(activity),
    BillingManager.BillingUpdatesListener {
    var mBillingManager: BillingManager? = null
    /**
     * Null until the first successful SKU query; each later success replaces it wholesale rather
     * than merging.
     */
    var mSkuDetailsList: HashMap<String, SkuDetails>? = null
    var retryNum = 0
    var productData: MutableLiveData<HashMap<String, SkuDetails>> = MutableLiveData()

    val productLiveData: LiveData<HashMap<String, SkuDetails>>
        get() = productData


    init {
        mBillingManager = BillingManager(activity, this)
    }

    override fun requestProductData() {
        // With a manager whose code is above -1, the query is issued, and a non-OK code is still
        // reported right after issuing it. A code at or below -1 is only reported, and with no
        // manager nothing happens.
        if (mBillingManager != null && mBillingManager!!.billingClientResponseCode > -1) {
            KLog.d("mBillingManager!!.billingClientResponseCode:" + mBillingManager?.billingClientResponseCode)
            val skuList: MutableList<String> = ArrayList()
            skuList.add(EventManager.getInstance(activity).getYearSku().sku)
            addSkuRows(skuList, BillingClient.SkuType.SUBS, null)
            if (mBillingManager!!.billingClientResponseCode != BillingClient.BillingResponseCode.OK) {
                onErrorResponse(mBillingManager!!.billingClientResponseCode)
            }
        } else {
            mBillingManager?.let {
                onErrorResponse(it.billingClientResponseCode)
                KLog.e("initData")
            }
        }
    }


    /**
     * 查询谷歌商品详情，成功后以sku为键发布到productData。
     */
    private fun addSkuRows(
        skusList: List<String?>,
        billingType: String,
        executeWhenFinished: Runnable?
    ) {
        KLog.e("addSkuRows")
        if (mBillingManager != null) {
            mBillingManager!!.querySkuDetailsAsync(
                billingType,
                skusList
            ) { responseCode, skuDetailsList ->
                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK response with no details is handed to onErrorResponse as well, so the
                    // listener can receive the OK code itself.
                    if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                        val newSkus: HashMap<String, SkuDetails> = HashMap()
                        for (details in skuDetailsList) {
                            KLog.e("Adding sku: $details")
                            newSkus[details.sku] = details
                        }
                        mSkuDetailsList = newSkus
                        // postValue may be called from any thread, so this works whichever thread
                        // the query callback runs on; observers get the whole map keyed by sku.
                        productData.postValue(mSkuDetailsList)
                    } else {
                        onErrorResponse(responseCode.responseCode)
                    }
                } else {
                    onErrorResponse(responseCode.responseCode)
                }
                // Runs after success and failure alike; requestProductData passes null, so nothing
                // runs from there.
                if (executeWhenFinished != null) {
                    executeWhenFinished.run()
                }
            }
        }
    }

    override fun purchase(item: String) {
        try {
            if (mSkuDetailsList == null || TextUtils.isEmpty(item)) {
                return
            }
            // item must be a key of the last queried map, that is, a SKU string; unknown keys
            // return silently.
            val it = mSkuDetailsList?.get(item) ?: return
            val thisSku = it.sku
            KLog.i("initiatePurchaseFlow sku:$thisSku")
            if (!TextUtils.isEmpty(thisSku)) {
                // Always launched as SUBS, matching the query type that filled the map.
                if (mBillingManager != null) mBillingManager?.initiatePurchaseFlow(
                    it,
                    BillingClient.SkuType.SUBS
                )
            } else {
                KLog.e("sku is null")
            }
        } catch (exception: IllegalStateException) {
            KLog.e("exception: $exception")
        }
    }

    override fun create() {
    }


    override fun destroy() {
        if (mBillingManager != null && mBillingManager != null) {
            mBillingManager!!.destroy()
        }
    }

    override fun onConsumeFinished(token: String?, result: Int) {
        KLog.d("Consumption finished. Purchase token: $token, result: $result")
        KLog.d("End consumption flow.")
    }

    override fun onBillingClientSetupFinished() {
        KLog.e("onBillingClientSetupFinished")
        requestProductData()
    }

    /**
     * Each purchase in state PURCHASED sets the saved bought flag, which is never cleared here.
     * Each SKU of every purchase, whatever its state, is posted to OrderManager with the purchase
     * JSON, and onPostPayInfo runs on the UI thread once per SKU.
     */
    override fun onPurchasesUpdated(purchaseList: List<Purchase>) {
        if (purchaseList.isEmpty()) {
            KLog.e("list is null")
        }
        for (purchase in purchaseList) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                SaveUtils.saveIsBuySku(true)
            }
            KLog.e("purchase：json " + purchase.toString())
            for (sku in purchase.skus) {
                OrderManager.getInstance().postSubscription(sku, purchase.originalJson)
                activity.runOnUiThread { mOnPayListener?.onPostPayInfo() }
            }
        }
    }

    /**
     * Single route for error codes; without a listener they are dropped.
     */
    private fun onErrorResponse(responseCode: Int) {
        mOnPayListener?.onHandleCode(responseCode)
    }
}
