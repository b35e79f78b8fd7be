/*
 * Lets the user pick which kinds of phone data to transfer, then gates the move to the connect
 * screen behind a Play Billing subscription check. The type list comes from TypeSelectViewModel,
 * is filtered for an iOS peer and rolled into one SelectGroupItem, whose selected size and count
 * drive the totals, the select-all icon and the done button. Pressing done checks the selected
 * size against the peer's free space, then either starts payment or opens ConnectActivity
 * directly. Payment runs through BillingManager: launchPay queries the subscription sku, purchase
 * callbacks set the purchased flags, and goNext only navigates while isClickSubmit marks a pending
 * user request.
 */
package mt.cydalin.mobiletrans.send

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import java.util.Locale

import kotlinx.coroutines.launch

import mt.cydalin.mobiletrans.ImageViewWrapper
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.billing.OrderManager
import mt.cydalin.mobiletrans.billing.PricePercent
import mt.cydalin.mobiletrans.connect.ConnectActivity
import mt.cydalin.mobiletrans.databinding.FragmentSendSelectBinding
import mt.cydalin.mobiletrans.send.progress.ProgressRecyclerViewAdapter
import mt.cydalin.mobiletrans.send.select.GridSelectFragment
import mt.cydalin.mobiletrans.send.select.OnSelectCallback
import mt.cydalin.mobiletrans.send.select.SelectGroupItem
import mt.cydalin.mobiletrans.send.select.TypeSelectRecyclerViewAdapter
import mt.cydalin.mobiletrans.send.select.TypeSelectViewModel
import mt.cydalin.mobiletrans.send.select.ViewModelFactory
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.billing.BillingConstants
import cydalin.billing.BillingManager
import cydalin.common.klog.KLog
import cydalin.common.utils.AppFlyerEventHelper
import cydalin.common.utils.DeviceUuidFactory
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.NetUtils
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.Util
import cydalin.common.widget.CustomDialog
import cydalin.common.widget.MaxHeightRecyclerView
import cydalin.common.widget.MyContentLinearLayoutManager
import cydalin.data.transfer.management.CodeFactory
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferStartHelp
import cydalin.data.transfer.management.bean.DeviceInfo
import cydalin.data.transfer.management.data.TransferDatabase
import cydalin.web.file.transfer.UISaveUtils

/**
 * Serves as the adapter's selection callback and as the listener BillingManager reports to; of its
 * billing callbacks, only onPurchasesUpdated changes state here.
 */
