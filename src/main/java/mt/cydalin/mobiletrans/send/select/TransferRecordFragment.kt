/*
 * Shows the saved record of the last transfer as a summary with a success section and a failure
 * section, each holding a list that can be expanded or collapsed. onViewCreated reads two lists
 * from SPUtils: per-type items under "record_data", and a list under "record_trans_data" whose
 * first item fills the summary lines. If the per-type list is empty, only the empty view is shown
 * and nothing else is set up. Each section's expanded state is saved under "tranSuccessTag" or
 * "tranFailedTag" and reapplied in onResume, which runs after onViewCreated.
 */
package mt.cydalin.mobiletrans.send.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import java.util.LinkedList

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentRecordBinding
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.DoneTypeListNewAdapter
import mt.cydalin.mobiletrans.send.progress.DoneTypeListOldAdapter
import mt.cydalin.mobiletrans.send.progress.TransferDoneDetailBaseAdapter
import mt.cydalin.mobiletrans.utils.SPUtils

import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TypeItem
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo

class TransferRecordFragment : BaseTitleFragment() {
    private lateinit var binding: FragmentRecordBinding
    /**
     * Filled in onViewCreated; showSuccessData and showFailedData dereference it with !!, so they
     * may only run after it was loaded and found non-empty, which the early return in
     * onViewCreated ensures.
     */
    private var recordData: List<TypeItem>? = null
    /**
     * True while the matching list is expanded; flipped by clicks, written to SPUtils, and read
     * back in onResume.
     */
    private var tranSuccessTag = false
    private var tranFailedTag = false

    companion object {
        fun newInstance(): TransferRecordFragment {
            return TransferRecordFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRecordBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.record_title)
        initToolBar(view, title)

        recordData = SPUtils.getInstance(UIUtils.getContext()).getListData(
            "record_data", TypeItem::class.java
        )
        // switchView returns the emptiness flag it was given, so an empty or missing record shows
        // llNoRecords and stops here, leaving listeners and lists unset.
        if (switchView(isListEmpty(recordData))) {
            return
        }
        // Only the first item of this list is used; if the list is empty the method returns before
        // the summary texts, click listeners and lists are set up.
        val tranData = SPUtils.getInstance(UIUtils.getContext()).getListData(
            "record_trans_data", TypeItem::class.java
        )
        if (UIUtils.isListEmpty(tranData)) {
            return
        }

        val item = tranData[0]
        // The success header is hidden when nothing finished, e.g. completeCount 0.
        if (item.completeCount == 0){
            binding.layoutDetail.visibility = View.GONE
        }else{
            binding.layoutDetail.visibility = View.VISIBLE
        }
        // Both branches here run the same steps; isNewPhone only changes which adapter class the
        // list methods pick.
        if (ConstantInfo.isNewPhone) {
            // The failure header is shown for any state other than ProgressState.Success, even
            // when all items completed, in which case it reads "0".
            if (item.state == ProgressState.Success) {
                binding.layoutFailDetail.visibility = View.GONE
            } else {
                binding.layoutFailDetail.visibility = View.VISIBLE
                // Shows the number of items that did not finish, e.g. count 10 and completeCount 7
                // gives "3". When nothing is missing (count 5, completeCount 5), zero is shown
                // instead. The size shown is size minus completeSize.
                binding.failTextContent.text = getString(
                    R.string.done_content,
                    if (item.count - item.completeCount > 0) "${item.count - item.completeCount}" else "0",
                    TransferTool.getSizeString(requireContext(), item.size - item.completeSize)
                )
            }
        } else {
                if (item.state == ProgressState.Success) {
                    binding.layoutFailDetail.visibility = View.GONE
                } else {
                    binding.layoutFailDetail.visibility = View.VISIBLE
                    binding.failTextContent.text = getString(
                        R.string.done_content,
                        if (item.count - item.completeCount > 0) "${item.count - item.completeCount}" else "0",
                        TransferTool.getSizeString(requireContext(), item.size - item.completeSize)
                    )
                }
            }

        // Summary of what finished, e.g. completeCount 7 and its completeSize formatted by
        // TransferTool.getSizeString.
        binding.textContent.text = getString(
            R.string.done_content,
            item.completeCount.toString(),
            TransferTool.getSizeString(requireContext(), item.completeSize)
        )
        // Each click flips the flag, shows or hides the list and saves the new flag so the next
        // onResume restores the same state.
        binding.layoutDetail.setOnClickListener {
            if (!tranSuccessTag) {
                tranSuccessTag = true
                showSuccessOpen()
            } else {
                tranSuccessTag = false
                showSuccessClose()
            }
            SPUtils.getInstance(activity).putBoolean("tranSuccessTag", tranSuccessTag)
        }
        binding.layoutFailDetail.setOnClickListener {
            if (!tranFailedTag) {
                tranFailedTag = true
                showFailedOpen()
            } else {
                tranFailedTag = false
                showFailedClose()
            }
            SPUtils.getInstance(activity).putBoolean("tranFailedTag", tranFailedTag)
        }
        showSuccessData()
        showFailedData()
    }

