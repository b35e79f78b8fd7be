/*
 * Records analytics events for the send-data type selection step and runs the subscription
 * purchase flow that can interrupt it. createBillingDialog builds a purchase dialog from SKU
 * details and price entries; a buy click remembers the chosen SKU in mPaySelectItem and starts the
 * flow through showPay. The billing result then reaches onPurchasesUpdated, which posts each
 * order, updates the shared isBuyMobileTrans and isPurchasedWaOrWb flags, reports success or
 * cancel to the caller, and fires the subscribe event when the bought SKU matches the remembered
 * one. Failed results go to onBillingErrorResponse, while getVideoSize and getWhatsAppAllSize
 * derive size figures from the selection tree. All state sits in object-level vars, so it is
 * shared by every caller for the life of the process.
 */
package mt.cydalin.mobiletrans.send

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydalin.wutsapper.billing.BillingDialog

import java.util.ArrayList
import java.util.HashMap

import kotlin.random.Random

import mt.cydalin.mobiletrans.ImageViewWrapper
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.billing.OrderManager
import mt.cydalin.mobiletrans.billing.PricePercent
import mt.cydalin.mobiletrans.send.select.SelectGroupItem
import mt.cydalin.mobiletrans.send.select.TypeSelectRecyclerViewAdapter
import mt.cydalin.mobiletrans.utils.DataSizeUtils
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.base.data.management.TransferType
import cydalin.billing.BillInfoBean
import cydalin.billing.BillingConstants
import cydalin.billing.BillingManager
import cydalin.common.klog.KLog
import cydalin.common.utils.AppFlyerEventHelper
import cydalin.common.utils.DataAnalyticsUtil
import cydalin.common.utils.GoogleAnalyticsUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo

object SendDataTypeSelectHelper {

    /**
     * Read only by collectSubscribeEvent, where it switches the event category to the iCloud one;
     * it is not assigned in this object.
     */
    var fromICloud = false
    /**
     * Set to true by onPurchasesUpdated when a purchased SKU name contains "mt" or "mobiletrans",
     * and passed to the dialog in createBillingDialog; once true, nothing here resets it.
     */
    var isBuyMobileTrans = false
    /**
     * -1 means no WhatsApp or wb purchase has been seen yet. onPurchasesUpdated moves it between
     * 1, 2 and 0, and collectSubscribeEvent treats any value above -1 as an add-on purchase.
     */
    var isPurchasedWaOrWb = -1//0都支持  1支持wa  2支持wb
    /**
     * Holds the SKU last clicked in the billing dialog, so that a later purchase callback for that
     * same SKU can fire the subscribe event; it keeps its value after the purchase.
     */
    private var mPaySelectItem = ""

    /**
     * 页面点击
     */
    fun collectCheckToNextPage() {
        // The collect* event methods share this guard, so nothing is sent while face transfer is
        // active.
        if (!ConstantInfo.isFaceTrans) {
            DataAnalyticsUtil.sendDateCollectEvent("Transfer_Process", "Click_Send")
        }
    }

    /**
     * 支付弹窗显示
     */
    fun collectShowBuy() {
        if (!ConstantInfo.isFaceTrans) {
            DataAnalyticsUtil.sendDateCollectEvent("Transfer_Process", "Show_Buy")
        }
    }

    /**
     * 点击购买
     */
    private fun collectClickBuy() {
        if (!ConstantInfo.isFaceTrans) {
            DataAnalyticsUtil.sendDateCollectEvent("Transfer_Process", "Click_Buy_Now")
        }
    }

    /**
     * Buy Success
     */
    fun collectBuySuccess() {
        if (!ConstantInfo.isFaceTrans) {
            DataAnalyticsUtil.sendDateCollectEvent("Transfer_Process", "Buy_Success")
        }
    }

