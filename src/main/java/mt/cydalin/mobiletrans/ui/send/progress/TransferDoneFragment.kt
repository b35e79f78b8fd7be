/*
 * Shows the end-of-transfer result screen and reports the outcome to analytics. onViewCreated
 * first wires the buttons. After a fixed 2000 ms wait it reads the per-type items and the overall
 * item from TransferProgressHelp, saves them through SPUtils and splits them into succeeded and
 * failed lists for getSuccessResult and getFailedResult. The overall item's state (Success, Fail
 * or anything else) picks the icon, titles, retry button and failure summary, and then
 * showSuccessTransResult or showFailTransResult sends timing and speed events. The shared flags
 * ConstantInfo.isNewPhone and ConstantInfo.remoteAndroid choose both the analytics keys and where
 * the Reconnect and Done buttons lead.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.MtMainChannel
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.common.utils.SaveUtils
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.TransInterval
import mt.cydalin.mobiletrans.common.utils.Utils
import mt.cydalin.mobiletrans.common.utils.ViewDialogUtils
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.nps.NpsDialog
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics.*
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneBinding
import mt.cydalin.mobiletrans.ui.base.BaseSendFragment
import mt.cydalin.mobiletrans.ui.connect.ConnectActivity
import mt.cydalin.mobiletrans.ui.connect.TypeSelectActivity
import mt.cydalin.mobiletrans.ui.model.TransSmsActivity
import mt.cydalin.mobiletrans.ui.model.WebActivity
import mt.cydalin.mobiletrans.ui.send.TransferTool

/**
 * Takes no arguments. All its input comes from TransferProgressHelp, ConstantInfo and stored
 * preferences. The item lists open by replacing R.id.container in the parent FragmentManager with
 * TransferDoneTypeListFragment.
 */
class TransferDoneFragment : BaseSendFragment() {

    private var currentFragment: Fragment? = null
    /**
     * Failure summary built by getFailedResult. Each call with a non-empty list replaces it with a
     * new prefix; an empty list leaves the previous value as it was.
     */
    var builder: StringBuilder? = null
    private lateinit var binding: FragmentCloudDoneBinding

    /**
     * After loading it holds at most one element. It stays empty when TransferProgressHelp has no
     * overall item.
     */
    var selectItem: LinkedList<TypeItem> = LinkedList<TypeItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentCloudDoneBinding.inflate(layoutInflater)
        currentFragment = newInstance()