class SendDataTypeSelectFragment : BaseTitleFragment(), OnSelectCallback,
    BillingManager.BillingUpdatesListener {

    /**
     * What a purchase reported by the store comes to: the bought sku, or a cancelled purchase.
     */
    interface PayCallBack {
        fun success(sku: String)
        fun cancel()
    }

    /**
     * Discount list from OrderManager.getPricePercent; it stays null until that request succeeds,
     * and the billing dialog then falls back to the static PricePercent list.
     */
    private var pricePercentList: List<PricePercent>? = null

    /**
     * Cleared by onErrorResponse; showBillDialogSecondStep reads it only to choose what to log
     * when no sku details are at hand.
     */
    internal var isBillingAvaliable = true

    /**
     * Starts from the saved try flag, so a device not marked as trying counts as having bought the
     * lifetime item; a purchase of SKU_GOLD_YEARLY also sets it.
     */
    private var isPurchasedLifeTime: Boolean = !UISaveUtils.getIsTry()
    private var isPurchasedSubs: Boolean = false
    internal val mHandler = Handler(Looper.getMainLooper())

    internal val billHandler = Handler(Looper.getMainLooper())

    /**
     * Marks that the user asked to go on; goNext does nothing unless it is set and clears it, so
     * one request opens ConnectActivity at most once even if purchase updates arrive again.
     */
    private var isClickSubmit: Boolean = false


    private var isBuyRightNow = false
    /**
     * Reset on each press of done and filled only for a non-Android peer; in this class it is only
     * logged.
     */
    private var videoLength = 0L

    /**
     * The only sku launchPay queries, as a subscription (billingType).
     */
    private val mPayItem = BillingConstants.SKU_SUS_YEARLY

    private val billingType = BillingClient.SkuType.SUBS
    private lateinit var mAdapter: TypeSelectRecyclerViewAdapter
    internal var mSkuDetailsList: HashMap<String, SkuDetails>? = null
    private lateinit var viewModel: TypeSelectViewModel
    private var mAllGroupItem: SelectGroupItem? = null
    /**
     * Copy of the total selected size, refreshed by updateUi only while something is selected;
     * checkToNextPage compares it to the peer's free space.
     */
    private var selectLength = 0L

    private lateinit var mBillingManager: BillingManager

    private lateinit var fragmentSendSelectListBinding: FragmentSendSelectBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater rather than the inflater argument, and
        // without a parent; the binding is kept in a field for every later view access.
        fragmentSendSelectListBinding = FragmentSendSelectBinding.inflate(layoutInflater)
        mAdapter = TypeSelectRecyclerViewAdapter(this, this, ArrayList())
        // A calendar or contacts row without its read permission asks for it; once granted, that
        // type is scanned again.
        mAdapter.requestPermissionClickListener = object : TypeSelectRecyclerViewAdapter.RequestPermissionClickListener {
            override fun onRequest(mType: TransferType) {
                // Any type other than Calendar is treated as contacts here.
                val permission = if (mType == TransferType.Calendar) Manifest.permission.READ_CALENDAR else Manifest.permission.READ_CONTACTS
                XXPermissions.with(this@SendDataTypeSelectFragment).permission(permission).request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (mType == TransferType.Calendar) viewModel.requestCalendar() else viewModel.requestContacts()
                    }

                    // A refusal leaves the row as it was; no retry is made.
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    }
                })
            }
        }
        val view = fragmentSendSelectListBinding.list
        view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = mAdapter
        return fragmentSendSelectListBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same screen serves both sides: the new phone receives and the old one sends.
        val title =
            if (ConstantInfo.isNewPhone) getString(R.string.receive_data) else getString(R.string.send_data)

        initToolBar(view, title)
        fragmentSendSelectListBinding.selectDoneButton.setOnClickListener { checkToNextPage() }
    }

    /**
     * 检查所选内容及对方存储空间，满足条件后进入支付流程或连接界面
     */
    private fun checkToNextPage() {
        // Cleared first so an estimate from an earlier press does not carry over.
        videoLength = 0
        SendDataTypeSelectHelper.collectCheckToNextPage()
        // No group or an empty one is only logged; updateUi keeps the done button disabled in that
        // state anyway.
        if (mAllGroupItem == null || mAllGroupItem!!.isEmpty()) {
            KLog.e("TypeSelectFragment", "onViewCreated: selectList is empty")
        } else {
            KLog.e("TypeSelectFragment", "onViewCreated: selectList is not empty")

            if (!ConstantInfo.remoteAndroid) {
                // 视频超过3个时按500M~600M之间的随机值估算，且不超过实际大小
                videoLength = SendDataTypeSelectHelper.getVideoSize(mAllGroupItem)
                KLog.d("onSelectChange--length = " + TransferTool.getSizeString(requireContext(), videoLength))
            }

            // A remoteAvailable of 0 skips the check. Example: 5 GB selected against 4 GB free
            // shows the out-of-storage dialog, reports it and returns; 5 GB against 5 GB is
            // blocked too, since the test is >=.
            if (selectLength >= ConstantInfo.remoteAvailable && ConstantInfo.remoteAvailable != 0L) {
                KLog.e("TAGTRANS_TRANSFER_MAIN", "onViewCreated: selectLength@@--" + mAllGroupItem?.selectLength)
                KLog.e("TAGTRANS_TRANSFER_MAIN", "onViewCreated: videoLength@@--$videoLength")
                KLog.e(
                    "TAGTRANS_TRANSFER_MAIN",
                    "onViewCreated: selectLength+videoLength--" + mAllGroupItem?.let {
                        it.selectLength + videoLength
                    })
                val activity = activity
                // The tip names the group's current selected size, not the cached selectLength and
                // not the video estimate.
                val tips = activity?.getString(
                    R.string.outStorage, TransferTool.getSizeString(
                        requireContext(), mAllGroupItem!!.selectLength
                    )
                )

                // The report texts differ only by whether the peer is Android or iOS.
                if (ConstantInfo.remoteAndroid) {
                    emailReportAppInfo(
                        "TYLE_SELECT_TRANS",
                        "Android_Android_Start_Transfer-Not_Enough_Storage--Detail--$tips"
                    )
                } else {
                    emailReportAppInfo(
                        "TYLE_SELECT_TRANS",
                        "Android_iOS_Start_Transfer-Not_Enough_Storage--Detail--$tips"
                    )
                }
                CustomDialog.Show(activity, tips, R.string.got_it, true, NextPageDialogCallBack())
                return
            } else {
                // Selection info is gathered only on this path, before payment or connect.
                SendDataTypeSelectHelper.collectSelectInfo(mAdapter)
                // Payment is required unless this is a face transfer on the sending side; that
                // case opens ConnectActivity directly, with the same extras goNext uses.
                if (!ConstantInfo.isFaceTrans || ConstantInfo.isReceive) {
                    launchPay()
                } else {
                    if (ConstantInfo.isClickIphone) {
                        val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                        intent.putExtra("SHOW_IPHONE", true)
                        startActivity(intent)
                    } else {
                        val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                        intent.putExtra("SHOW_CAPTURE", true)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is created here, after onCreateView, so the permission callback and
        // loadingPhoneData depend on this having run.
        viewModel =
            ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
        KLog.e("SELECT_TEST", "onActivityCreated: income")
        // Creates mBillingManager, which onResume and onDestroy use; the lifecycle runs this
        // before either of them.
        showInitData()
        // Phone data loading starts in a coroutine through startPhoneDataLoading, after the view
        // model exists.
        launch { startPhoneDataLoading(this@SendDataTypeSelectFragment) }

        // Select-all sets every child to the opposite of the group's combined state, then
        // refreshes the totals and redraws every row.
        fragmentSendSelectListBinding.imageAll.setOnClickListener {
            if (mAllGroupItem != null) {
                if (mAllGroupItem?.selected!!) {
                    mAllGroupItem?.changeSelected(false)
                } else {
                    mAllGroupItem?.changeSelected(true)
                }
                onSelectChange()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 换一个
     */
    private fun switchToNewPhone() {
        // Runs on a background thread because it reads the transfer database and sends over the
        // socket. The device info tells the peer that this phone now takes the new-phone role;
        // lastTransfer is the id of the first record the DAO returns and stays unset when there is
        // none. The local role flag changes only after the send succeeds, and any failure is only
        // logged, leaving the role as it was.
        GlobalExecutorService.execute(Runnable {
            try {
                val deviceInfo = DeviceInfo()
                deviceInfo.from = 1
                deviceInfo.newPhone = true
                deviceInfo.change = true
                deviceInfo.deviceUUID = DeviceUuidFactory.getDeviceUuid(context).toString()
                deviceInfo.phoneBrand = Util.getPhoneBrand()
                deviceInfo.available = FileUtils.getAvailable()
                deviceInfo.isTry = false
                val infoRequestDao = TransferDatabase.getDb(context).transferInfoRequestDao()
                val requestList = infoRequestDao.all
                if (requestList.isNotEmpty()) {
                    deviceInfo.lastTransfer = requestList[0].id
                }
                val msg = CodeFactory.encode(deviceInfo)
                ConstantInfo.getBaseSocketManager().send(msg, 11)
                ConstantInfo.isNewPhone = true
                ConstantInfo.notifyChange()
            } catch (e: Exception) {
                KLog.e("switchToNewPhone" , "switchToNewPhone: " + e.localizedMessage)
            }
        }
        )
    }

    override fun onResume() {
        super.onResume()
        // The buttons are refreshed before the purchase check, which may itself start payment.
        updateUi()
        prepareOrCheckPayInfoAndTranslateData()
    }

    /**
     * 初始化计费管理及界面状态，并获取价格折扣信息
     */
    private fun showInitData() {
        // This fragment is the listener, so setup, consumption and purchase updates come back to
        // it.
        mBillingManager = BillingManager(activity, this)
        // The list stays hidden behind the empty placeholder until loadingPhoneData gets data.
        fragmentSendSelectListBinding.llEmpty.visibility = View.VISIBLE
        fragmentSendSelectListBinding.list.visibility = View.GONE
        if (ConstantInfo.remoteAndroid) {
            fragmentSendSelectListBinding.llChooseAndroid.visibility = View.VISIBLE
        } else {
            fragmentSendSelectListBinding.llChooseAndroid.visibility = View.GONE
        }
        // Failures are ignored; the billing dialog then uses the static list.
        OrderManager.getInstance().getPricePercent(object : RequestCallBack<List<PricePercent>> {
            override fun success(pricePercent: List<PricePercent>) {
                try {
                    pricePercentList = pricePercent
                } catch (e: Exception) {
                }
            }

            override fun onError(errorMsg: String) {

            }
        })
    }

    override fun onSelectChange() {
        updateUi()
        // With no group yet, let yields null and the size text is cleared.
        fragmentSendSelectListBinding.sizeInfo.text =
            mAllGroupItem?.selectLength?.let { TransferTool.getSizeString(requireContext(), it) }
        // An empty selection shows the empty_min text instead of a time estimate for zero bytes.
        if (null != mAllGroupItem && mAllGroupItem?.selectLength == 0L) {
            fragmentSendSelectListBinding.timeInfo.text = getString(R.string.empty_min)
        } else {
            fragmentSendSelectListBinding.timeInfo.text =
                mAllGroupItem?.selectLength?.let { TransferTool.getTimeString(requireContext(), it, 3145728L) }
        }
        mAllGroupItem?.let { fragmentSendSelectListBinding.imageAll.setImageResource(TransferTool.getSelectStateIcon(it)) }
    }

    private fun updateUi() {
        // Disabled when there is no group, when it is empty or when none of its items is selected.
        if (mAllGroupItem == null || mAllGroupItem!!.isEmpty() || mAllGroupItem?.selectCount == 0) {
            fragmentSendSelectListBinding.selectContainer.alpha = 0.4f
            fragmentSendSelectListBinding.selectDoneButton.isEnabled = false
            fragmentSendSelectListBinding.selectDoneButton.setTextColor(resources.getColor(R.color.text_secondary))
            fragmentSendSelectListBinding.selectDoneButton.setBackgroundResource(R.drawable.shape_button_unable)
        } else {
            fragmentSendSelectListBinding.selectContainer.alpha = 1f
            fragmentSendSelectListBinding.selectDoneButton.isEnabled = true
            fragmentSendSelectListBinding.selectDoneButton.setTextColor(resources.getColor(R.color.white))
            fragmentSendSelectListBinding.selectDoneButton.setBackgroundResource(R.drawable.normal_button)
            // selectLength is refreshed only here, so after everything is unselected it keeps the
            // last non-zero total while the button stays disabled.
            mAllGroupItem?.let { selectLength = it.selectLength }
        }
    }

    /**
     * 加载可供选择的手机数据
     */
    internal fun loadingPhoneData() {

        // The observer rebuilds the group from each list the view model posts, filtered first, and
        // closes the loading dialog.
        viewModel.getSelectData().observe(viewLifecycleOwner,
            Observer<MutableList<SelectGroupItem>> { list ->
                KLog.e("SELECT_TEST", "onActivityCreated: " + list.size)
                fragmentSendSelectListBinding.llEmpty.visibility = View.GONE
                fragmentSendSelectListBinding.list.visibility = View.VISIBLE
                KLog.e("validType", "onActivityCreated:getSelectData-- ")
                validType(list)
                mAdapter.update(list)
                mAllGroupItem = SelectGroupItem()
                for (item in list) {
                    mAllGroupItem?.addChild(item)
                }
                onSelectChange()
                dismissLoadingDialog()
            })
        // A list the view model already holds is applied at once, the same way, without waiting
        // for the next post; this path leaves the loading dialog as it is.
        viewModel.getSelectData().value?.let {
            fragmentSendSelectListBinding.llEmpty.visibility = View.GONE
            fragmentSendSelectListBinding.list.visibility = View.VISIBLE
            KLog.e("validType", "onActivityCreated:list != null ")
            validType(it)
            mAdapter.update(it)
            mAllGroupItem = SelectGroupItem()
            for (item in it) {
                mAllGroupItem?.addChild(item)
            }
            onSelectChange()
        }
        // Then asks for a full load for the peer's platform and the face-transfer mode; results
        // arrive through the observer.
        viewModel.requestAllDate(ConstantInfo.remoteAndroid, ConstantInfo.isFaceTrans)
        val helpInstance = TransferStartHelp.getInstance()
        // A pending transfer-again state offers to resume once the list is set up.
        if (TransferStartHelp.TransferAgain.YES === helpInstance.transferAgainState) {
            showTransferAgainDialog()
        }
    }

    private fun validType(it: List<SelectGroupItem>?) {
        KLog.e("validType", "validType: " + it?.size)
        it?.let {list ->
            val it = (list as MutableList<SelectGroupItem>).iterator()
            while (it.hasNext()) {
                val next = it.next()
                // Only for an iOS peer are types whose ios flag is false removed; for an Android
                // peer the list stays whole.
                if (!ConstantInfo.remoteAndroid && !next.mType.ios) {
                    it.remove()
                }
            }
        }

    }

    private fun showTransferAgainDialog() {
        val transferAgainView = LayoutInflater.from(context).inflate(R.layout.transfer_dialog_view, null)
        CustomDialog.Show(activity, getString(R.string.transfer_again_tip), R.string.transfer_again_yes, R.string.transfer_again_no, transferAgainView, TransferAgainCallback(this))

        // The dialog's list starts empty; CollectFailedRunnable receives the items and the adapter
        // and runs on the background executor.
        val recyclerView = transferAgainView.findViewById<MaxHeightRecyclerView>(R.id.recycler_view)
        val items = ArrayList<TypeItem>()
        val tadapter = ProgressRecyclerViewAdapter(requireContext(), items, false)
        val context_ = recyclerView.context
        val layoutManager = MyContentLinearLayoutManager(context_)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = tadapter

        // Caps the list at 280 dp; on a screen of density 3 that is 840 px.
        recyclerView.setMaxHeight(dp2px(requireContext(), 280f))

        GlobalExecutorService.execute(CollectFailedRunnable(this, items, tadapter))
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        // Rounds to the nearest pixel: 280 dp at density 2.625 gives 735.0, plus 0.5 is 735.5,
        // truncated to 735.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    internal fun showBillDialogFirst() {

        // Any non-OK client state is reported as an error and no dialog is shown.
        if (mBillingManager.billingClientResponseCode != BillingClient.BillingResponseCode.OK) {
            KLog.e("Billing", "handleMessage: onErrorResponse--" + mBillingManager.billingClientResponseCode)
            onErrorResponse(mBillingManager.billingClientResponseCode)
            return
        }
        // Either kind of purchase skips the dialog and goes on, as long as a request is pending
        // (isClickSubmit).
        if (isPurchasedLifeTime || isPurchasedSubs) {
            KLog.e("Billing", "handleMessage: goNextTest--isPurchased")
            goNext(false)
        } else {
            showBillDialogSecondStep()
        }
    }


    private fun showBillDialogSecondStep() {

        // Without sku details no price can be shown: the user gets the net_err toast and the logs
        // record which cause fits.
        if (mSkuDetailsList == null || mSkuDetailsList!!.isEmpty()) {
            showErrTips()
            KLog.e("Billing", "handleMessage: mSkuDetailsList is null")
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

        } else {
            KLog.e("Billing", "handleMessage: showBillingDailog--")
            showBillingDailog()
        }
    }

    private fun showBillingDailog() {
        // Any earlier dialog is dismissed first, so only one is on screen.
        if (mDialog != null) {
            mDialog?.dismiss()
            mDialog = null
        }
        KLog.e("Billing", "showBillingDailog--isBillingAvaliable is true")
        // A finishing activity gets no dialog and no show-buy report; mDialog then stays null.
        if (activity?.isFinishing == false) {
            SendDataTypeSelectHelper.collectShowBuy()
            // The dialog gets the sku details, the yearly sku, the discount list (the fetched one,
            // or else the static list, which is empty before the price server answered) and the
            // billing manager.
            mDialog = SendDataTypeSelectHelper.createBillingDialog(
                requireActivity(),
                mSkuDetailsList!!,
                mPayItem,
                pricePercentList ?: PricePercent.getPricePercentList(),
                ImageViewWrapper(null),
                mBillingManager
            )
        }
    }

    private fun prepareOrCheckPayInfoAndTranslateData() {
        // Purchases are queried only with a connected client; the answer arrives in
        // onPurchasesUpdated, which sets the purchased flags but navigates only if isClickSubmit
        // is set.
        if (mBillingManager.billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
            mBillingManager.queryPurchases()
        }
        KLog.e("Billing", "onResume: income " + mBillingManager.billingClientResponseCode)

        // A saved one-shot request to start payment: it is cleared before launchPay, so a later
        // resume does not start it again.
        if (SaveUtils.getInstance(UIUtils.getContext()).getBoolean("redirect buy", false)) {
            SaveUtils.getInstance(UIUtils.getContext()).putBoolean("redirect buy", false)
            KLog.e("Billing", "onResume: lanchPay")
            launchPay()
        }
    }

    private fun launchPay() {
        val channel = ToolUtil.getChannel(requireContext())
        KLog.d("app channel:$channel")
        // Billing applies only to release builds whose channel name contains google in any case;
        // all others go on without paying.
        if (!UIUtils.isDebug() && channel.lowercase(Locale.getDefault()).contains("google")) {
            if (isNetworkErrThenShowMsg(UIUtils.getContext())) {
                return
            }
            // Set before the store is queried, so the purchase update that follows can call
            // goNext.
            isClickSubmit = true
            // Codes that compare above SERVICE_DISCONNECTED include OK and the store's other error
            // codes; codes at or below it mean the client is not connected. Both error branches
            // report the code the same way.
            if (mBillingManager.billingClientResponseCode > BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                KLog.e("Billing", "mBillingManager!!.billingClientResponseCode:" + mBillingManager.billingClientResponseCode)

                if (mBillingManager.billingClientResponseCode != BillingClient.BillingResponseCode.OK) {
                    KLog.e("Billing", "handleMessage: onErrorResponse--" + mBillingManager.billingClientResponseCode)
                    onErrorResponse(mBillingManager.billingClientResponseCode)
                } else {
                    // With a ready client, payment starts by asking for the details of the one
                    // subscription sku; SkuDetailsListener receives them.
                    val skuList = ArrayList<String>()
                    skuList.add(mPayItem)
                    addSkuRows(skuList, billingType)
                }
            } else {
                KLog.e("Billing", "handleMessage: mBillingManager init error:" + mBillingManager.billingClientResponseCode)
                onErrorResponse(mBillingManager.billingClientResponseCode)
            }
        } else {
            KLog.e("===== DEBUG or not google, ignore pay ===== ")
            // Set so the guard in goNext lets the call through.
            isClickSubmit = true
            goNext(false)
        }
    }

    private fun isNetworkErrThenShowMsg(context: Context): Boolean {
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtil.getInstance().showNetErrorToast(context)
            return true
        }
        return false
    }


    private fun addSkuRows(skusList: List<String>, billingType: String?) {
        KLog.e("Billing", "addSkuRows")
        // billingType must not be null here; the query is asynchronous and its result goes to
        // SkuDetailsListener, not back to the caller.
        mBillingManager.querySkuDetailsAsync(billingType!!, skusList,
            SkuDetailsListener(this))
    }

    /**
     * 进入连接界面，试用时进入图片选择界面
     */
    private fun goNext(isTry: Boolean) {
        // One navigation per request: the flag is cleared before anything starts.
        if (isClickSubmit) {
            isClickSubmit = false
            KLog.e("goNext", "goNextTest: " + isTry)
            // isTry leads to the trial picker; every call in this class passes false.
            if (isTry) {
                goTrail()
            } else {
                // With no activity attached nothing opens, though the flag is already cleared; the
                // extra is SHOW_IPHONE when the iPhone choice was clicked, otherwise SHOW_CAPTURE.
                activity?.let {
                    if (ConstantInfo.isClickIphone) {
                        val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                        intent.putExtra("SHOW_IPHONE", true)
                        it.startActivity(intent)
                    } else {
                        val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                        intent.putExtra("SHOW_CAPTURE", true)
                        it.startActivity(intent)
                    }
                }
            }
        }
    }

    private fun goTrail() {
        // The trial starts from an empty selection, then opens image picking in the Camera folder
        // when the view model has one, or else in its album.
        mAllGroupItem?.let {
            it.changeSelected(false)
            onSelectChange()
            mAdapter.notifyDataSetChanged()
        }
        val fragment: Fragment = if (viewModel.getCamera().isEmpty()) {
            GridSelectFragment.newInstance("image", viewModel.getAlbum(), "isTry")
        } else {
            GridSelectFragment.newInstance("image", "Camera", "isTry")
        }
        val transaction = parentFragmentManager.beginTransaction()
        // Replaces the container's content and goes on the back stack, so back returns to this
        // list.
        transaction.replace(R.id.container, fragment, "FileSelect").addToBackStack(null).commit()
    }


    private fun onErrorResponse(responseCode: Int) {
        // Marks billing unavailable for the rest of this fragment's life; nothing here sets it
        // back.
        this.isBillingAvaliable = false
        KLog.e("Billing", "onErrorResponse: $responseCode")
        // The helper turns the code into a reason, which billErrResponse reports through
        // emailReportAppInfo.
        val reason = SendDataTypeSelectHelper.onBillingErrorResponse(responseCode, requireActivity())
        billErrResponse(reason, responseCode)
    }

    private fun showErrTips() {
        ToastUtil.getInstance().show(getString(R.string.net_err))
    }

    private fun billErrResponse(reason: String, code: Int) {
        emailReportAppInfo("billing failed report", "HangUp_Fail_Msg--" + reason)
    }

    override fun onBillingClientSetupFinished() {
        KLog.e("Billing", "onBillingClientSetupFinished")

    }

    override fun onConsumeFinished(token: String?, result: Int) {
        KLog.e("Billing", "token$token  result:$result")
    }

    override fun onPurchasesUpdated(purchaseList: MutableList<Purchase>?) {
        // A null or empty list is only logged.
        if (purchaseList != null && purchaseList.isNotEmpty()) {
            SendDataTypeSelectHelper.onPurchasesUpdated(purchaseList, mBillingManager, object : PayCallBack {
                override fun success(sku: String) {
                    // SKU_GOLD_YEARLY counts as the lifetime purchase and clears the saved try
                    // flag, so a new fragment starts as purchased; any other sku counts as a
                    // subscription for this fragment only.
                    if (sku == BillingConstants.SKU_GOLD_YEARLY) {
                        isPurchasedLifeTime = true
                        UISaveUtils.setIsTry(false)
                    } else {
                        isPurchasedSubs = true
                    }
                    // Navigation and the success reports happen only for a pending user request;
                    // purchases found by the onResume query only set flags.
                    if (isClickSubmit) {
                        SendDataTypeSelectHelper.collectBuySuccess()
                        KLog.e("Billing", "handleMessage: goNextTest--isClickSubmit")
                        goNext(false)
                        collectBuySuccessActionToFlyer(sku)
                    }
                }

                override fun cancel() {
                    emailReportAppInfo("billing failed report", "User Cancled")
                }
            })
        } else {
            KLog.e("Billing", "purchaseState is empty")
        }
    }

    private fun collectBuySuccessActionToFlyer(sku: String) {
        // A sku missing from the details map sends no event.
        val skuDetails = mSkuDetailsList!![sku]
        if (null != skuDetails) {
            AppFlyerEventHelper.addBuySuccessActionToFlyer(UIUtils.getContext(), skuDetails)
        }
    }

    override fun onDestroy() {
        KLog.e("Billing", "Destroying helper.")
        // Releases the billing client before the fragment itself is destroyed.
        mBillingManager.destroy()
        super.onDestroy()

    }


    companion object {

        const val DIALOG_INIT = 0x123

        fun newInstance(): SendDataTypeSelectFragment = SendDataTypeSelectFragment()

    }
}