    /**
     * 各种数据收集
     */
    fun collectSelectInfo(mAdapter: TypeSelectRecyclerViewAdapter) {
        // The early return also skips the WhatsApp_Selected event, so that event goes out only
        // when the list has items and face transfer is off.
        if (UIUtils.isListEmpty(mAdapter.getList()) || ConstantInfo.isFaceTrans) {
            return
        }
        var isWhatsApp = false
        for (bean in mAdapter.getList()) {
            // Types with nothing selected send no events at all; a selected WhatsApp entry only
            // sets the flag below.
            if (bean.selectCount != 0) {
                when (bean.mType) {
                    TransferType.Contact -> {
                        // Each handled type sends a size event and an amount event, but each type
                        // uses its own DataSizeUtils bucketing function, so the same byte count
                        // can land in different buckets for different types.
                        sendDateCollectEvent(
                            "PhoneTransfer_Contact_Size",
                            DataSizeUtils.getSizeInvert1(bean.selectLength)
                        )
                        sendDateCollectEvent(
                            "PhoneTransfer_Contact_Amount",
                            DataSizeUtils.getAmountInvert1(bean.selectCount)
                        )
                    }

                    TransferType.Video -> {
                        sendDateCollectEvent(
                            "PhoneTransfer_Video_Size",
                            DataSizeUtils.getSizeInvert2(bean.selectLength)
                        )
                        sendDateCollectEvent(
                            "PhoneTransfer_Video_Amount",
                            DataSizeUtils.getAmountInvert3(bean.selectCount)
                        )
                    }

                    TransferType.Audio -> {
                        sendDateCollectEvent(
                            "PhoneTransfer_Music_Size",
                            DataSizeUtils.getSizeInvert2(bean.selectLength)
                        )
                        sendDateCollectEvent(
                            "PhoneTransfer_Music_Amount",
                            DataSizeUtils.getAmountInvert5(bean.selectCount)
                        )
                    }

                    TransferType.Document -> {
                        sendDateCollectEvent(
                            "PhoneTransfer_Files_Size",
                            DataSizeUtils.getSizeInvert3(bean.selectLength)
                        )
                        sendDateCollectEvent(
                            "PhoneTransfer_Files_Amount",
                            DataSizeUtils.getAmountInvert3(bean.selectCount)
                        )
                    }

                    TransferType.Image -> {
                        sendDateCollectEvent(
                            "PhoneTransfer_Photos_Size",
                            DataSizeUtils.getSizeInvert2(bean.selectLength)
                        )
                        sendDateCollectEvent(
                            "PhoneTransfer_Photos_Amount",
                            DataSizeUtils.getAmountInvert2(bean.selectCount)
                        )
                    }

                    TransferType.Calendar -> {
                        sendDateCollectEvent(
                            "PhoneTransfer_Calendar_Size",
                            DataSizeUtils.getSizeInvert1(bean.selectLength)
                        )
                        sendDateCollectEvent(
                            "PhoneTransfer_Calendar_Amount",
                            DataSizeUtils.getAmountInvert1(bean.selectCount)
                        )
                    }

                    TransferType.App -> {
                        sendDateCollectEvent(
                            "PhoneTransfer_App_Size",
                            DataSizeUtils.getSizeInvert3(bean.selectLength)
                        )
                        sendDateCollectEvent(
                            "PhoneTransfer_App_Amount",
                            DataSizeUtils.getAmountInvert4(bean.selectCount)
                        )
                    }

                    TransferType.WhatsApp -> {
                        // Only the flag is set here; no size or amount event is sent for WhatsApp.
                        isWhatsApp = true
                    }

                    else -> {}
                }
            }
        }
        // Sent once per call, after the loop, as "true" or "false", so it also reports when
        // WhatsApp was not selected.
        sendDateCollectEvent("WhatsApp_Selected", isWhatsApp.toString())
    }

    /**
     * Sends the same category, action and label to both analytics back ends; the label defaults to
     * empty when the caller omits it.
     */
    fun sendDateCollectEvent(category: String, action: String, label: String = "") {
        GoogleAnalyticsUtils.sendDateCollectEvent(category, action, label)
        DataAnalyticsUtil.sendDateCollectEvent(category, action, label)
    }

