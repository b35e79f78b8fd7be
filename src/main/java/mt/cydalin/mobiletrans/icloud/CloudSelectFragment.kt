/*
 * Lists the data categories that CloudManager reports as selectable rows under one parent group,
 * and keeps the size, time estimate, select-all icon and import button in step with the selection.
 * Pressing import checks the network and the billing client state, then queries "subs" SKU details
 * for a list picked from SendDataTypeSelectHelper's purchase flags. The query callback posts back
 * to the main thread, which either goes straight on (already purchased) or shows the billing
 * dialog built from the fetched SKU map. Purchase results come back through onPurchasesUpdated,
 * which records the purchase and, when import was pressed, prepares downloads and replaces this
 * screen with CloudProgressFragment. isClickSubmit, the two purchase flags and mSkuDetailsList are
 * the state these steps share.
 */
package mt.cydalin.mobiletrans.icloud

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import mt.cydalin.mobiletrans.ImageViewWrapper
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.billing.PricePercent
import mt.cydalin.mobiletrans.databinding.FragmentCloudSelectBinding
import mt.cydalin.mobiletrans.send.SendDataTypeSelectFragment
import mt.cydalin.mobiletrans.send.SendDataTypeSelectHelper
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.select.SelectGroupItem
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.base.data.management.SelectItem
import cydalin.billing.BillingConstants
import cydalin.billing.BillingManager
import cydalin.common.klog.KLog
import cydalin.common.utils.AppFlyerEventHelper
import cydalin.common.utils.NetUtils
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.icloud.data.management.CloudManager
import cydalin.icloud.data.management.CloudType
import cydalin.web.file.transfer.UISaveUtils

/**
 * Acts as the adapter's OnSelectCallback, so row changes call onSelectChange, and as
 * BillingManager's listener, so purchase results reach onPurchasesUpdated.
 */
