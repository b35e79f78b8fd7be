/*
 * Shows the result screen after a cloud download, reading overall and per-type progress from the
 * CloudManager singleton. The state of the overall item picks the success or failure image and
 * texts, and the boolean argument picks between two failure titles. Counts and sizes fill a
 * completed row and a failed row. Each row opens CloudDoneListFragment in the same container, with
 * true for completed and false for failed. Elapsed time, per-type figures and the final result are
 * sent to SparrowAnalytics. Create it through newInstance so that onCreate can read the flag
 * before onViewCreated uses it.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.ViewDialogUtils
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.core.logic.icloud.CloudType
import mt.cydalin.mobiletrans.core.logic.nps.NpsDialog
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneBinding
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState

/**
 * A simple [Fragment] subclass.
 * Use the [CloudDoneFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CloudDoneFragment : Fragment() {
    /**
     * Filled from the arguments in onCreate and false when there are none. It is read only when
     * the overall state is not Success: true selects the storage-space failure title and false the
     * interruption title.
     */
    var isError: Boolean = false
    /**
     * Assigned in onCreateView, so any access before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCloudDoneBinding
    private var mNpsDialog: NpsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The value given to newInstance as success is stored here unchanged, so
            // newInstance(true) gives isError = true. getBoolean returns false when the key is
            // absent.
            isError = it.getBoolean(ARG_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentCloudDoneBinding.inflate(layoutInflater)
        return binding.root
    }

    fun show(fragmentManager: FragmentManager, tag: String) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // allItem supplies the overall figures for the header and the two summary rows. typeList,
        // read further down, supplies the per-type figures for analytics.
        val cloudManager = CloudManager.getInstance()
        val allTypeItem = cloudManager.allItem
        // When no start time was saved, the default is the current time, so costTime comes out
        // near zero rather than huge. Example: a stored value of 10000 and a now of 70000 give
        // 60000 ms.
        val startTransTime =
            SPUtils.getInstance(activity).getLong("start_trans_time", System.currentTimeMillis())
        val nowTime = System.currentTimeMillis()
        val costTime = nowTime - startTransTime
        // Only the state of the overall item decides the header, so any state other than Success
        // takes the failure branch.
        if (allTypeItem.state == ProgressState.Success) {
            binding.doneImage.setImageResource(R.mipmap.icloud_succeed)
            binding.titleText.setText(getString(R.string.download_success))
            binding.titleDetailText.setText(getString(R.string.download_success_title_detail))
            // textName is set only here, so on failure it keeps whatever the layout gives it.
            binding.textName.setText(getString(R.string.import_items))
        } else {
            if (isError) {
                binding.titleText.setText(getString(R.string.done_new_title_fail_space))
            } else {
                binding.titleText.setText(getString(R.string.download_interrupted))
            }
            binding.doneImage.setImageResource(R.mipmap.icloud_faild)
            binding.titleDetailText.setText(getString(R.string.done_title_detail_fail))
        }

        //失败的文件
        if (allTypeItem.state != ProgressState.Success) {
            // The failed row is shown for any result that is not a success, even when every item
            // counts as completed.
            binding.layoutFailDetail.visibility = View.VISIBLE
            // Remaining size is size minus completeSize, but when that is zero or negative
            // zero is shown instead. Example: size 100, completeSize 40 gives 60; size
            // 100, completeSize 100 gives 0.
            val leftSize =
                if ((allTypeItem.size - allTypeItem.completeSize) <= 0L) 0L else (allTypeItem.size - allTypeItem.completeSize)
            // The failed count is count minus completeCount with no clamp, unlike leftSize.
            // Example: count 10 and completeCount 7 show 3 items with the formatted leftSize.
            binding.failTextContent.text =
                getString(
                    R.string.done_content_fail,
                    (allTypeItem.count - allTypeItem.completeCount),
                    TransferTool.getSizeString(requireContext(), leftSize)
                )
        } else {
            binding.layoutFailDetail.visibility = View.GONE
        }
        //成功
        if (allTypeItem.completeCount == 0) {
            // Hidden when nothing finished. A view that is gone cannot be clicked, so the
            // completed list can only be opened once at least one item has finished.
            binding.layoutDetail.visibility = View.GONE
        } else {
            binding.layoutDetail.visibility = View.VISIBLE
        }
        // Filled whether or not layoutDetail is visible.
        binding.textContent.text = getString(
            R.string.done_content,
            allTypeItem.completeCount.toString(),
            TransferTool.getSizeString(requireContext(), allTypeItem.completeSize)
        )
        binding.cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                binding.titleText.text == getString(R.string.download_success)
                // This fragment never sets the button text, so the branch follows the text from
                // the layout. If it matches the done string, a rate dialog is shown. The activity
                // then finishes only after a success callback, and onError leaves the screen open.
                if (binding.cancelButton.text == getString(R.string.done)) {
                    ViewDialogUtils.getInstance().showRateDialog(activity, object : RequestCallBack<Boolean> {
                        override fun success(result: Boolean?) {
                            // Finishing waits 1000 ms. activity?. skips the call if the fragment
                            // is detached by then.
                            Handler().postDelayed({ activity?.finish() }, 1000)
                        }

                        override fun onError(errorMsg: String) {

                        }
                    })

                } else {
                    // Any other button text closes the activity at once, without the rate dialog.
                    activity?.finish()

                }
            }
        })
        binding.layoutDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sets the shared ConstantInfo.cloudDone flag before navigating. replace plus
                // addToBackStack lets Back return here. On return the view is created again, so
                // onViewCreated and all analytics below run again.
                ConstantInfo.cloudDone = true
                val fragment = CloudDoneListFragment.newInstance(true)
                parentFragmentManager.beginTransaction().replace(R.id.container, fragment, "done")
                    .addToBackStack(null)
                    .commit()
            }

        })
        // Xperience
        SparrowAnalytics.getInstance().collectExperience(
            AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Import_Result,AppAnalytics.iCloud_Transfer_Time, TimeUtil.formatLongToTimeStr(costTime))
        binding.layoutFailDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ConstantInfo.cloudDone = true
                // Same transaction as the completed row, but false asks the list fragment for the
                // failed items.
                val fragment = CloudDoneListFragment.newInstance(false)
                parentFragmentManager.beginTransaction().replace(R.id.container, fragment, "done")
                    .addToBackStack(null)
                    .commit()
            }

        })
        // Splits the per-type items. A partly done type goes into both lists: count 5 with
        // completeCount 3 is in both. A type with count 0 and completeCount 0 is in neither.
        var successList = arrayListOf<TypeItem>()
        var failList = arrayListOf<TypeItem>()

        val allTypeList = CloudManager.getInstance().typeList
        allTypeList.forEach {
            if (it.completeCount > 0) {
                successList.add(it)
            }
            if (it.completeCount != it.count) {
                failList.add(it)
            }
        }
        // Each completed item is mapped to a TransferType. A null mapping, or any type other than
        // Contact, Image or Calendar, sends nothing. Each event carries the starting amount and
        // size and the completed amount and size, all formatted as strings.
        if (!UIUtils.isListEmpty(successList)) {
            successList.forEach { item ->
                val dataType = CloudType.getTransferType(item.type)
                dataType?.let {
                    when (dataType) {
                        TransferType.Contact -> {
                            SparrowAnalytics.getInstance().collectExperience(
                            AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Transfer_Result_Items,
                                AppAnalytics.Contact_Begin_Amount,
                                item.count.toString(),
                                AppAnalytics.Contact_Begin_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), item.size),
                                AppAnalytics.Contact_Complete_Success_Amount,
                                item.completeCount.toString(),
                                AppAnalytics.Contact_Complete_Success_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), item.completeSize)
                            )
                        }
                        TransferType.Image -> {
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Transfer_Result_Items,
                                AppAnalytics.Photos_Begin_Amount,
                                item.count.toString(),
                                AppAnalytics.Photos_Begin_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), item.size),
                                AppAnalytics.Photos_Complete_Success_Amount,
                                item.completeCount.toString(),
                                AppAnalytics.Photos_Complete_Success_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), item.completeSize)
                            )
                        }
                        TransferType.Calendar -> {
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Transfer_Result_Items,
                                AppAnalytics.Calendar_Begin_Amount,
                                item.count.toString(),
                                AppAnalytics.Calendar_Begin_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), item.size),
                                AppAnalytics.Calendar_Complete_Success_Amount,
                                item.completeCount.toString(),
                                AppAnalytics.Calendar_Complete_Success_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), item.completeSize)
                            )
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        // Failed figures are plain differences without clamping. Example: size 200 and
        // completeSize 150 report the formatted size of 50, and count 4 with completeCount 1
        // reports 3.
        if(!UIUtils.isListEmpty(failList)) {
            failList.forEach { item ->
                val dataType = CloudType.getTransferType(item.type)
                dataType?.let {
                    when (dataType) {
                        TransferType.Contact -> {
                            SparrowAnalytics.getInstance().collectExperience(
                                    AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Transfer_Result_Items,
                                    AppAnalytics.Contact_Complete_Fail_Amount,
                                    (item.count - item.completeCount).toString(),
                                    AppAnalytics.Contact_Complete_Fail_Size,
                                    TransferTool.getSizeString(UIUtils.getContext(), (item.size - item.completeSize))
                            )
                        }
                        TransferType.Image -> {
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Transfer_Result_Items,
                                AppAnalytics.Photos_Complete_Fail_Amount,
                                (item.count - item.completeCount).toString(),
                                AppAnalytics.Photos_Complete_Fail_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), (item.size - item.completeSize))
                            )
                        }
                        TransferType.Calendar -> {
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Transfer_Result_Items,
                                AppAnalytics.Calendar_Complete_Fail_Amount,
                                (item.count - item.completeCount).toString(),
                                AppAnalytics.Calendar_Complete_Fail_Size,
                                TransferTool.getSizeString(UIUtils.getContext(), (item.size - item.completeSize))
                            )
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        // The result is chosen by comparing the shown title with the success string, which only
        // the Success branch sets. The failure message joins the fail prefix, the shown failure
        // title and the disconnected reason string, whichever failure title was shown.
        if (binding.titleText.text == getString(R.string.download_success)) {
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Import_Result,AppAnalytics.iCloud_Transfer_Success, "1")
        } else {
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Transfer_Item, AppAnalytics.iCloud_Import_Result,
                AppAnalytics.iCloud_Transfer_Fail, AppAnalytics.iCloud_Transfer_Fail_Msg + ":" + binding.titleText.text + "-" +
                        getString(R.string.done_fail_list_item_reason_disconnected))
        }
    }


    companion object {
        /**
         * JvmStatic lets Java callers use CloudDoneFragment.newInstance directly instead of going
         * through Companion.
         */
        @JvmStatic
        fun newInstance(success: Boolean) =
            CloudDoneFragment().apply {
                // Fragment arguments are kept across recreation, so isError is restored in
                // onCreate after a configuration change.
                arguments = Bundle().apply {
                    putBoolean(ARG_TYPE, success)
                }
            }

        /**
         * The single key shared by newInstance for writing and onCreate for reading. Changing one
         * side alone makes getBoolean fall back to false.
         */
        const val ARG_TYPE = "ARG_TYPE"
    }
}