    /**
     * 弹出google支付对话框
     */
    private fun showPay(
        mSkuDetailsList: HashMap<String, SkuDetails>,
        mPayItem: String,
        mBillingManager: BillingManager
    ) {
        // A pay item that is empty or missing from the map returns silently, so no purchase UI
        // appears and the caller gets no error.
        if (mSkuDetailsList == null || TextUtils.isEmpty(mPayItem)) return
        val skuDetails = mSkuDetailsList[mPayItem]
        if (skuDetails == null) return
        val sku = skuDetails.sku
        KLog.e("Billing", "sku:$sku")
        if (!TextUtils.isEmpty(sku)) {
            // The buy action is logged with the attribution helper before the flow starts, so it
            // is recorded even if the user then cancels in the store sheet.
            AppFlyerEventHelper.addBuyActionToFlyer(UIUtils.getContext(), skuDetails)
            // Every purchase launched here is requested as a subscription type, whatever the SKU.
            mBillingManager.initiatePurchaseFlow(skuDetails, BillingClient.SkuType.SUBS)
        }
    }

    /**
     * wa和wb的支付弹窗
     */
    fun createBillingDialog(
        activity: Activity, mSkuDetailsList: HashMap<String, SkuDetails>,
        mPayItem: String, pricePercentList: List<PricePercent>,
        imgWrapper: ImageViewWrapper, mBillingManager: BillingManager, isIcloud: Boolean = false
    ): Dialog {
        // Only onBuy does real work; login, cancel and free clicks are logged or ignored.
        var billingDialog = BillingDialog(
            activity,
            object : BillingDialog.OnDialogButtonClickListener {
                override fun onBuy(buySku: String) {
                    try {
                        // The iCloud entry point sends its own click event in place of the normal
                        // Click_Buy_Now event.
                        if (isIcloud) {
                            sendDateCollectEvent("iCloud_Click_BuyNow", "")
                        } else {
                            collectClickBuy()
                        }
                        KLog.e("Billing", "showBillingDailog--btn_buy")
                        // An empty SKU, or one missing from mSkuDetailsList, ends the click with
                        // no purchase and no message, because the return leaves onBuy.
                        if (!TextUtils.isEmpty(buySku)) {
                            val skuDetails = mSkuDetailsList[buySku]
                            if (skuDetails == null) return
                            val sku = skuDetails.sku
                            KLog.e("Billing", "sku:$sku")
                            if (!TextUtils.isEmpty(sku)) {
                                KLog.e("Billing", "showBillingDailog--btn_buy:mSkuNeed != null")
                                // showPay looks the SKU up again and starts the flow;
                                // mPaySelectItem is set only after that call returns, so
                                // onPurchasesUpdated can match the purchased SKU against it.
                                showPay(mSkuDetailsList, buySku, mBillingManager)
                                //收集订阅事件
                                mPaySelectItem = buySku
                            } else {
                                KLog.e("Billing", "sku is null")
                            }
                        }
                    } catch (ex: IllegalStateException) {
                        // Only IllegalStateException is caught and printed, so any other exception
                        // thrown by the billing calls still propagates out of the click.
                        ex.printStackTrace()
                    }
                }

                override fun onLogin() {
                    KLog.e("Billing", "click login")
                }

                override fun onCancel() {}

                override fun onFree() {}
            }, false
        )
        // Picks the dialog's source context, which matches the iCloud versus send-page split used
        // for the click events.
        if (isIcloud) {
            billingDialog.fromMtIcloud()
        } else {
            billingDialog.fromMtBuPage()
        }
        // Copies each project PricePercent field by field into the dialog library's own
        // PricePercent type, because the dialog accepts only its own class.
        val want_percents: MutableList<com.cydalin.wutsapper.billing.PricePercent> = ArrayList()
        if (pricePercentList != null && !pricePercentList.isEmpty()) {
            var wantpercent: com.cydalin.wutsapper.billing.PricePercent? = null
            for (percent in pricePercentList) {
                wantpercent = com.cydalin.wutsapper.billing.PricePercent()
                wantpercent!!.id = percent.id
                wantpercent!!.name = percent.name
                wantpercent!!.old_value = percent.old_value
                wantpercent!!.new_value = percent.new_value
                wantpercent!!.percent = percent.percent
                want_percents.add(wantpercent)
            }
        } else {
            // A null or empty price list falls back to the fixed default list parsed from JSON.
            want_percents.addAll(initPricePercentList())
        }
        // The shared purchase flags are read at the moment the dialog is shown, so a purchase
        // recorded afterwards does not update a dialog that is already open.
        billingDialog.showPrice(
            want_percents,
            mSkuDetailsList,
            false,
            isPurchasedWaOrWb,
            isBuyMobileTrans
        )
        billingDialog.show()
        // Returns the inner Dialog so the caller can dismiss it or watch it, rather than returning
        // the wrapper.
        return billingDialog.mDialog
    }