    /**
     * Collects items whose completeCount differs from count, e.g. 7 of 10, so an item that partly
     * finished appears here and also in the success list.
     */
    private fun showFailedData() {
        val failedData: MutableList<TypeItem> = LinkedList()
        if (!isListEmpty(failedData)) {
            failedData.clear()
        }
        for (item in recordData!!) {
            if (item.completeCount != item.count) {
                failedData.add(item)
            }
        }
        // The third argument is false here and true in showSuccessData; the adapter class depends
        // on ConstantInfo.isNewPhone.
        val failedAdapter: TransferDoneDetailBaseAdapter = if (ConstantInfo.isNewPhone) {
            DoneTypeListNewAdapter(this,failedData,false)
        } else {
            DoneTypeListOldAdapter(this,failedData,false)
        }
        binding.rvTransferFailed.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = failedAdapter
        }
        failedAdapter.notifyDataSetChanged()
    }

    /**
     * Collects every item with at least one completed element, e.g. completeCount 3 of 10 is
     * included, 0 of 10 is not.
     */
    private fun showSuccessData() {
        val successData: MutableList<TypeItem> = LinkedList()
        if (!isListEmpty(successData)) {
            successData.clear()
        }
        for (item in recordData!!) {
            if (item.completeCount > 0) {
                successData.add(item)
            }
        }

        val successAdapter: TransferDoneDetailBaseAdapter = if (ConstantInfo.isNewPhone) {
            DoneTypeListNewAdapter(this,successData,true)
        } else {
            DoneTypeListOldAdapter(this,successData,true)
        }
        binding.rvTransferSuccess.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = successAdapter
        }
        successAdapter.notifyDataSetChanged()
    }

    /**
     * Shows exactly one of llRecord and llNoRecords and hands back its input so the caller can
     * return on empty.
     */
    private fun switchView(isEmpty: Boolean): Boolean {
        binding.llRecord.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.llNoRecords.visibility = if (isEmpty) View.VISIBLE else View.GONE
        return isEmpty
    }

    /**
     * Reloads both flags, defaulting to false, and applies them; this sets the list visibility
     * after onViewCreated, including when the record was empty.
     */
    override fun onResume() {
        super.onResume()
        tranSuccessTag = SPUtils.getInstance(activity).getBoolean("tranSuccessTag", false)
        tranFailedTag = SPUtils.getInstance(activity).getBoolean("tranFailedTag", false)
        if (tranSuccessTag) {
            showSuccessOpen()
        } else {
            showSuccessClose()
        }
        if (tranFailedTag) {
            showFailedOpen()
        } else {
            showFailedClose()
        }
    }

    /**
     * Each close/open helper sets one list's visibility together with its arrow image,
     * select_normal when closed and select_open when open.
     */
    private fun showFailedClose() {
        binding.rvTransferFailed.visibility = View.GONE
        binding.failImageState.setImageResource(R.mipmap.select_normal)
    }

    private fun showFailedOpen() {
        binding.rvTransferFailed.visibility = View.VISIBLE
        binding.failImageState.setImageResource(R.mipmap.select_open)
    }

    private fun showSuccessClose() {
        binding.rvTransferSuccess.visibility = View.GONE
        binding.successImageState.setImageResource(R.mipmap.select_normal)
    }

    private fun showSuccessOpen() {
        binding.rvTransferSuccess.visibility = View.VISIBLE
        binding.successImageState.setImageResource(R.mipmap.select_open)
    }

    /**
     * A null list and an empty list both count as empty.
     */
    private fun isListEmpty(datas: List<*>?): Boolean = datas.isNullOrEmpty()
}
