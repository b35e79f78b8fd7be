/*
 * Connects Google Play subscription billing to the UI. The BillingManager created at construction
 * reports back through onBillingClientSetupFinished, which asks for details of two subscription
 * SKUs. The results are stored in a map keyed by SKU and posted to LiveData. purchase() looks
 * items up in that map, so it does nothing until details have loaded. Purchase updates record the
 * buy, post each SKU's receipt to OrderManager and notify the pay listener on the UI thread.
 * Errors reach the listener as raw response codes.
 */
package cydalin.billing.event

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import cydalin.billing.BillingManager
import cydalin.billing.service.OrderManager
import cydalin.common.klog.KLog
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils

class BillingViewModel(val activity: Activity, val mOnPayListener: OnPayListener?) : BaseBillingViewModel(activity),
    BillingManager.BillingUpdatesListener {
    /**
     * Blocks a second purchase flow. Only a purchase update, an error response or destroy() clears
     * it.
     */
    var isGoogleBuyDialogShowing = false
    /**
     * Null until the first successful details query, then replaced as a whole on each later
     * success.
     */
    var mSkuDetailsList: HashMap<String, SkuDetails>? = null
    var retryNum = 0

    var productData = MutableLiveData<HashMap<String, SkuDetails>>()
    /**
     * Passing this registers the view model as the listener, so setup completion arrives through
     * onBillingClientSetupFinished.
     */
    var mBillingManager: BillingManager? = BillingManager(activity, this)

    fun getProductLiveData(): LiveData<HashMap<String, SkuDetails>>? {
        return productData
    }

    override fun create() {

    }

    /**
     * 加载price
     */
    override fun requestProductData() {
        // Codes at or below SERVICE_DISCONNECTED, such as disconnected or timeout, skip the query
        // and go straight to the listener. OK and positive error codes still query.
        if (mBillingManager != null && mBillingManager!!.billingClientResponseCode > BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            KLog.d("mBillingManager!!.billingClientResponseCode:" + mBillingManager!!.billingClientResponseCode)
            val skuList = ArrayList<String>()
            skuList.add(EventManager.getInstance(UIUtils.getContext()).getMobileTransSku().sku)
            skuList.add(EventManager.getInstance(UIUtils.getContext()).getWhatsAppSku().sku)
            addSkuRows(skuList, BillingClient.SkuType.SUBS, null)
            // A positive non-OK code is reported right after the query starts, so the listener may
            // get an error and later still receive product data.
            if (mBillingManager!!.billingClientResponseCode != BillingClient.BillingResponseCode.OK) onErrorResponse(
                mBillingManager!!.billingClientResponseCode
            )
        } else {
            if (mBillingManager != null) onErrorResponse(
                mBillingManager!!.billingClientResponseCode
            )
        }
    }

    /**
     * 从play store 加载详情
     *
     * @param skusList
     * @param billingType
     * @param executeWhenFinished
     */
    private fun addSkuRows(skusList: List<String>, billingType: String, executeWhenFinished: Runnable?) {
        KLog.e("addSkuRows")
        if (mBillingManager != null) {
            mBillingManager!!.querySkuDetailsAsync(
                billingType, skusList
            ) { responseCode, skuDetailsList ->
                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                        // A new map is built on each success, so observers never see a map that is
                        // still being filled.
                        val newSkus: HashMap<String, SkuDetails> = HashMap()
                        for (details in skuDetailsList) {
                            KLog.e("Adding sku: $details")
                            KLog.e("Adding sku: " + details.price + details.sku + details.title)
                            val sku = details.sku
                            newSkus[sku] = details
                        }
                        mSkuDetailsList = newSkus
                        // postValue works from any thread. If several posts arrive before
                        // dispatch, observers see only the latest map.
                        productData.postValue(mSkuDetailsList)
                    } else {
                        // An empty result is reported with the OK code, so the listener receives 0
                        // here.
                        onErrorResponse(responseCode.responseCode)
                    }
                } else {
                    onErrorResponse(responseCode.responseCode)
                }
                // Runs after success and after failure alike.
                executeWhenFinished?.run()
            }
        }
    }

    /**
     * BillingUpdatesListener 回调函数
     */
    override fun onConsumeFinished(token: String?, result: Int) {
        KLog.d("Consumption finished. Purchase token: $token, result: $result")
        KLog.d("End consumption flow.")
    }

    /**
     * BillingUpdatesListener 回调函数
     *
     */
    override fun onBillingClientSetupFinished() {
        KLog.d("onBillingClientSetupFinished")
        requestProductData()
    }

    /**
     * 支付成功之后
     * @param purchaseList
     */
    override fun onPurchasesUpdated(purchaseList: List<Purchase>) {
        // Any purchase update ends the flow that purchase() started, so the guard is cleared
        // first.
        isGoogleBuyDialogShowing = false
        if (purchaseList.isEmpty()) {
            KLog.e("list is null")
        }
        for (purchase in purchaseList) {
            // Only PURCHASED sets the saved flag, yet purchases in every state are still sent to
            // OrderManager below.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                SaveUtils.saveIsBuySku(true)
            }
            KLog.d("purchase：json " + purchase.toString())
            for (sku in purchase.getSkus()) {
                OrderManager.getInstance().postSubscription(sku, purchase.getOriginalJson())
                // The listener is called once per SKU, so a purchase carrying two SKUs triggers
                // onPostPayInfo twice.
                activity.runOnUiThread {
                    if (mOnPayListener != null) mOnPayListener.onPostPayInfo()
                }
            }
        }
    }

    /**
     * 谷歌pay 订阅码
     */
    private fun onErrorResponse(responseCode: Int) {
        // Clears the guard so the user can try again after a failure.
        isGoogleBuyDialogShowing = false
        if (mOnPayListener != null) mOnPayListener.onHandleCode(responseCode)
    }

    /**
     * 初始化获取订阅码
     * @param item
     */
    override fun purchase(item: String) {
        try {
            // Does nothing when details have not loaded yet or the item is not a key in the map.
            if (mSkuDetailsList != null && !TextUtils.isEmpty(item)) {
                val skuDetails = mSkuDetailsList!![item]
                if (skuDetails != null) {
                    val skuOrigin = skuDetails.sku
                    KLog.i("initiatePurchaseFlow sku:$skuOrigin")
                    if (!TextUtils.isEmpty(skuOrigin) && !isGoogleBuyDialogShowing) {
                        isGoogleBuyDialogShowing = true
                        if (mBillingManager != null) mBillingManager!!.initiatePurchaseFlow(
                            skuDetails, BillingClient.SkuType.SUBS
                        )
                    } else {
                        // Also reached when a purchase dialog is already showing, not only when
                        // the SKU is empty.
                        KLog.e("sku is null")
                    }
                }
            }
        } catch (exception: IllegalStateException) {
            KLog.e("exception: $exception")
        }
    }

    /**
     * destroy
     */
    override fun destroy() {
        // Releases the manager but keeps the reference, so later calls still reach the destroyed
        // manager.
        isGoogleBuyDialogShowing = false
        if (mBillingManager != null) {
            mBillingManager!!.destroy()
        }
    }
}