    private fun initPricePercentList(): List<com.cydalin.wutsapper.billing.PricePercent> {
        // TypeToken keeps the generic List element type for Gson; a plain class literal would lose
        // it at runtime.
        val type = object : TypeToken<List<com.cydalin.wutsapper.billing.PricePercent>>() {}.type
        return Gson().fromJson(
            "[{\"id\":29,\"name\":\"WutsApper\",\"old_value\":1,\"new_value\":1,\"percent\":65},{\"id\":38,\"name\":\"WutsApper\",\"old_value\":2,\"new_value\":1,\"percent\":0}]",
            type
        )
    }

    /**
     * google 支付回调
     */
    fun onPurchasesUpdated(
        purchases: kotlin.collections.List<Purchase?>?,
        mBillingManager: BillingManager,
        callback: SendDataTypeSelectFragment.PayCallBack
    ) {
        // A null or empty list is only logged; callback is not called in that case.
        if (purchases != null && !purchases.isEmpty()) {
            for (purchase in purchases!!) {
                KLog.e("Billing", "purchaseState==" + purchase!!.purchaseState + " purchase：json: " + purchase)
                // Purchases in any state other than PURCHASED, such as pending ones, are skipped
                // entirely, with no callback and no flag change.
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    continue
                }
                // The bought flag is saved and the token consumed before the SKUs are examined, so
                // this happens even if no SKU name matches any rule below.
                SaveUtils.saveIsBuySku(true)
                mBillingManager!!.consumeAsync(purchase!!.purchaseToken)
                val skus: List<String> = purchase.skus
                if (skus.size > 0) {
                    for (sku in skus) {
                        // Every SKU of a purchased item is posted to the order server, whether or
                        // not it matches a product rule.
                        OrderManager.getInstance().postSubscription(sku, purchase.originalJson)
                        // Only SKUs whose names contain these substrings produce a callback; for
                        // any other SKU the caller is never told of success or cancel.
                        if ((sku.contains("mt") || sku.contains("mobiletrans"))) {
                            isBuyMobileTrans = true
                            // Both branches parse originalJson into BillInfoBean and act the same
                            // way: state 0 calls success with the SKU, 1 calls cancel, and any
                            // other state calls neither.
                            if (sku == BillingConstants.SKU_GOLD_YEARLY) {
                                val purchaseBean =
                                    Gson().fromJson(
                                        purchase.originalJson,
                                        BillInfoBean::class.java
                                    )
                                KLog.e("Billing", "purchaseBean==" + purchaseBean.purchaseState)
                                when (purchaseBean.purchaseState) {
                                    0 -> {
                                        KLog.e("Billing", "========= onPurchasesUpdated $sku")
                                        //订阅成功
                                        callback.success(sku)
                                    }

                                    1 -> callback.cancel()
                                }
                            } else {
                                val purchaseBean =
                                    Gson().fromJson(
                                        purchase.originalJson,
                                        BillInfoBean::class.java
                                    )
                                KLog.e("Billing", "purchaseBean==" + purchaseBean.purchaseState)
                                when (purchaseBean.purchaseState) {
                                    0 -> {
                                        KLog.e("Billing", "========= onPurchasesUpdated $sku")
                                        //订阅成功
                                        callback.success(sku)
                                    }

                                    1 -> callback.cancel()
                                }
                            }
                        }
                        // Example: with the flag at 1 from an earlier WhatsApp SKU, a SKU
                        // containing "wb_" but not "wa_" sets it to 0. The "wb_add_wa_" test is
                        // needed because that name contains "wa_" and would fail the first test.
                        if (sku.contains("wb_") && !sku.contains("wa_") || sku.contains("wb_add_wa_")) {
                            if (isPurchasedWaOrWb == 1) {
                                isPurchasedWaOrWb = 0
                            } else {
                                isPurchasedWaOrWb = 2
                            }
                        } else if (!sku.contains("wb_") && (sku.contains("whatsapp") || sku.contains(
                                "wutsapper"
                            ))
                        ) {
                            if (isPurchasedWaOrWb == 2) {
                                isPurchasedWaOrWb = 0
                            } else {
                                isPurchasedWaOrWb = 1
                            }
                        } else if (sku.contains("wa_wb_")) {
                            isPurchasedWaOrWb = 0
                        }
                        // The subscribe event fires only for the SKU last chosen in the billing
                        // dialog; it runs after the flag update above, so collectSubscribeEvent
                        // sees the new value.
                        if (!TextUtils.isEmpty(mPaySelectItem) && sku == mPaySelectItem) {
                            // 指定的 订阅成功事件收集
                            collectSubscribeEvent()
                        }
                    }
                }
            }
        } else {
            KLog.e("Billing", "purchaseState is empty")
        }
    }

    /**
     * 订阅成功的事件收集
     */
    private fun collectSubscribeEvent() {
        // The category depends on three things, checked in order: the iCloud entry point, then
        // whether a WhatsApp or wb purchase has been recorded ("pt+"), then plain phone transfer.
        if (mPaySelectItem == BillingConstants.SKU_SUS_YEARLY) {
            if (fromICloud) {
                sendDateCollectEvent("iCloud_Buy", "pt")
            } else if (isPurchasedWaOrWb > -1) {
                sendDateCollectEvent("PhoneTransfer_Add_Buy", "pt+")
            } else {
                sendDateCollectEvent("PhoneTransfer_Buy", "pt")
            }
        } else if (mPaySelectItem == "wa_mt_whatsapp_annual_subscription") {
            if (fromICloud) {
                sendDateCollectEvent("iCloud_Buy", "pt_wa")
            } else {
                sendDateCollectEvent("PhoneTransfer_Buy", "pt_wa")
            }
        } else if (mPaySelectItem == AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY()) {
            // wa+wb 年会员
            if (fromICloud) {
                sendDateCollectEvent("iCloud_Buy", "pt_wa_wb")
            } else {
                sendDateCollectEvent("PhoneTransfer_Buy", "pt_wa_wb")
            }
        }
    }

    private fun showErrDialog(activity: Activity) {
        CustomDialog.Show(
            activity,
            UIUtils.getString(R.string.bill_error_dialog),
            R.string.got_it,
            true, null
        )
    }

    private fun showErrTips(errInfo: String?) {
        ToastUtil.getInstance().show(errInfo)
    }

    /**
     * 谷歌支付错误结果页
     */
    fun onBillingErrorResponse(resultCode: Int, activity: Activity): String {
        // Maps the billing response code to its constant name for the caller and picks the user
        // feedback: a net_err toast, the error dialog, or only a log line.
        KLog.e("Billing", "onErrorResponse: $resultCode")
        var responseCode = ""
        when (resultCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                responseCode = "USER_CANCELED"
                KLog.e("Billing", "User pressed back or canceled a dialog, Retry Please")
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                responseCode = "DEVELOPER_ERROR"
                KLog.e("Billing", "Fatal error during the API action")
                val netError3 = activity.getString(R.string.net_err)
                showErrTips(netError3)
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                responseCode = "FEATURE_NOT_SUPPORTED"
                showErrDialog(activity)
                KLog.e("Billing", "FEATURE_NOT_SUPPORTED")
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                responseCode = "BILLING_UNAVAILABLE"
                KLog.e(
                    "Billing",
                    "Billing API version is not supported for the type requested, Update Service Please"
                )
                showErrDialog(activity)
            }

            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                responseCode = "SERVICE_TIMEOUT"
                val netError = activity.getString(R.string.net_err)
                showErrTips(netError)
                KLog.e("Billing", "SERVICE_TIMEOUT")
            }

            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                responseCode = "ITEM_UNAVAILABLE"
                KLog.e("Billing", "Invalid arguments provided to the API, Retry Please")
                val netError2 = activity.getString(R.string.net_err)
                showErrTips(netError2)
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                responseCode = "ITEM_ALREADY_OWNED"
                KLog.e("Billing", "Failure to purchase since item is already owned")
            }

            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                responseCode = "ITEM_NOT_OWNED"
                KLog.e("Billing", "Failure to consume since item is not owned")
                showErrDialog(activity)
            }

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                responseCode = "SERVICE_UNAVAILABLE"
                KLog.e("Billing", "Network connection is down, Update Service, Retry Please")
                showErrDialog(activity)
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                responseCode = "SERVICE_DISCONNECTED"
                showErrDialog(activity)
                KLog.e("Billing", "Play Store service is not connected now, Retry Please")
            }

            // OK, like any code not listed, returns an empty string and shows nothing.
            BillingClient.BillingResponseCode.OK -> {
            }
        }
        return responseCode
    }

    /**
     * 获取某一项类型的 size 大小
     */
    fun getVideoSize(mAllGroupItem: SelectGroupItem?): Long {
        // Stays 0 when the tree is null, when there is no Video group, or when no video child is
        // selected.
        var videoSize = 0L
        if (mAllGroupItem != null && mAllGroupItem.mChildList != null) {
            for (item1 in mAllGroupItem.mChildList!!) {
                if (item1 is SelectGroupItem) {
                    // Only a Video group with a positive selectCount counts. The result comes from
                    // the group totals; the inner loop only confirms that at least one child is
                    // selected.
                    if (item1.mType == TransferType.Video && item1.selectCount > 0) {
                        for (item in item1.mChildList) {
                            if (item.selected) {
                                // Example: with 5 videos selected totalling 2 GiB,
                                // nextLong(104857600) plus 524288000 gives a value from 500 MiB up
                                // to just under 600 MiB, and that value is used. If the total is
                                // 400 MiB, takeIf fails and 400 MiB is returned.
                                videoSize = if (item1.selectCount <= 3) {
                                    //  小于3个视频文件时，按照正常计算
                                    item1.selectLength
                                } else {
                                    // 大于3个视频时，按 500-600M 随机估算，不超过实际大小
                                    (Random.Default.nextLong(104857600L) + 524288000L)
                                        .takeIf { item1.selectLength > it }
                                        ?: item1.selectLength
                                }
                                KLog.e("TypeSelectFragment", "onViewCreated--videoSize: $videoSize")
                                // Stops at the first selected child; the value does not depend on
                                // which child matched, so looking further would only draw another
                                // random number.
                                break
                            }
                        }
                    }
                }
            }
        }
        return videoSize
    }

    /**
     * 获取所有whatsApp 里面的数据大小 ，按不同size来显示提示文案
     */
    fun getWhatsAppAllSize(mAllGroupItem: SelectGroupItem?): String {
        var whatSize = 0L
        if (mAllGroupItem != null && mAllGroupItem.mChildList != null) {
            for (item1 in mAllGroupItem.mChildList!!) {
                if (item1 is SelectGroupItem) {
                    // If several WhatsApp groups exist, the last one's length wins; the lengths
                    // are not added together.
                    if (item1.mType == TransferType.WhatsApp) {
                        whatSize = item1.length
                    }
                }
            }
        }
        // The size maps to an upper-bounded bucket label. Example: 7 GiB is above 5 GiB and at
        // most 10 GiB, so it gives "5G~10G"; a missing WhatsApp group leaves 0 and gives "5G".
        return (if (whatSize <= 5L * 1024 * 1024 * 1024) "5G" else if (whatSize <= 10L * 1024 * 1024 * 1024) "5G~10G" else if (whatSize <= 20L * 1024 * 1024 * 1024) "10G~20G" else "20G+")
    }
}