        return binding.root
    }

    companion object {
        /**
         * No Bundle arguments are set, so every instance starts the same and reads its data in
         * onViewCreated.
         */
        fun newInstance(): TransferDoneFragment {
            return TransferDoneFragment()
        }
    }

    /**
     * Starts WebActivity with the title as a string resource id under Key_title and the URL under
     * Key_url, and a null URL is passed through as it is. The Context argument only names the
     * target class for the Intent; the fragment itself starts the activity.
     */
    protected fun openWithWeb(mActivity: Context, titleId: Int, webUrl: String?) {
        val intent = Intent(mActivity, WebActivity::class.java)
        intent.putExtra("Key_title", titleId)
        intent.putExtra("Key_url", webUrl)
        startActivity(intent)
    }

    /**
     * Every click handler is attached before any data is read, so they exist while the loading
     * dialog shows. The dialog opened here is dismissed only inside the coroutine at the end, once
     * both result lists have been reported.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingDialog()
        // Saves the current role under is_new_phone before any result is rendered.
        SPUtils.getInstance(requireContext()).putBoolean("is_new_phone", ConstantInfo.isNewPhone)
        binding.tryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Same path as the trial button below. The button becomes visible only when the
                // overall state is neither Success nor Fail.
                reConnect()
            }

        })
        binding.cancelButton.setOnClickListener {
            binding.titleText.text == getString(R.string.done_new_title)
            // Done mode is detected from the button label. The coroutine sets this label to the
            // done string in every state branch. Before results load, the layout's own text
            // decides whether the analytics below run.
            val isDone = binding.cancelButton.text == getString(R.string.done)
            // Old phone only. An Android remote gives the old-phone process key, while an iOS
            // remote gives the Android-phone process key.
            if (isDone && !ConstantInfo.isNewPhone) {
                SparrowAnalytics.getInstance()
                    .collectExperience(AppAnalytics.Result_Page, AppAnalytics.Click_Done)
                sendEvent(
                    if (ConstantInfo.remoteAndroid) Do_Android_Android else Do_Android_iOS,
                    if (ConstantInfo.remoteAndroid) Old_Phone_Process else Android_Phone_Process,
                    Click_Done
                )

                //开始计算新手机的GA记录
                if (ConstantInfo.remoteAndroid && ConstantInfo.isNewPhone) sendEvent(
                    Do_Android_Android, New_Phone_Process, Click_Done
                )

            }
            // A new phone receiving from an iOS device sends its own Done event. With an Android
            // remote nothing is sent here.
            if (ConstantInfo.isNewPhone && isDone && !ConstantInfo.remoteAndroid) sendEvent(
                Do_iOS_Android, Android_Phone_Process, Click_Done
            )

            // On the new phone the activity closes only after the rate dialog reports success,
            // 1000 ms later; an error callback leaves the screen open. On the old phone it closes
            // at once.
            if (ConstantInfo.isNewPhone) {
                //显示评分弹窗
                ViewDialogUtils.getInstance()
                    .showRateDialog(activity, object : RequestCallBack<Boolean?> {
                        override fun success(data: Boolean?) {
                            // The finish is posted instead of run inline. The activity may be gone
                            // by then, hence the safe call.
                            Handler().postDelayed({
                                activity?.finish()
                            }, 1000)
                        }

                        override fun onError(errorMsg: String) {
                        }

                    })
            } else {
                activity?.finish()
            }

        }
        // switchStauts hides this button after results load and on every resume, so it can be
        // clicked only while the layout's initial visibility applies. The trial flag is saved
        // before reConnect, which finishes the activity.
        binding.btnBuy.setOnClickListener {
            sendEvent(Trial_Behavior, Click_Transfer_All, "")
            SaveUtils.setHasTryDone(true)
            reConnect()
        }
        // Opens the succeeded-items list (flag true). addToBackStack makes Back return to this
        // result screen instead of leaving the activity. switchStatus hides this entry when
        // nothing completed.
        binding.layoutDetail.setOnClickListener {
            if (!ConstantInfo.isNewPhone) {
                SparrowAnalytics.getInstance()
                    .collectExperience(AppAnalytics.Result_Page, AppAnalytics.Click_Transferred_Items)
            }
            parentFragmentManager.beginTransaction().replace(
                R.id.container, TransferDoneTypeListFragment.newInstance(true),
                "done"
            )
                .addToBackStack(null).commit()
        }
        // Same as the entry above, with flag false for failed items. Both list screens use the tag
        // done. This entry is visible only in the Fail and interrupted states.
        binding.layoutFailDetail.setOnClickListener {
            if (!ConstantInfo.isNewPhone) {
                SparrowAnalytics.getInstance()
                    .collectExperience(AppAnalytics.Result_Page, AppAnalytics.Click_Failed_Items)
            }
            parentFragmentManager.beginTransaction().replace(
                R.id.container, TransferDoneTypeListFragment.newInstance(false),
                "done"
            )
                .addToBackStack(null).commit()
        }
        // Waits a fixed 2000 ms, then does all reading, saving and view work on the main
        // dispatcher. Because binding and requireView are used after the wait, the view must still
        // exist when it ends.
        launch {
            delay(2000)
            withContext(Dispatchers.Main) {
                // Per-type items. The loop below reads their type, count and completeCount.
                val mSelectList = TransferProgressHelp.getInstance().getItemList()
                // Only a non-empty list overwrites the stored record_data, so an empty result
                // keeps the previous record.
                if (!UIUtils.isListEmpty(mSelectList)) {
                    SPUtils.getInstance(UIUtils.getContext()).putListData(
                        "record_data",
                        mSelectList as MutableList<TypeItem?>
                    );
                }

                // Overall item. Its state, counts and sizes drive all the layout below.
                val allItem = TransferProgressHelp.getInstance().allItem
                KLog.e("TAGTRANS_TRANSFER_TEST", "onViewCreated: $allItem")
                // The overall item replaces the content of selectItem, and the list is saved under
                // "record_trans_data".
                if (allItem != null) {
                    selectItem.clear()
                    selectItem.add(allItem)
                    SPUtils.getInstance(UIUtils.getContext()).putListData(
                        "record_trans_data",
                        selectItem as MutableList<TypeItem?>?
                    );
                }

                // An item can land in both lists. Count 10 with completeCount 7 goes into both (3
                // failed). Count 5 with completeCount 0 goes only into failed. Count 4 with
                // completeCount 4 goes only into success. Count 0 with completeCount 0 goes into
                // neither.
                val mSuccessList: MutableList<TypeItem> = ArrayList<TypeItem>()
                val mFailedList: MutableList<TypeItem> = ArrayList<TypeItem>()
                for (item in mSelectList) {
                    KLog.e("TAGTRANS_TRANSFER_TEST", "res item: $item")
                    if (item.completeCount > 0) {
                        mSuccessList.add(item);
                    }
                    if (item.completeCount != item.count) {
                        mFailedList.add(item);
                    }
                }
                KLog.e("TAGTRANS_TRANSFER_TEST", "res item su: " + mSuccessList.size)
                KLog.e("TAGTRANS_TRANSFER_TEST", "res item fa: " + mFailedList.size)

                // Success counts are reported first. The failure summary string is kept for
                // showFailTransResult, which uses it only in the interrupted state.
                getSuccessResult(mSuccessList);
                val mCountRes = getFailedResult(mFailedList)
                // Dismissed only after both lists are reported, so those analytics calls run while
                // the dialog still covers the screen.
                dismissLoadingDialog()
                // The messaging-app guide is chosen only for an old phone sending to iOS with the
                // checked package installed; every other case gets the SMS guide. Example: old
                // phone, Android remote, package installed gives false, so the SMS guide shows.
                var shouldJump = !ConstantInfo.isNewPhone && !ConstantInfo.remoteAndroid && FileUtils.checkAppInstalled(
                    activity as Context?, "com.whatsapp"
                );
                if (!shouldJump) {
                    sendEvent(
                        Drainage_Behavior, Result_SMS_Behavior, Enter_SMS_Result_Page
                    )
                    // The guide view is found by id on the root view, not through binding. Each
                    // branch sets its text and its click handler together, so the two always
                    // match.
                    requireView().findViewById<TextView>(R.id.tv_guide).text =
                        UIUtils.getString(R.string.migrate_sms);
                    requireView().findViewById<TextView>(R.id.tv_guide).setOnClickListener {
                        sendEvent(
                            Drainage_Behavior, Result_SMS_Behavior, Click_Mobiletrans
                        )
                        val intent = Intent(
                            UIUtils.getContext(),
                            TransSmsActivity::class.java
                        )
                        // RESULT_CLICK is set true only on this launch path into TransSmsActivity.
                        intent.putExtra("RESULT_CLICK", true)
                        startActivity(intent)
                    }
                } else {
                    sendEvent(
                        Drainage_Behavior, Result_WhatsApp_Behavior, Enter_WA_Result_Page
                    )
                    requireView().findViewById<TextView>(R.id.tv_guide).text =
                        UIUtils.getString(R.string.migrate_whatsapp);
                    requireView().findViewById<TextView>(R.id.tv_guide).setOnClickListener {
                        sendEvent(
                            Drainage_Behavior, Result_WhatsApp_Behavior, Click_Wutsapper
                        )
                        // Leaves through Utils.redirectMain with the context from UIUtils, not
                        // through startActivity on the fragment.
                        Utils.redirectMain(UIUtils.getContext());
                    }
                }
                // Makes Done visible and hides the buy button before the state branches, which
                // then set the Done label.
                switchStauts()
                // This role block lays out the new phone's screen, or on the old phone only
                // records which result page was entered. Both paths call switchStatus and fill the
                // completed summary. The state block after it writes the shared fields again, so
                // for those its values are the ones that remain.
                if (ConstantInfo.isNewPhone) {
                    // The state is compared by identity (===), so it matches only when
                    // allItem.state is that exact ProgressState instance.
                    if (allItem.state === ProgressState.Success) {
                        binding.tryButton.visibility = View.GONE
                        binding.layoutFailDetail.visibility = View.GONE
                        binding.doneImage.setImageResource(R.mipmap.done_complete)
                        binding.titleText.text = getString(R.string.done_new_title)
                        binding.titleDetailText.text =
                            getString(
                                R.string.done_new_title_detail,
                                TransferTool.getSizeString(requireContext(), allItem.completeSize)
                            )
                        // This block sends new-phone success only for an iOS remote. For an
                        // Android remote, showSuccessTransResult sends success from the old phone
                        // instead.
                        if (!ConstantInfo.remoteAndroid) {
                            sendEvent(
                                Do_iOS_Android, Android_Phone_Process, Transfer_Success
                            )
                        }
                    } else if (allItem.state === ProgressState.Fail) {
                        binding.tryButton.visibility = View.GONE
                        binding.layoutFailDetail.visibility = View.VISIBLE
                        binding.doneImage.setImageResource(R.mipmap.done_complete)
                        binding.titleText.text = getString(R.string.done_new_title)
                        binding.titleDetailText.text =
                            getString(R.string.done_title_detail_fail)
                        // The failure summary uses the remaining amounts. Count 10, completeCount
                        // 7, size 500 and completeSize 350 gives 3 items and the size string for
                        // 150.
                        binding.failTextContent.text = getString(
                            R.string.done_content,
                            (allItem.count - allItem.completeCount).toString(),
                            TransferTool.getSizeString(
                                requireContext(),
                                allItem.size - allItem.completeSize
                            )
                        )
                    } else {
                        // Any state other than Success or Fail lands here and is treated as
                        // interrupted: the retry button shows with the Reconnect label and the
                        // cancel icon is used.
                        KLog.e("quality--Receiving interrupted", "onViewCreated: ${allItem.state}")
                        binding.tryButton.visibility = View.VISIBLE
                        binding.layoutFailDetail.visibility = View.VISIBLE
                        binding.tryButton.text = getString(R.string.reconnect)
                        binding.doneImage.setImageResource(R.mipmap.done_cancel)
                        binding.titleText.text = getString(R.string.done_new_title_fail)
                        binding.titleDetailText.text = getString(R.string.done_title_detail_fail)
                        binding.failTextContent.text = getString(
                            R.string.done_content,
                            (allItem.count - allItem.completeCount).toString(),
                            TransferTool.getSizeString(
                                requireContext(),
                                allItem.size - allItem.completeSize
                            )
                        )
                    }
                    // textContent is filled from done_content with the completed count and size,
                    // for example 7 items and the size string for 350.
                    switchStatus(allItem)
                    binding.textContent.text = getString(
                        R.string.done_content, allItem.completeCount.toString(),
                        TransferTool.getSizeString(requireContext(), allItem.completeSize)
                    )
                    binding.cancelButton.text = getString(R.string.done)
                } else {
                    // On the old phone this only records which result page was entered. The state
                    // block below sets the whole layout.
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Enter_Android_iOS_Result_Page
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Enter_Android_Android_Result_Page
                            )
                    }
                    switchStatus(allItem)
                    binding.textContent.text = getString(
                        R.string.done_content, allItem.completeCount.toString(),
                        TransferTool.getSizeString(requireContext(), allItem.completeSize)
                    )
                }
                // Runs for both roles after the role block. Only the Success path calls
                // showSuccessTransResult, which reports nothing on a new phone.
                if (allItem.state === ProgressState.Success)  {
                    binding.tryButton.visibility = View.GONE
                    binding.layoutFailDetail.visibility = View.GONE
                    binding.cancelButton.text = getString(R.string.done)
                    binding.doneImage.setImageResource(R.mipmap.done_complete)
                    binding.titleText.text =
                        if (ConstantInfo.isNewPhone) getString(R.string.done_new_title)
                        else getString(R.string.done_old_title)
                    // Because this assignment comes last, the detail text ends as
                    // done_old_title_detail for both roles.
                    binding.titleDetailText.text = getString(R.string.done_old_title_detail)
                    showSuccessTransResult(allItem)
                } else if (allItem.state === ProgressState.Fail) {
                    // The Fail state keeps retry hidden but shows the failed-items entry. This
                    // branch sends no failure analytics.
                    binding.tryButton.visibility = View.GONE
                    binding.layoutFailDetail.visibility = View.VISIBLE
                    binding.cancelButton.text = getString(R.string.done)
                    binding.doneImage.setImageResource(R.mipmap.done_complete)
                    binding.titleText.text =
                        if (ConstantInfo.isNewPhone) getString(R.string.done_new_title)
                        else getString(R.string.done_old_title)
                    binding.titleDetailText.text = getString(R.string.done_title_detail_fail)
                    binding.failTextContent.text = getString(
                        R.string.done_content,
                        (allItem.count - allItem.completeCount).toString(),
                        TransferTool.getSizeString(
                            requireContext(),
                            allItem.size - allItem.completeSize
                        )
                    )
                } else {
                    // Interrupted state. It is the only branch that shows retry and the only one
                    // that calls showFailTransResult.
                    binding.tryButton.visibility = View.VISIBLE
                    binding.layoutFailDetail.visibility = View.VISIBLE
                    binding.cancelButton.text = getString(R.string.done)
                    binding.tryButton.text = getString(R.string.reconnect)
                    binding.doneImage.setImageResource(R.mipmap.done_cancel)
                    binding.titleText.text =
                        if (ConstantInfo.isNewPhone) getString(R.string.done_new_title_fail) else getString(
                            R.string.done_old_title_fail
                        )
                    binding.titleDetailText.text = getString(R.string.done_title_detail_fail)
                    binding.failTextContent.text = getString(
                        R.string.done_content,
                        (allItem.count - allItem.completeCount).toString(),
                        TransferTool.getSizeString(
                            requireContext(),
                            allItem.size - allItem.completeSize
                        )
                    )
                    // mCountRes is empty when no item had a completeCount different from its
                    // count.
                    showFailTransResult(mCountRes, allItem)
                }

            }
        }
    }

    /**
     * Where retry leads depends on the role. The old phone clears the shared ViewModels and the
     * transfer-again state, then returns to type selection. The new phone reopens ConnectActivity
     * with a flag chosen by the remote platform. In every case the current activity is finished
     * after the next one is started.
     */
    private fun reConnect() {
        if (!ConstantInfo.isNewPhone) {
            SparrowAnalytics.getInstance()
                .collectExperience(AppAnalytics.Result_Page, AppAnalytics.Click_Reconnect)
        }
        if (!ConstantInfo.isNewPhone) {
            // If the channel instance is null, the safe calls skip the store clear, but
            // resetTransferAgainState and the new activity still run.
            MtMainChannel.mInstance?.getAppViewModelStore()?.clear()
            TransferStartHelp.getInstance().resetTransferAgainState()
            startActivity(Intent(UIUtils.getContext(), TypeSelectActivity::class.java))
        } else {
            // An iOS remote gets SHOW_IPHONE and an Android remote gets SHOW_CAPTURE. Each launch
            // sets exactly one of the two extras.
            if (!ConstantInfo.remoteAndroid) {
                startActivity(
                    Intent(
                        UIUtils.getContext(),
                        ConnectActivity::class.java
                    ).putExtra(
                        "SHOW_IPHONE", true
                    )
                )
            }else{
                startActivity(
                    Intent(
                        UIUtils.getContext(),
                        ConnectActivity::class.java
                    ).putExtra(
                        "SHOW_CAPTURE", true
                    )
                )
            }
        }

        activity?.finish()
    }


    /**
     * Called after results load and on every resume. Once it has run, the Done button is visible
     * and the buy button hidden. The log line records only the remote platform.
     */
    fun switchStauts() {
        KLog.e("switchStauts", "switchStauts:--isRemoteAndroid--${ConstantInfo.remoteAndroid}")
        binding.cancelButton.visibility = View.VISIBLE
        binding.btnBuy.visibility = View.GONE
    }

    fun show(manager: FragmentManager?, tag: String?) {
    }

    /**
     * Reports each failed type's amount (count minus completeCount) to SparrowAnalytics under the
     * iOS or Android result keys and builds a summary string. An empty list returns an empty
     * string. Otherwise the prefix names the remote platform and each reported type appends
     * --Type--amount. Example with an iOS remote, contacts 10/7 and images 4/1:
     * Android_iOS_FailedReson--Contact--3--Image--3.
     */
    fun getFailedResult(mFailedList: List<TypeItem>): String {
        if (UIUtils.isListEmpty(mFailedList)) return ""
        builder =
            if (!ConstantInfo.remoteAndroid) StringBuilder("Android_iOS_FailedReson") else StringBuilder(
                "Android_Android_FailedReson"
            )
        for (item in mFailedList) {
            // Types not matched below add nothing. App, Audio and Calendar are reported and
            // appended only with an Android remote, so with an iOS remote a list holding only apps
            // returns just the prefix.
            when (TransferType.getType(item.type)) {
                TransferType.Contact -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Contact_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Contact_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    }
                    // builder is a mutable field, hence the safe call. It was assigned just above,
                    // so the segment is appended.
                    builder?.let {
                        if (ConstantInfo.remoteAndroid) {
                            it.append("--Contact--" + (item.count - item.completeCount).toString())
                        } else {
                            it.append("--Contact--" + (item.count - item.completeCount).toString())
                        }
                    }
                }
                TransferType.Image -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Photos_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Photos_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    }
                    builder?.let {
                        if (ConstantInfo.remoteAndroid) {
                            it.append("--Image--" + (item.count - item.completeCount).toString())
                        } else {
                            it.append("--Image--" + (item.count - item.completeCount).toString())
                        }
                    }
                }
                TransferType.Video -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Video_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Video_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    }
                    builder?.let {
                        if (ConstantInfo.remoteAndroid) {
                            it.append("--Video--" + (item.count - item.completeCount).toString())
                        } else {
                            it.append("--Video--" + (item.count - item.completeCount).toString())
                        }
                    }
                }
                TransferType.Document -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Files_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Files_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                    }
                    builder?.let {
                        if (ConstantInfo.remoteAndroid) {
                            it.append("--Document--" + (item.count - item.completeCount).toString())
                        } else {
                            it.append("--Document--" + (item.count - item.completeCount).toString())
                        }
                    }
                }
                TransferType.App -> {
                    if (ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.APP_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                        builder?.let {
                            if (ConstantInfo.remoteAndroid) {
                                it.append("--App--" + (item.count - item.completeCount).toString())
                            } else {
                                it.append("--App--" + (item.count - item.completeCount).toString())
                            }
                        }
                    }
                }
                TransferType.Audio -> {
                    if (ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Music_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                        builder?.let {
                            if (ConstantInfo.remoteAndroid) {
                                it.append("--Audio--" + (item.count - item.completeCount).toString())
                            } else {
                                it.append("--Audio--" + (item.count - item.completeCount).toString())
                            }
                        }
                    }
                }
                TransferType.Calendar -> {
                    if (ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Calendar_Fail_Amount,
                                (item.count - item.completeCount).toString()
                            )
                        builder?.let {
                            if (ConstantInfo.remoteAndroid) {
                                it.append("--Calendar--" + (item.count - item.completeCount).toString())
                            } else {
                                it.append("--Calendar--" + (item.count - item.completeCount).toString())
                            }
                        }
                    }
                }
                else -> {}
            }
        }
        // builder is non-null here because the empty-list case already returned.
        return builder.toString();
    }

    /**
     * Sends each item's completeCount under the matching per-type success key, and returns
     * nothing. As in getFailedResult, App, Audio and Calendar are sent only with an Android
     * remote, and other types are ignored. An empty list sends nothing.
     */
    fun getSuccessResult(mSuccessList: List<TypeItem>) {
        if (UIUtils.isListEmpty(mSuccessList)) return
        for (item in mSuccessList) {
            val info = TransferType.getType(item.type)
            when (info) {
                TransferType.Contact -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Contact_Success_Amount,
                                item.completeCount.toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Contact_Success_Amount,
                                item.completeCount.toString()
                            )
                    }
                }
                TransferType.Image -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Photos_Success_Amount,
                                item.completeCount.toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Photos_Success_Amount,
                                item.completeCount.toString()
                            )
                    }
                }
                TransferType.Video -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Video_Success_Amount,
                                item.completeCount.toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Video_Success_Amount,
                                item.completeCount.toString()
                            )
                    }
                }
                TransferType.Document -> {
                    if (!ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_iOS_Result,
                                AppAnalytics.Android_iOS_Result_Items,
                                AppAnalytics.Files_Success_Amount,
                                item.completeCount.toString()
                            )
                    } else {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Files_Success_Amount,
                                item.completeCount.toString()
                            )
                    }
                }
                TransferType.App -> {
                    if (ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.APP_Success_Amount,
                                item.completeCount.toString()
                            )
                    }
                }
                TransferType.Audio -> {
                    if (ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Music_Success_Amount,
                                item.completeCount.toString()
                            )
                    }
                }
                TransferType.Calendar -> {
                    if (ConstantInfo.remoteAndroid) {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Android_Android_Result,
                                AppAnalytics.Android_Android_Result_Items,
                                AppAnalytics.Calendar_Success_Amount,
                                item.completeCount.toString()
                            )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Sends the report for the interrupted state. It includes a SparrowAnalytics entry, a
     * TRANS_FAILED_REPORT report and two chained events that all carry the summary from
     * getFailedResult, plus a speed bucket. Only the remote platform selects the keys; both sides
     * take the same steps.
     */
    fun showFailTransResult(failedResult: String, allItem: TypeItem) {


        KLog.e(
            "quality--",
            "showFailTransResult: $failedResult"
        )
        // The start time defaults to now, so a missing key gives a duration near 0, which is then
        // raised to 1 ms. Example: completeSize 6,000,000 over 12,000 ms gives 500 per ms, which
        // TransInterval.getTransSpeed maps to a bucket.
        val startTimeSP: Long = SPUtils.getInstance(activity as Context?)
            .getLong("start_trans_time", System.currentTimeMillis())
        val duration = System.currentTimeMillis() - startTimeSP
        val totalSpeed = (allItem.completeSize / (duration.coerceAtLeast(1L)))
        // This stored flag picks the event label prefix. True gives Fail--, while false or a
        // missing key gives cancel--, for example cancel--Android_Android_FailedReson--Video--2.
        val isInterrapt =
            SaveUtils.getInstance(UIUtils.getContext()).getBoolean("is_trans_interrapt", false)
        if (!ConstantInfo.remoteAndroid) {
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Android_iOS_Result,
                AppAnalytics.Android_iOS_Transfer_Done,
                AppAnalytics.Android_iOS_Transfer_Fail,
                AppAnalytics.Android_iOS_Transfer_Fail_Msg + ":" + failedResult
            )

            sendReport("TRANS_FAILED_REPORT", "failedResult--Android_iOS_Transfer_Done" + failedResult)

            if (isInterrapt) {
                sendEvent(
                    Do_Android_iOS, Transfer_Result, "Fail--${failedResult}"
                ).sendEvent(
                    Do_Android_iOS, Transfer_Failed, "Fail--${failedResult}"
                )
            } else {
                sendEvent(
                    Do_Android_iOS, Transfer_Result, "cancel--${failedResult}"
                ).sendEvent(
                    Do_Android_iOS, Transfer_Failed, "cancel--${failedResult}"
                )
            }


            // The speed bucket is sent in both the Fail-- and cancel-- cases.
            sendEvent(Do_Android_iOS, Transfer_Speed, TransInterval.getTransSpeed(totalSpeed))

        } else {
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Android_Android_Result,
                AppAnalytics.Android_Android_Transfer_Done,
                AppAnalytics.Android_Android_Transfer_Fail,
                AppAnalytics.Android_Android_Transfer_Fail_Msg + ":" + failedResult
            )

            sendReport("TRANS_FAILED_REPORT", "failedResult--Android_Android_Transfer_Done" + failedResult)

            if (isInterrapt) {
                sendEvent(
                    Do_Android_Android, Transfer_Result, "Fail--${failedResult}"
                ).sendEvent(
                    Do_Android_Android, Transfer_Failed, "Fail--${failedResult}"
                )
            } else {
                sendEvent(
                    Do_Android_Android, Transfer_Result, "cancel--${failedResult}"
                ).sendEvent(
                    Do_Android_Android, Transfer_Failed, "cancel--${failedResult}"
                )
            }


            sendEvent(Do_Android_Android, Transfer_Speed, TransInterval.getTransSpeed(totalSpeed))
        }
    }

    /**
     * Reports a completed transfer only from the old phone; on a new phone it computes the speed
     * and sends nothing. The result entry carries the formatted elapsed time and a fixed
     * import-time text.
     */
    fun showSuccessTransResult(allItem: TypeItem) {
        val startTimeSP: Long = SPUtils.getInstance(activity as Context?)
            .getLong("start_trans_time", System.currentTimeMillis())
        val duration: Long = System.currentTimeMillis() - startTimeSP
        val totalSpeed = (allItem.completeSize / (duration.coerceAtLeast(1L)))
        if (!ConstantInfo.isNewPhone) {
            if (!ConstantInfo.remoteAndroid) {

                KLog.e(
                    "quality--",
                    "showSuccessTransResult: Android_iOS"
                )
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Android_iOS_Result, AppAnalytics.Android_iOS_Transfer_Done,
                    AppAnalytics.Android_iOS_Transfer_Success,
                    (AppAnalytics.Android_iOS_Transfer_Time + ":" + TimeUtil.formatLongToTimeStr(duration)) + ";" + AppAnalytics.Import_Time + ":" + "2s"
                )
                // The event chain sends process success, the result, a time bucket from whole
                // seconds and a speed bucket. Example: 95,400 ms becomes 95 seconds through
                // integer division before TransInterval.getTransTimeInterval.
                sendEvent(Do_Android_iOS, Android_Phone_Process, Transfer_Success)
                    .sendEvent(Do_Android_iOS, Transfer_Result, "Success")
                    .sendEvent(
                        Do_Android_iOS,
                        Transfer_Time,
                        TransInterval.getTransTimeInterval(duration.toInt() / 1000)
                    )
                    .sendEvent(Do_Android_iOS, Transfer_Speed, TransInterval.getTransSpeed(totalSpeed))
            } else {

                KLog.e(
                    "quality--",
                    "showSuccessTransResult: Android_Android"
                )
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Android_Android_Result,
                    AppAnalytics.Android_Android_Transfer_Done,
                    AppAnalytics.Android_Android_Transfer_Success,
                    (AppAnalytics.Android_Android_Transfer_Time + ":" + TimeUtil.formatLongToTimeStr(
                        duration
                    )) + ";" + AppAnalytics.Import_Time + ":" + "2s"
                )
                val speed = allItem.completeSize / (duration.coerceAtLeast(1L))
                // Unlike the iOS chain, the Android-remote chain also sends new-phone process
                // success.
                sendEvent(Do_Android_Android, Old_Phone_Process, Transfer_Success)
                    .sendEvent(Do_Android_Android, New_Phone_Process, Transfer_Success)
                    .sendEvent(Do_Android_Android, Transfer_Result, "Success")
                    .sendEvent(
                        Do_Android_Android,
                        Transfer_Time,
                        TransInterval.getTransTimeInterval(duration.toInt() / 1000)
                    )
                    .sendEvent(Do_Android_Android, Transfer_Speed, TransInterval.getTransSpeed(speed))
            }
        }
    }

    /**
     * Shows the transferred-items entry only when at least one item completed. A completeCount of
     * 0 hides it; any other value shows it.
     */
    fun switchStatus(allItem: TypeItem) {
        if (allItem.completeCount == 0) {
            binding.layoutDetail.visibility = View.GONE
        } else {
            binding.layoutDetail.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every return to the screen, for example back from the item lists or the SMS screen.
     * switchStauts is applied again each time, and if mNpsDialog is set the user is first sent to
     * main through Utils.redirectMain.
     */
    override fun onResume() {
        super.onResume()
        if (mNpsDialog != null) {
            Utils.redirectMain(UIUtils.getContext())
        }
        switchStauts()
    }

    private var mNpsDialog: NpsDialog? = null
}
