package mt.cydalin.mobiletrans.ui.send.select

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson

import java.util.Locale

import kotlin.random.Random

import kotlinx.coroutines.launch

import mt.cydalin.baselibrary.utils.AppFlyerEventHelper
import mt.cydalin.baselibrary.utils.ToolUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.DeviceUuidFactory
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.common.utils.SaveUtils
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.common.utils.TransInterval
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.bean.BillInfoBean
import mt.cydalin.mobiletrans.core.logic.bean.DeviceInfo
import mt.cydalin.mobiletrans.core.logic.bean.PricePercent
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.TransferDatabase
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp
import mt.cydalin.mobiletrans.core.net.protocol.CodeFactory
import mt.cydalin.mobiletrans.databinding.FragmentSendSelectBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment
import mt.cydalin.mobiletrans.ui.billing.BillingConstants
import mt.cydalin.mobiletrans.ui.billing.BillingManager
import mt.cydalin.mobiletrans.ui.billing.BillingProvider
import mt.cydalin.mobiletrans.ui.billing.network.service.OrderManager
import mt.cydalin.mobiletrans.ui.connect.ConnectActivity
import mt.cydalin.mobiletrans.ui.send.TransferTool.getMb
import mt.cydalin.mobiletrans.ui.send.TransferTool.getSelectStateIcon
import mt.cydalin.mobiletrans.ui.send.TransferTool.getSizeString
import mt.cydalin.mobiletrans.ui.send.TransferTool.getTimeString
import mt.cydalin.mobiletrans.ui.send.progress.ProgressRecyclerViewAdapter
import mt.cydalin.mobiletrans.ui.widget.CustomDialog
import mt.cydalin.mobiletrans.ui.widget.MaxHeightRecyclerView
import mt.cydalin.mobiletrans.ui.widget.MyContentLinearLayoutManager