class CloudSelectFragment : BaseTitleFragment(), CloudSelectRecyclerViewAdapter.OnSelectCallback,
    BillingManager.BillingUpdatesListener {
    /*
    * 支付相关
    * */
    private lateinit var mBillingManager: BillingManager

    //    商品信息
    private var mSkuDetailsList: HashMap<String, SkuDetails>? = null

    /*
    *折扣信息
    * */
    private var pricePercentList: List<PricePercent>? = null

    // 商品id
    private var mPayItem: String = BillingConstants.SKU_SUS_YEARLY

    //商品类型
    private val billingType: String = "subs"

    //支付连接成功
    private var isBillingAvaliable: Boolean = true

    /**
     * Main-looper handler; the SKU query callback posts showBillDialogFirst through it because
     * that path shows dialogs and commits fragment transactions.
     */
    private val billHandler: Handler = Handler(Looper.getMainLooper())

    //点击了支付按钮
    private var isClickSubmit = false
    /**
     * Starts as the inverse of UISaveUtils.getIsTry(); a successful SKU_GOLD_YEARLY purchase sets
     * it and also calls setIsTry(false), so a later instance starts with it true and skips the
     * dialog.
     */
    private var isPurchasedLifeTime: Boolean = !UISaveUtils.getIsTry()//支付了终身会员
    /**
     * Starts false for each instance and is set by a successful purchase of any SKU other than
     * SKU_GOLD_YEARLY.
     */
    private var isPurchasedSubs: Boolean = false//支付了订阅

    private lateinit var fragmentSendSelectListBinding: FragmentCloudSelectBinding
    private lateinit var mAdapter: CloudSelectRecyclerViewAdapter
    /**
     * Root group whose children are the category rows; totals, select-all state and the download
     * list are all read from it, and it stays null until onViewCreated.
     */
    private var mAllGroupItem: SelectGroupItem? = null
    /**
     * 传递图片
     */
    private var imgEventIv: ImageView? = null

    companion object {
        fun newInstance() = CloudSelectFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentSendSelectListBinding = FragmentCloudSelectBinding.inflate(layoutInflater)
        // The adapter starts empty; rows arrive through update() in onViewCreated.
        mAdapter = CloudSelectRecyclerViewAdapter(this, this, ArrayList())
        fragmentSendSelectListBinding.list.let{
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }

        return fragmentSendSelectListBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the button's enabled state on every resume, using the selection held in
        // mAllGroupItem.
        updateUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view,getString(R.string.choose_items))
        // These shared helper flags are reset each time the view is created, overwriting values
        // another screen may have left. With -1 and false, getSkuListCanBuy takes its first branch
        // and also appends SKU_SUS_YEARLY.
        SendDataTypeSelectHelper.isPurchasedWaOrWb = -1
        SendDataTypeSelectHelper.isBuyMobileTrans = false
        SendDataTypeSelectHelper.fromICloud = true
        //更新界面的文字内容 import
        fragmentSendSelectListBinding.selectDoneButton.text = getString(R.string.import_data)
        // The button is disabled by updateUi while nothing is selected, so this handler runs only
        // with a selection.
        fragmentSendSelectListBinding.selectDoneButton.setOnClickListener {
            sendDateCollectEvent("iCloud_import_Click","")
            launchPay()
        }

        var list: MutableList<SelectGroupItem> = ArrayList()

        mAllGroupItem = SelectGroupItem()
        val cloudManager = CloudManager.getInstance()

        // Each cloud type becomes one group with its mapped transfer type and leaf count and size.
        // It is added both under the root (for totals and select-all) and to the adapter's list.
        for (item in cloudManager.typeList) {
            val groupItem = SelectGroupItem()
            groupItem.mType = CloudType.getTransferType(item.type)
            groupItem.initLeaf(item.count, item.size, item)
            mAllGroupItem?.addChild(groupItem)
            list.add(groupItem)
        }
        mAdapter.update(list)
        // Runs once so the size, time, icon and button reflect the initial selection before any
        // tap.
        onSelectChange()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // BillingManager is created here, after onViewCreated. launchPay and onDestroy use it
        // directly, while onPurchasesUpdated checks isInitialized first.
        mBillingManager = BillingManager(activity, this)
        fragmentSendSelectListBinding.imageAll.setOnClickListener {
            if (mAllGroupItem != null) {
                // Flips the root's selection. The whole list is then redrawn with
                // notifyDataSetChanged because the adapter is not told which rows changed.
                if (mAllGroupItem?.selected!!) {
                    mAllGroupItem?.changeSelected(false)
                } else {
                    mAllGroupItem?.changeSelected(true)
                }
                onSelectChange()
                mAdapter.notifyDataSetChanged()
            }        }
    }

    override fun onSelectChange() {
        updateUi()
        // Size text comes from the root's selectLength and time text from selectCount with 3L
        // passed as the third argument. Both are set to null text while the root is null.
        fragmentSendSelectListBinding.sizeInfo.text = mAllGroupItem?.selectLength?.let { length ->
            TransferTool.getSizeString(requireContext(), length)
        }
        fragmentSendSelectListBinding.timeInfo.text = mAllGroupItem?.selectCount?.let { count ->
            TransferTool.getTimeString(
                requireContext(),
                count.toLong(),
                3L
            )
        }
        mAllGroupItem?.let { allItem ->
            fragmentSendSelectListBinding.imageAll.setImageResource(
                TransferTool.getSelectStateIcon(
                    allItem
                )
            )
        }
    }

    private fun updateUi() {
        // Dims the container to 0.4 alpha and disables import when the root is missing, has no
        // children, or has nothing selected. For example, three categories with none ticked give
        // selectCount 0 and a disabled button.
        if (mAllGroupItem==null || mAllGroupItem!!.isEmpty() || mAllGroupItem!!.selectCount == 0) {
            fragmentSendSelectListBinding.selectContainer.alpha = 0.4f
            fragmentSendSelectListBinding.selectDoneButton.isEnabled = false
            fragmentSendSelectListBinding.selectDoneButton.setTextColor(resources.getColor(R.color.text_secondary))
            fragmentSendSelectListBinding.selectDoneButton.setBackgroundResource(R.drawable.shape_button_unable)
        } else {
            fragmentSendSelectListBinding.selectContainer.alpha = 1f
            fragmentSendSelectListBinding.selectDoneButton.isEnabled = true
            fragmentSendSelectListBinding.selectDoneButton.setTextColor(resources.getColor(R.color.white))
            fragmentSendSelectListBinding.selectDoneButton.setBackgroundResource(R.drawable.normal_button)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.d("Billing", "Destroying helper.")
        // Relies on onActivityCreated having run; an unset lateinit field throws when read.
        mBillingManager.destroy()

        if (imgEventIv != null) {
            // Clears the bitmap before dropping the reference to the view.
            imgEventIv!!.setImageBitmap(null)
        }
        imgEventIv = null
    }

    //启动支付，商品参数
    //先判断网络
    //获取购买信息和价钱
    private fun launchPay() {
        // When offline this shows a toast and returns before isClickSubmit is set, so no later
        // purchase event will navigate.
        if (isNetworkErrThenShowMsg(UIUtils.getContext())) {
            return
        }
        // Set before the query so that goNext, reached after the query or after a purchase
        // success, is allowed to navigate; goNext resets it.
        isClickSubmit = true
        // Only an OK code leads to the SKU query. Codes above -1 that are not OK, and codes of -1
        // or lower, both go to onBillingErrorResponse.
        if (mBillingManager.billingClientResponseCode > -1) {
            KLog.e(
                "Billing",
                "mBillingManager!!.billingClientResponseCode:" + mBillingManager.billingClientResponseCode
            )
            if (mBillingManager.billingClientResponseCode != BillingClient.BillingResponseCode.OK) {
                KLog.e(
                    "Billing",
                    "handleMessage: onErrorResponse--" + mBillingManager.billingClientResponseCode
                )
                onBillingErrorResponse(mBillingManager.billingClientResponseCode)
            } else {
                val skuList: MutableList<String> = ArrayList()
                skuList.add(mPayItem)
                //获取商品列表和价钱
                addSkuRows(getSkuListCanBuy(), billingType)
            }
        } else {
            KLog.e(
                "Billing",
                "handleMessage: mBillingManager init error:" + mBillingManager.billingClientResponseCode
            )
            onBillingErrorResponse(mBillingManager.billingClientResponseCode)
        }
    }

    /*
    * 从全家桶版本到各单个升级包版本和WA+或WB+（没有WA和WB+）
    * */
    private fun getSkuListCanBuy(): List<String> {
        val skuList: MutableList<String> = ArrayList()

        // Choice depends on isPurchasedWaOrWb: -1, 1 or 2; any other value adds nothing here.
        // Configured SKUs that are empty are skipped, except getSKU_GOLD_YEARLY and
        // getSKU_WB_GOLD_YEARLY, which are added unchecked. With the flags set in onViewCreated,
        // the list is GOLD_YEARLY, WB_GOLD_YEARLY, the literal WA id, WA_AND_WB if configured,
        // then SKU_SUS_YEARLY: four or five entries.
        when (SendDataTypeSelectHelper.isPurchasedWaOrWb) {
            -1 -> {//没有WA和WB+升级包
                skuList.add(AppKeyAndIdConfig.getInstance().getSKU_GOLD_YEARLY())
                skuList.add(AppKeyAndIdConfig.getInstance().getSKU_WB_GOLD_YEARLY())
                if (!SendDataTypeSelectHelper.isBuyMobileTrans) {
                        // A literal product id, queried alongside the configured ones.
                        skuList.add("wa_mt_whatsapp_annual_subscription")
                        if (!TextUtils.isEmpty(AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY())) {
                            skuList.add(AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY())
                        }
                } else {
                    if (!TextUtils.isEmpty(AppKeyAndIdConfig.getInstance().getSKU_BUY_WA_HAD_WB_GOLD_YEARLY())) {
                        skuList.add(AppKeyAndIdConfig.getInstance().getSKU_BUY_WA_HAD_WB_GOLD_YEARLY())
                    }
                    if (!TextUtils.isEmpty(AppKeyAndIdConfig.getInstance().getSKU_BUY_WB_HAD_WA_GOLD_YEARLY())) {
                        skuList.add(AppKeyAndIdConfig.getInstance().getSKU_BUY_WB_HAD_WA_GOLD_YEARLY())
                    }
                }
            }
            1 -> {//只有WA或WB+升级包
                if (!TextUtils.isEmpty(AppKeyAndIdConfig.getInstance().getSKU_BUY_WB_HAD_WA_GOLD_YEARLY())) {
                    skuList.add(AppKeyAndIdConfig.getInstance().getSKU_BUY_WB_HAD_WA_GOLD_YEARLY())
                }
                skuList.add(AppKeyAndIdConfig.getInstance().getSKU_WB_GOLD_YEARLY())
                if (!TextUtils.isEmpty(AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY())) {
                    skuList.add(AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY())
                }
            }
            2 -> {
                if (!TextUtils.isEmpty(AppKeyAndIdConfig.getInstance().getSKU_BUY_WA_HAD_WB_GOLD_YEARLY())) {
                    skuList.add(AppKeyAndIdConfig.getInstance().getSKU_BUY_WA_HAD_WB_GOLD_YEARLY())
                }
                skuList.add(AppKeyAndIdConfig.getInstance().getSKU_GOLD_YEARLY())
                if (!TextUtils.isEmpty(AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY())) {
                    skuList.add(AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY())
                }
            }
        }
        // SKU_SUS_YEARLY, the default mPayItem, is appended after whichever branch ran unless
        // isBuyMobileTrans is set.
        if (!SendDataTypeSelectHelper.isBuyMobileTrans){
                skuList.add(BillingConstants.SKU_SUS_YEARLY)
        }
        return skuList
    }

    /**
     * 获取商品列表和价钱
     */
    private fun addSkuRows(
        skusList: List<String>,
        billingType: String
    ) {
        KLog.e("Billing", "addSkuRows")
        // The callback always ends by posting showBillDialogFirst, whether the query succeeded,
        // came back empty or failed. Failure paths therefore still reach a toast or the error
        // handler.
        mBillingManager.querySkuDetailsAsync(
            billingType,
            skusList
        ) { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    // A fresh map is built on each successful non-empty result; an empty or failed
                    // result keeps the previous map. Repeated SKU ids overwrite one another.
                    mSkuDetailsList = HashMap()
                    for (skuDetails in skuDetailsList) {
                        KLog.e("Billing", "Adding sku:$skuDetails ")
                        KLog.e(
                            "Billing",
                            "Adding sku:" + skuDetails.price + skuDetails.sku + skuDetails.title
                        )
                        mSkuDetailsList!![skuDetails.sku] = skuDetails
                    }
                    // Undoes the false set by onBillingErrorResponse once prices load.
                    isBillingAvaliable = true
                } else {
                    KLog.e("Billing", "skuDetailsList is null")
                }
            } else {
                KLog.e(
                    "Billing",
                    "addSkuRows: onErrorResponse--" + billingResult.responseCode
                )
                // The failure is only reported here; the post below still runs.
                emailReportAppInfo("billing failed report", "addSkuRows: onErrorResponse--" + billingResult.responseCode)
            }
            billHandler.post(Runnable { showBillDialogFirst() })
        }
    }

    /**
     * 显示充值dialog逻辑
     */
    private fun showBillDialogFirst() {
        // Order matters: a client error is handled first, then an existing purchase goes straight
        // to goNext, and only otherwise is the dialog shown.
        if (mBillingManager.billingClientResponseCode != BillingClient.BillingResponseCode.OK) {
            KLog.e(
                "Billing",
                "handleMessage: onErrorResponse--" + mBillingManager.billingClientResponseCode
            )
            onBillingErrorResponse(mBillingManager.billingClientResponseCode)
        } else if (isPurchasedLifeTime || isPurchasedSubs) {
            KLog.e("Billing", "handleMessage: goNextTest--isPurchased")
            goNext()
        } else {
            showBillDialogSecondStep()
        }
    }

    /**
     * The dialog needs a non-empty SKU map; without one the user gets the net_err toast.
     */
    private fun showBillDialogSecondStep() {
        //拉起支付界面
        if (mSkuDetailsList == null || mSkuDetailsList!!.isEmpty()) {
            logBillingErrorInfo()
        } else {
            KLog.e("Billing", "handleMessage: showBillingDailog--")
            showBillingDailog()
        }
    }

    //没有网络没有支付信息
    private fun logBillingErrorInfo() {
        val errInfo = getString(R.string.net_err)
        showErrTips(errInfo)
        KLog.e("Billing", "handleMessage: mSkuDetailsList is null")
        // The toast always says net_err; these branches only choose log lines. With billing
        // available and the network down, only "net_err" is logged; with the network up and
        // billing available, nothing more is logged.
        if (isBillingAvaliable && !NetUtils.isNetworkAvailable(UIUtils.getContext())) {
            KLog.e("Billing", "handleMessage: net_err")
        } else {
            if (!NetUtils.isNetworkAvailable(UIUtils.getContext())) {
                KLog.e("Billing", "handleMessage: internet error")
            }
            if (!isBillingAvaliable) {
                KLog.e("Billing", "handleMessage: isBillingAvaliable is false")
            }
        }
    }

    private fun showErrTips(errInfo: String = getString(R.string.net_err)) {
        ToastUtil.getInstance().show(errInfo)
    }

    private fun showBillingDailog() {
        // Dismisses any earlier dialog so this fragment shows at most one billing dialog.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }

        // The discount list is loaded on first use and reused for later dialogs.
        if (pricePercentList == null) {
            pricePercentList = PricePercent.getPricePercentList()
        }
        // mSkuDetailsList is non-null here because showBillDialogSecondStep reaches this only with
        // a non-empty map.
        mDialog = SendDataTypeSelectHelper.createBillingDialog(
            requireActivity(),
            mSkuDetailsList!!,
            mPayItem,
            pricePercentList!!,
            ImageViewWrapper(imgEventIv),
            mBillingManager,
            true
        )
        // The dialog and its show event happen only while the host activity is not finishing.
        if (!activity?.isFinishing!!) {
            sendDateCollectEvent("iCloud_Show_Buy","")
            mDialog!!.show()
        }
    }

    /**
     * Returns true, after showing the network-error toast, when no network is available.
     */
    fun isNetworkErrThenShowMsg(context: Context): Boolean {
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtil.getInstance().showNetErrorToast(context)
            return true
        }
        return false
    }

    /*
    * 到传递进度页面
    * */
    private fun goNext() {
        // Purchase updates that arrive without an import press do not navigate. Clearing the flag
        // first makes a second call do nothing.
        if (isClickSubmit) {
            KLog.d("goNext", "finish bill goNext")
            isClickSubmit = false

            val cloudManager = CloudManager.getInstance()

            // Passes every child group of the root, not only the selected ones; each item carries
            // its own selection state.
            cloudManager.prepareDownload(mAllGroupItem?.mChildList)

            val fragment = CloudProgressFragment.newInstance()
            val fragmentManager = parentFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Replaces the screen in R.id.container with tag "Progress"; no back-stack entry is
            // added, so Back does not return here.
            fragmentTransaction.replace(R.id.container, fragment, "Progress")
            fragmentTransaction.commit()
        }
    }

    //支付错误
    private fun onBillingErrorResponse(responseCode: Int) {
        // Marks billing unavailable, which logBillingErrorInfo and addSkuRows read. The helper
        // turns the code into a message, which is then reported.
        isBillingAvaliable = false
        val errInfo = SendDataTypeSelectHelper.onBillingErrorResponse(responseCode,requireActivity())
        //添加发送邮件报错日志
        emailBillErrResponse(errInfo, responseCode)
    }

    /*
     * 点击支付失败,收集日志
     * */
    private fun emailBillErrResponse(reason: String, code: Int) {
        emailReportAppInfo("billing failed report", "HangUp_Fail_Msg--$reason")
    }

    private fun collectBuySuccessActionToFlyer(sku: String) {
        // Looks up the bought SKU's details for the AppsFlyer event; a SKU not in the map is
        // skipped.
        val skuDetails = mSkuDetailsList!![sku]
        if (skuDetails != null) {
            AppFlyerEventHelper.addBuySuccessActionToFlyer(
                UIUtils.getContext(),
                skuDetails
            )
        }
    }

    /**
     * Required by BillingUpdatesListener; setup completion needs no action here.
     */
    override fun onBillingClientSetupFinished() {

    }

    override fun onConsumeFinished(token: String?, result: Int) {

    }

    override fun onPurchasesUpdated(purchaseList: MutableList<Purchase>?) {
        // Ignores null or empty lists, and calls made before BillingManager exists.
        if (!::mBillingManager.isInitialized || purchaseList == null || purchaseList.size == 0) {
            return
        }
        SendDataTypeSelectHelper.onPurchasesUpdated(purchaseList, mBillingManager,object :SendDataTypeSelectFragment.PayCallBack{
            override fun success(sku: String) {
                // SKU_GOLD_YEARLY sets the lifetime flag and persists it through setIsTry(false);
                // every other SKU sets the subscription flag.
                if (sku == BillingConstants.SKU_GOLD_YEARLY) {
                    isPurchasedLifeTime = true
                    UISaveUtils.setIsTry(false)
                } else {
                    isPurchasedSubs = true
                }

                // The event, AppsFlyer report and navigation happen only when the purchase
                // followed an import press.
                if (isClickSubmit) {
                    sendDateCollectEvent("iCloud_Buy_Success","")
                    KLog.e("Billing", "handleMessage: goNextTest--isClickSubmit")
                    collectBuySuccessActionToFlyer(sku)
                    goNext()
                }
            }

            override fun cancel() {
                // A cancelled purchase is only reported; the user stays on this screen.
                emailReportAppInfo(
                    "billing failed report",
                    "User Cancled"
                )
            }

        })
    }
}