class TypeSelectFragment : BaseTitleFragment(), OnSelectCallback
    , BillingProvider,
    BillingManager.BillingUpdatesListener {


    private var pricePercentList: List<PricePercent>? = null

    internal var isBillingAvaliable = true

    private var isPurchasedLifeTime: Boolean = !SaveUtils.getIsTry()
    private var isPurchasedSubs: Boolean = false
    internal val mHandler = Handler(Looper.getMainLooper())

    internal val billHandler = Handler(Looper.getMainLooper())

    private var isClickSubmit: Boolean = false


    private var isBuyRightNow = false
    private var videoLength = 0L

    private val mPayItem = BillingConstants.SKU_SUS_YEARLY

    private val billingType = BillingClient.SkuType.SUBS
    private lateinit var mAdapter: TypeSelectRecyclerViewAdapter
    internal var mSkuDetailsList: HashMap<String, SkuDetails>? = null
    private lateinit var viewModel: TypeSelectViewModel
    private var mAllGroupItem: SelectGroupItem? = null
    private var selectLength = 0L

    private lateinit var mBillingManager: BillingManager

    private lateinit var fragmentSendSelectListBinding: FragmentSendSelectBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentSendSelectListBinding = FragmentSendSelectBinding.inflate(layoutInflater)
        mAdapter = TypeSelectRecyclerViewAdapter(this, this, ArrayList())
        val view = fragmentSendSelectListBinding.list
        view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = mAdapter
        return fragmentSendSelectListBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title =
            if (ConstantInfo.isNewPhone) getString(R.string.receive_data) else getString(R.string.send_data)

        initToolBar(view, title)
        fragmentSendSelectListBinding.selectDoneButton.setOnClickListener { checkToNextPage() }
    }

    /**
     * 检查所选内容及对方存储空间，满足条件后进入支付流程或连接界面
     */
    private fun checkToNextPage() {
        videoLength = 0
        SparrowAnalytics.getInstance().collectExperience(
            AppAnalytics.Choose_Items, AppAnalytics.Click_Start_Transfer,
            AppAnalytics.Transfer_Type,
            if (ConstantInfo.remoteAndroid) "Android_Android" else "Android_iOS"
        )
        if (mAllGroupItem == null || mAllGroupItem!!.isEmpty()) {
            KLog.e("TypeSelectFragment", "onViewCreated: selectList is empty")
        } else {
            KLog.e("TypeSelectFragment", "onViewCreated: selectList is not empty")

            if (!ConstantInfo.remoteAndroid) {
                val items = mAllGroupItem!!.mChildList
                if (mAllGroupItem != null && items != null) {
                    for (i in items) {
                        if (i is SelectGroupItem && i.mType == TransferType.Video && i.selectCount > 0) {
                            val item = i.mChildList
                            for (info in item) {
                                if (info.selected) {
                                    videoLength = if (i.selectCount <= 3) {
                                        i.selectLength
                                    } else {
                                        // 视频超过3个时按500M~600M之间的随机值估算，且不超过实际大小
                                        var videoSize = Random.nextLong(104857600L) + 524288000L
                                        videoSize = if (i.selectLength <= videoSize) {
                                            i.selectLength
                                        } else {
                                            videoSize
                                        }
                                        videoSize
                                    }
                                    KLog.e("TypeSelectFragment", "onViewCreated--videoSize: $videoLength")
                                    break
                                }
                            }
                        }
                    }
                }
                KLog.d("onSelectChange--length = " + requireContext().getSizeString(videoLength))
            }

            if (selectLength >= ConstantInfo.remoteAvailable && ConstantInfo.remoteAvailable != 0L) {
                KLog.e("TAGTRANS_TRANSFER_MAIN", "onViewCreated: selectLength@@--" + mAllGroupItem?.selectLength)
                KLog.e("TAGTRANS_TRANSFER_MAIN", "onViewCreated: videoLength@@--$videoLength")
                KLog.e(
                    "TAGTRANS_TRANSFER_MAIN",
                    "onViewCreated: selectLength+videoLength--" + mAllGroupItem?.let {
                        it.selectLength + videoLength
                    })
                if (ConstantInfo.remoteAndroid) {
                    SparrowAnalytics.getInstance().collectExperience(
                        AppAnalytics.Android_Android_Start,
                        AppAnalytics.Android_Android_Start_Transfer,
                        AppAnalytics.Not_Enough_Storage,
                        "not Enough"
                    )
                } else {
                    SparrowAnalytics.getInstance().collectExperience(
                        AppAnalytics.Android_iOS_Start,
                        AppAnalytics.Android_iOS_Start_Transfer,
                        AppAnalytics.Not_Enough_Storage,
                        "not Enough"
                    )
                }
                val activity = activity
                val tips = activity?.getString(
                    R.string.outStorage, requireContext().getSizeString(
                        mAllGroupItem!!.selectLength
                    )
                )

                if (ConstantInfo.remoteAndroid) {
                    sendReport(
                        "TYLE_SELECT_TRANS",
                        "Android_Android_Start_Transfer-Not_Enough_Storage--Detail--$tips"
                    )
                } else {
                    sendReport(
                        "TYLE_SELECT_TRANS",
                        "Android_iOS_Start_Transfer-Not_Enough_Storage--Detail--$tips"
                    )
                }
                CustomDialog.Show(activity, tips, R.string.got_it, true, NotEnoughStorageCallBack())
                return
            } else {
                collectSelectInfo()
                if (!ConstantInfo.isFaceTrans || ConstantInfo.isReceive) {
                    sendEvent(
                        GooAnalytics.Purchase_Behavior,
                        GooAnalytics.Click_Transfer,
                        ""
                    )
                    launchPay()
                } else {
                    sendEvent(GooAnalytics.Face_Process, GooAnalytics.Click_Send, "")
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
        viewModel =
            ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
        KLog.e("SELECT_TEST", "onActivityCreated: income")
        SparrowAnalytics.getInstance().collectExperience(
            AppAnalytics.Choose_Items, AppAnalytics.Old_Phone_Select_Item
        )
        showInitData()
        launch { onActivityCreatedRoutine(this@TypeSelectFragment) }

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
        SparrowAnalytics.getInstance().collectExperience(
            AppAnalytics.Choose_Items, AppAnalytics.Click_Old_Phone_Switch
        )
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
                ConstantInfo.baseSocketManager.send(msg, 11)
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
        updateUi()
        prepareOrCheckPayInfoAndTranslateData()
    }

    /**
     * 初始化计费管理及界面状态，并获取价格折扣信息
     */
    private fun showInitData() {
        mBillingManager = BillingManager(activity, this)
        fragmentSendSelectListBinding.llEmpty.visibility = View.VISIBLE
        fragmentSendSelectListBinding.list.visibility = View.GONE
        if (ConstantInfo.remoteAndroid) {
            fragmentSendSelectListBinding.llChooseAndroid.visibility = View.VISIBLE
        } else {
            fragmentSendSelectListBinding.llChooseAndroid.visibility = View.GONE
        }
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
        fragmentSendSelectListBinding.sizeInfo.text =
            mAllGroupItem?.selectLength?.let { requireContext().getSizeString(it) }
        if (null != mAllGroupItem && mAllGroupItem?.selectLength == 0L) {
            fragmentSendSelectListBinding.timeInfo.text = getString(R.string.empty_min)
        } else {
            fragmentSendSelectListBinding.timeInfo.text =
                mAllGroupItem?.selectLength?.let { requireContext().getTimeString(it, 3145728L) }
        }
        mAllGroupItem?.let { fragmentSendSelectListBinding.imageAll.setImageResource(getSelectStateIcon(it)) }
    }

    private fun updateUi() {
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
            mAllGroupItem?.let { selectLength = it.selectLength }
        }
    }

    /**
     * 加载可供选择的手机数据
     */
    internal fun loadingPhoneData() {

        viewModel.getSelectData().observe(viewLifecycleOwner,
            Observer<List<SelectGroupItem>> { list ->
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
        viewModel.requestAllDate(ConstantInfo.remoteAndroid)
        val helpInstance = TransferStartHelp.getInstance()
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
                if (!ConstantInfo.remoteAndroid && !next.mType.ios) {
                    it.remove()
                }
            }
        }

    }

    private fun showTransferAgainDialog() {
        val transferAgainView = LayoutInflater.from(context).inflate(R.layout.transfer_dialog_view, null)
        CustomDialog.Show(activity, getString(R.string.transfer_again_tip), R.string.transfer_again_yes, R.string.transfer_again_no, transferAgainView, TransferAgainCallBack(this))

        val recyclerView = transferAgainView.findViewById<MaxHeightRecyclerView>(R.id.recycler_view)
        val items = ArrayList<Any>()
        val tadapter = ProgressRecyclerViewAdapter(requireContext(), items, false)
        val context_ = recyclerView.context
        val layoutManager = MyContentLinearLayoutManager(context_)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = tadapter

        recyclerView.setMaxHeight(dp2px(requireContext(), 280f))

        GlobalExecutorService.execute(TransferAgainLoadRunnable(this, items, tadapter))
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    internal fun showBillDialogFirst() {

        if (mBillingManager?.billingClientResponseCode!! != 0) {
            KLog.e("Billing", "handleMessage: onErrorResponse--" + mBillingManager?.billingClientResponseCode)
            mBillingManager.billingClientResponseCode?.let { onErrorResponse(it) }
            return
        }
        if (isPurchasedLifeTime || isPurchasedSubs) {
            KLog.e("Billing", "handleMessage: goNextTest--isPurchased")
            goNext(false)
        } else {
            showBillDialogSecondStep()
        }
    }


    private fun showBillDialogSecondStep() {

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

    internal fun showPrice(pricePercent: List<PricePercent>, viewRoot: View, skuDetails: SkuDetails?) {
        try {
            activity?.runOnUiThread(ShowPriceRunnable(pricePercent,viewRoot,skuDetails))
        } catch (e: Exception) {
            activity?.runOnUiThread(ShowPriceFallbackRunnable(viewRoot,skuDetails))

        }
    }

    private fun setPrice(viewRoot: View, skuDetails: SkuDetails?) {
    }

    private fun showBillingDailog() {
        if (mDialog != null) {
            mDialog?.dismiss()
            mDialog = null
        }
        mDialog = activity?.let { Dialog(it, R.style.ActionSheetDialogStyle) }
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_billing, null)
        mDialog!!.setContentView(view)
        val tvOriginPrice = view.findViewById<TextView>(R.id.tv_origin_price)
        tvOriginPrice.visibility = View.GONE
        val pbLoading = view.findViewById<ProgressBar>(R.id.pb_loading)
        pbLoading.visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.layout_close)
            .setOnClickListener { mDialog!!.dismiss() }
        KLog.e("Billing", "showBillingDailog--isBillingAvaliable is true")
        if (mSkuDetailsList != null && !mSkuDetailsList!!.isEmpty()) {
            val skuDetailsPurchaseed: SkuDetails? = mSkuDetailsList!![mPayItem]
            try {
                if (pricePercentList != null && !SaveUtils.isListEmpty(pricePercentList)) {
                    showPrice(pricePercentList!!, view, skuDetailsPurchaseed)
                } else {
                    OrderManager.getInstance().getPricePercent(BillingPriceCallBack(this, view, skuDetailsPurchaseed))
                }
            } catch (e: Exception) {
                Log.e("Billing", "showBillingDailogTest: " + e.localizedMessage)
                activity?.runOnUiThread(BillingPriceFallbackRunnable(view,skuDetailsPurchaseed))

            }
            KLog.e("Billing", "showBillingDailog--price:" + skuDetailsPurchaseed?.price)
        }
        view.findViewById<ImageView>(R.id.ll_drag).setOnClickListener {
            KLog.e("Billing", "showBillingDailog--v_drag")
            mDialog!!.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_pay).setOnClickListener {
            try {
                mDialog!!.dismiss()
            KLog.e("Billing", "showBillingDailog--btn_buy")
            if (mSkuDetailsList != null && !TextUtils.isEmpty(mPayItem)) {
                val skuDetails = mSkuDetailsList!![mPayItem]
                if (skuDetails != null) {
                    val mSkuNeed = skuDetails.sku
                    KLog.e("Billing", "sku:$mSkuNeed")
                    if (!TextUtils.isEmpty(mSkuNeed)) {
                        KLog.e("Billing", "showBillingDailog--btn_buy:mSkuNeed != null")
                        showPay()
                    } else {
                        KLog.e("Billing", "sku is null")
                    }
                }
            }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        val dialogWindow = mDialog!!.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setLayout(MATCH_PARENT, WRAP_CONTENT)
        val lp = dialogWindow?.attributes
        lp?.y = 0
        dialogWindow?.attributes = lp
        if (activity?.isFinishing == false) mDialog!!.show()
    }

    private fun showPay() {
        if (mSkuDetailsList == null || TextUtils.isEmpty(mPayItem)) {
            return
        }
        sendEvent(GooAnalytics.Purchase_Behavior, GooAnalytics.Click_Buy_Now, "")

        sendEvent(GooAnalytics.Buy_Behavior, GooAnalytics.Click_Buy, "")
        val skuDetails = mSkuDetailsList!![mPayItem] ?: return
        val mSkuNeed = skuDetails.sku
        KLog.e("Billing", "sku:$mSkuNeed")
        if (!TextUtils.isEmpty(mSkuNeed)) {
            mBillingManager.initiatePurchaseFlow(skuDetails, billingType)
            AppFlyerEventHelper.addBuyActionToFlyer(UIUtils.getContext(), skuDetails)
        }
    }

    private fun prepareOrCheckPayInfoAndTranslateData() {
        if (mBillingManager != null && mBillingManager.billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
            mBillingManager.queryPurchases()
        }
        KLog.e("Billing", "onResume: income " + mBillingManager.billingClientResponseCode)

        if (SaveUtils.getInstance(UIUtils.getContext()).getBoolean("redirect buy", false)) {
            SaveUtils.getInstance(UIUtils.getContext()).putBoolean("redirect buy", false)
            KLog.e("Billing", "onResume: lanchPay")
            launchPay()
        }
    }

    private fun launchPay() {
        val channel = ToolUtil.getChannel(requireContext())
        KLog.d("app channel:$channel")
        if (!UIUtils.isDebug() && channel.toLowerCase(Locale.getDefault()).contains("google")) {
            if (NetUtils.isNetworkErrThenShowMsg(UIUtils.getContext())) {
                return
            }
            isClickSubmit = true
            if (mBillingManager.billingClientResponseCode > BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                KLog.e("Billing", "mBillingManager!!.billingClientResponseCode:" + mBillingManager?.billingClientResponseCode)

                if (mBillingManager?.billingClientResponseCode != BillingClient.BillingResponseCode.OK) {
                    KLog.e("Billing", "handleMessage: onErrorResponse--" + mBillingManager?.billingClientResponseCode)
                    mBillingManager.billingClientResponseCode?.let { onErrorResponse(it) }
                } else {
                    val skuList = ArrayList<String>()
                    skuList.add(mPayItem)
                    addSkuRows(skuList, billingType)
                }
            } else {
                KLog.e("Billing", "handleMessage: mBillingManager init error:" + mBillingManager?.billingClientResponseCode)
                mBillingManager.billingClientResponseCode?.let { onErrorResponse(it) }
            }
        } else {
            KLog.e("===== DEBUG or not google, ignore pay ===== ")
            isClickSubmit = true
            goNext(false)
        }
    }


    private fun addSkuRows(skusList: List<String>, billingType: String?) {
        KLog.e("Billing", "addSkuRows")
        mBillingManager.querySkuDetailsAsync(billingType!!, skusList,
            AddSkuRowsListener(this))
    }

    /**
     * 进入连接界面，试用时进入图片选择界面
     */
    private fun goNext(isTry: Boolean) {
        if (isClickSubmit) {
            isClickSubmit = false
            KLog.e("goNext", "goNextTest: " + isTry)
            if (isTry) {
                goTrail()
            } else {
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
        mAllGroupItem?.let {
            it.changeSelected(false)
            onSelectChange()
            mAdapter.notifyDataSetChanged()
        }
        val fragment: Fragment = if (TextUtils.isEmpty(getCamera())) {
            GridSelectFragment.newInstance("image", getAlbum(), "isTry")
        } else {
            GridSelectFragment.newInstance("image", "Camera", "isTry")
        }
        val transaction = parentFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment, "FileSelect").addToBackStack(null).commit()
    }

    private fun getCamera(): String {
        viewModel.getSelectData().value!!.forEach { item ->
            if (item.mType.type == "image" && item.mChildList != null) {
                item.mChildList.forEach { subItem ->
                    if (subItem is SelectGroupItem && subItem.mBucket == "Camera") {
                        if (subItem.mChildList != null && subItem.mChildList.size > 1) {
                            return "Camera"
                        }
                    }
                }
            }
        }
        return ""
    }

    private fun getAlbum(): String {
        viewModel.getSelectData().value!!.forEach { item ->
            if (item.mType.type == "image") {
                item.mChildList.forEach { subItem ->
                    if (subItem is SelectGroupItem && subItem.mChildList.size > 20) {
                        return subItem.mBucket
                    }
                }
            }
        }
        return "Camera"
    }


    private fun onErrorResponse(responseCode: Int) {
        this.isBillingAvaliable = false
        KLog.e("Billing", "onErrorResponse: $responseCode")
        when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                //play store error
                KLog.e("Billing", "Play Store service is not connected now, Retry Please")
                billErrResponse("SERVICE_DISCONNECTED", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                showErrDialog()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                //'User pressed back or canceled a dialog'
                KLog.e("Billing", "User pressed back or canceled a dialog, Retry Please")
                billErrResponse("USER_CANCELED", BillingClient.BillingResponseCode.USER_CANCELED)
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                //'Network connection is down'
                billErrResponse("SERVICE_UNAVAILABLE", BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
                KLog.e("Billing", "Network connection is down, Update Service, Retry Please")
                showErrDialog()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                //'Billing API version is not supported for the type requested'
                billErrResponse("BILLING_UNAVAILABLE", BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                KLog.e("Billing", "Billing API version is not supported for the type requested, Update Service Please")
                showErrDialog()
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                //'Requested product is not available for purchase'
                billErrResponse("ITEM_UNAVAILABLE", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                KLog.e("Billing", "Invalid arguments provided to the API, Retry Please")
                showErrTips()
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                //'Invalid arguments provided to the API. This error can also indicate that the application was
                // not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest'
                billErrResponse("DEVELOPER_ERROR", BillingClient.BillingResponseCode.DEVELOPER_ERROR)
                KLog.e("Billing", "Fatal error during the API action")
                showErrTips()
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                //'Failure to purchase since item is already owned'
                billErrResponse("ITEM_ALREADY_OWNED", BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                KLog.e("Billing", "Failure to purchase since item is already owned")
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                billErrResponse("ITEM_NOT_OWNED", BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
                KLog.e("Billing", "Failure to consume since item is not owned")
                showErrDialog()
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                billErrResponse("FEATURE_NOT_SUPPORTED", BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
                KLog.e("Billing", "FEATURE_NOT_SUPPORTED")
                showErrDialog()
            }
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                KLog.e("Billing", "SERVICE_TIMEOUT")
                billErrResponse("SERVICE_TIMEOUT", BillingClient.BillingResponseCode.SERVICE_TIMEOUT)
                showErrTips()
            }
        }
    }

    private fun showErrTips() {
        ToastUtil.getInstance().show(getString(R.string.net_err))
    }

    private fun showErrDialog() {
        CustomDialog.Show(activity, UIUtils.getString(R.string.bill_error_dialog), R.string.got_it, true, ErrDialogCallBack())

    }

    private fun billErrResponse(reason: String, code: Int) {
        sendReport("billing failed report", "HangUp_Fail_Msg--" + reason)
    }

    override fun getBillingManager(): BillingManager? = mBillingManager

    override fun onBillingClientSetupFinished() {
        KLog.e("Billing", "onBillingClientSetupFinished")

    }

    override fun onConsumeFinished(token: String, result: Int) {
        KLog.e("Billing", "token$token  result:$result")
    }

    override fun onPurchasesUpdated(purchaseList: MutableList<Purchase>?) {
        if (purchaseList != null && purchaseList.isNotEmpty()) {
            for (purchase in purchaseList) {
                KLog.e("Billing", "purchaseState==" + purchase.purchaseState + " purchase：json: " + purchase)
                mBillingManager.consumeAsync(purchase.purchaseToken)
                val skuList = purchase.skus
                if (skuList.size > 0) {
                    for (sku in skuList) {
                        OrderManager.getInstance().postSubscription(sku, purchase.originalJson)

                        if (sku == BillingConstants.SKU_GOLD_YEARLY) {

                            val purchaseBean = Gson().fromJson(purchase.originalJson, BillInfoBean::class.java)
                            KLog.e("Billing", "purchaseBean==" + purchaseBean.purchaseState)
                            when (purchaseBean.purchaseState) {
                                0 -> {
                                    KLog.e("Billing", "========= onPurchasesUpdated $sku")
                                    isPurchasedLifeTime = true
                                    SaveUtils.setIsTry(false)
                                    if (isClickSubmit) {
                                        sendEvent(GooAnalytics.Buy_Behavior, GooAnalytics.Buy_Success, "")
                                        KLog.e("Billing", "handleMessage: goNextTest--isClickSubmit")
                                        goNext(false)
                                        collectBuySuccessActionToFlyer(sku)
                                    }
                                }
                                1 -> sendReport("billing failed report", "User Cancled")
                            }

                        }
                        else if (sku == BillingConstants.SKU_SUS_YEARLY) {
                            val purchaseBean = Gson().fromJson(purchase.originalJson, BillInfoBean::class.java)
                            KLog.e("Billing", "purchaseBean==" + purchaseBean.purchaseState)
                            when (purchaseBean.purchaseState) {
                                0 -> {
                                    KLog.e("Billing", "========= onPurchasesUpdated $sku")
                                    isPurchasedSubs = true
                                    if (isClickSubmit) {
                                        sendEvent(GooAnalytics.Buy_Behavior, GooAnalytics.Buy_Success, "")
                                        KLog.e("Billing", "handleMessage: goNextTest--isClickSubmit")
                                        goNext(false)
                                        collectBuySuccessActionToFlyer(sku)
                                    }
                                }
                                1 -> sendReport("billing failed report", "User Cancled")
                            }
                        }

                    }
                }
            }
        } else {
            KLog.e("Billing", "purchaseState is empty")
        }
    }

    private fun collectBuySuccessActionToFlyer(sku: String) {
        val skuDetails = mSkuDetailsList!![sku]
        if (null != skuDetails) {
            AppFlyerEventHelper.addBuySuccessActionToFlyer(UIUtils.getContext(), skuDetails)
        }
    }

    override fun onDestroy() {
        KLog.e("Billing", "Destroying helper.")
        mBillingManager.destroy()
        super.onDestroy()

    }

    /**
     * 统计用户选择内容的信息
     */
    private fun collectSelectInfo() {

        if (!ConstantInfo.isNewPhone) {
            if (ConstantInfo.remoteAndroid) {
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Android_Android_Start,
                    AppAnalytics.Android_Android_Start_Transfer,
                    AppAnalytics.Android_Android_Transfer_Total_Size,
                    requireContext().getSizeString(selectLength),
                    AppAnalytics.Not_Enough_Storage,
                    "Enough"
                )
                sendEvent(
                    GooAnalytics.Do_Android_Android,
                    GooAnalytics.Transfer_Size,
                    TransInterval.getTransSpaceInterval(requireContext().getMb(selectLength))
                )
            } else {
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Android_iOS_Start,
                    AppAnalytics.Android_iOS_Start_Transfer,
                    AppAnalytics.Android_iOS_Transfer_Total_Size,
                    requireContext().getSizeString(selectLength),
                    AppAnalytics.Not_Enough_Storage,
                    "Enough"
                )
                sendEvent(
                    GooAnalytics.Do_Android_iOS,
                    GooAnalytics.Transfer_Size,
                    TransInterval.getTransSpaceInterval(requireContext().getMb(selectLength))
                )
            }
        }

        val selectList = mAdapter.list
        if (!UIUtils.isListEmpty(selectList)) {
            for (select in selectList) {
                when (select.mType) {
                    TransferType.Contact -> {
                        SparrowAnalytics.getInstance().collectExperience(
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Start else AppAnalytics.Android_iOS_Start,
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Transfer_Items else AppAnalytics.Android_iOS_Transfer_Items,
                            AppAnalytics.Contact_Size,
                            activity?.let { activity -> activity.getSizeString(select.selectLength) },
                            AppAnalytics.Contact_Amount,
                            select.selectCount.toString(),
                            AppAnalytics.Contact_Select_All,
                            SPUtils.getInstance(UIUtils.getContext()).getString("contact_check_status", "UnChoose")
                        )
                        sendEvent(if (ConstantInfo.remoteAndroid) GooAnalytics.Do_Android_Android else GooAnalytics.Do_Android_iOS, AppAnalytics.Transfer_Data_Item, GooAnalytics.Contact)
                    }
                    TransferType.Image -> {
                        SparrowAnalytics.getInstance().collectExperience(
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Start else AppAnalytics.Android_iOS_Start,
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Transfer_Items else AppAnalytics.Android_iOS_Transfer_Items,
                            AppAnalytics.Photos_Size,
                            activity?.let { activity -> activity.getSizeString(select.selectLength) },
                            AppAnalytics.Photos_Amount,
                            select.selectCount.toString(),
                            AppAnalytics.Photos_Select_All,
                            SPUtils.getInstance(UIUtils.getContext()).getString("pic_check_status", "UnChoose")
                        )
                        sendEvent(if (ConstantInfo.remoteAndroid) GooAnalytics.Do_Android_Android else GooAnalytics.Do_Android_iOS, AppAnalytics.Transfer_Data_Item, GooAnalytics.Photos)
                    }
                    TransferType.Video -> {

                        SparrowAnalytics.getInstance().collectExperience(
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Start else AppAnalytics.Android_iOS_Start,
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Transfer_Items else AppAnalytics.Android_iOS_Transfer_Items,
                            AppAnalytics.Video_Size,
                            activity?.let { activity -> activity.getSizeString(select.selectLength) },
                            AppAnalytics.Video_Amount,
                            select.selectCount.toString(),
                            AppAnalytics.Video_Select_All,
                            SPUtils.getInstance(UIUtils.getContext()).getString("video_check_status", "UnChoose")
                        )
                        sendEvent(if (ConstantInfo.remoteAndroid) GooAnalytics.Do_Android_Android else GooAnalytics.Do_Android_iOS, AppAnalytics.Transfer_Data_Item, GooAnalytics.Video)
                    }
                    TransferType.Document -> {

                        SparrowAnalytics.getInstance().collectExperience(
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Start else AppAnalytics.Android_iOS_Start,
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Transfer_Items else AppAnalytics.Android_iOS_Transfer_Items,
                            AppAnalytics.Files_Size,
                            activity?.let { activity -> activity.getSizeString(select.selectLength) },
                            AppAnalytics.Files_Amount,
                            select.selectCount.toString(),
                            AppAnalytics.Files_Select_All,
                            SPUtils.getInstance(UIUtils.getContext()).getString("files_check_status", "UnChoose")
                        )
                        sendEvent(if (ConstantInfo.remoteAndroid) GooAnalytics.Do_Android_Android else GooAnalytics.Do_Android_iOS, AppAnalytics.Transfer_Data_Item, GooAnalytics.Files)
                    }
                    TransferType.App -> {

                        SparrowAnalytics.getInstance().collectExperience(
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Start else AppAnalytics.Android_iOS_Start,
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Transfer_Items else AppAnalytics.Android_iOS_Transfer_Items,
                            AppAnalytics.App_Size,
                            activity?.let { activity -> activity.getSizeString(select.selectLength) },
                            AppAnalytics.App_Amount,
                            select.selectCount.toString(),
                            AppAnalytics.App_Select_All,
                            SPUtils.getInstance(UIUtils.getContext()).getString("app_check_status", "UnChoose")
                        )
                        sendEvent(if (ConstantInfo.remoteAndroid) GooAnalytics.Do_Android_Android else GooAnalytics.Do_Android_iOS, AppAnalytics.Transfer_Data_Item, GooAnalytics.App)
                    }
                    TransferType.Audio -> {

                        SparrowAnalytics.getInstance().collectExperience(
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Start else AppAnalytics.Android_iOS_Start,
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Transfer_Items else AppAnalytics.Android_iOS_Transfer_Items,
                            AppAnalytics.Music_Size,
                            activity?.let { activity -> activity.getSizeString(select.selectLength) },
                            AppAnalytics.Music_Amount,
                            select.selectCount.toString(),
                            AppAnalytics.Music_Select_All,
                            SPUtils.getInstance(UIUtils.getContext()).getString("music_check_status", "UnChoose")
                        )
                        sendEvent(if (ConstantInfo.remoteAndroid) GooAnalytics.Do_Android_Android else GooAnalytics.Do_Android_iOS, AppAnalytics.Transfer_Data_Item, GooAnalytics.Audio)
                    }
                    TransferType.Calendar -> {
                        SparrowAnalytics.getInstance().collectExperience(
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Start else AppAnalytics.Android_iOS_Start,
                            if (ConstantInfo.remoteAndroid) AppAnalytics.Android_Android_Transfer_Items else AppAnalytics.Android_iOS_Transfer_Items,
                            AppAnalytics.Calendar_Size,
                            activity?.let { activity -> activity.getSizeString(select.selectLength) },
                            AppAnalytics.Calendar_Amount,
                            select.selectCount.toString(),
                            AppAnalytics.Calendar_Select_All,
                            SPUtils.getInstance(UIUtils.getContext()).getString("calendar_check_status", "UnChoose")
                        )
                        sendEvent(if (ConstantInfo.remoteAndroid) GooAnalytics.Do_Android_Android else GooAnalytics.Do_Android_iOS, AppAnalytics.Transfer_Data_Item, GooAnalytics.Calendar)
                    }
                }
            }
        }
        if (!ConstantInfo.isNewPhone) {
            if (ConstantInfo.remoteAndroid) {
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Android_Android_Start, AppAnalytics.Click_Android_Android_Start_Transfer
                )
                sendEvent(GooAnalytics.Do_Android_Android, GooAnalytics.Old_Phone_Process, GooAnalytics.Click_Transfer)
                    .sendEvent(GooAnalytics.Do_Android_Android, GooAnalytics.New_Phone_Process, GooAnalytics.Click_Transfer)

            } else {
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Android_iOS_Start, AppAnalytics.Click_Android_iOS_Start_Transfer
                )
                sendEvent(GooAnalytics.Do_Android_iOS, GooAnalytics.Android_Phone_Process, GooAnalytics.Click_Transfer)
            }
        }
    }


    companion object {

        const val DIALOG_INIT = 0x123

        fun newInstance(): TypeSelectFragment = TypeSelectFragment()

    }
}
