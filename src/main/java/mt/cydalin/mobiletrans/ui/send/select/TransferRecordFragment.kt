/*
 * Shows a saved transfer record from shared preferences. The "record_data" list decides between
 * the record view and the no-records view. The first entry of "record_trans_data" fills the
 * success and failure summary rows. Two RecyclerViews list the entries that have completed items
 * and the entries that are not fully completed, using the new or old adapter according to
 * ConstantInfo.isNewPhone(). Tapping a summary row toggles its list and stores the new state under
 * "tranSuccessTag" or "tranFailedTag", and onResume reads those values to open or close each list.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import java.util.LinkedList

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.databinding.FragmentRecordBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.DoneTypeListNewAdapter
import mt.cydalin.mobiletrans.ui.send.progress.DoneTypeListOldAdapter
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState
import mt.cydalin.mobiletrans.ui.send.progress.TransferDoneDetailBaseAdapter

class TransferRecordFragment : BaseTitleFragment() {
    private lateinit var binding: FragmentRecordBinding
    /**
     * Stays null until onViewCreated loads it, and showSuccessData and showFailedData dereference
     * it with !!. They are reached only after the emptiness check in onViewCreated has passed.
     */
    private var recordData: MutableList<TypeItem>? = null
    /**
     * Expanded state of the success list as known to the click listener; each tap flips it before
     * it is persisted.
     */
    private var tranSuccessTag = false
    private var tranFailedTag = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is set only here, so every other method that touches views depends on
        // onCreateView having run first.
        binding = FragmentRecordBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.record_title)
        initToolBar(view, title)
        recordData = SPUtils.getInstance(UIUtils.getContext())
            .getListData("record_data", TypeItem::class.java)
        // When the stored list is null or empty, the no-records view is shown and the method
        // returns before the listeners and lists are set up.
        if (switchView(isListEmpty(recordData))) {
            return
        }

        val record = SPUtils.getInstance(UIUtils.getContext())
                .getListData("record_trans_data", TypeItem::class.java)
        // If the summary list is null or empty, the method also returns early: the summary texts,
        // click listeners and both lists are left unfilled, even though recordData is non-empty.
        if (UIUtils.isListEmpty(record)){
            return
        }

        // Only the first stored entry acts as the summary, and any later entries are ignored.
        record[0].let {
            // The success row is hidden when nothing completed. For example, completeCount 0 gives
            // GONE and completeCount 3 gives VISIBLE.
            if(it.completeCount == 0){
                binding.layoutDetail.visibility = View.GONE
            }else{
                binding.layoutDetail.visibility = View.VISIBLE
            }
            if(ConstantInfo.isNewPhone()){
               // The failure row is hidden only for ProgressState.Success. Any other state shows
               // it, even when the computed failure count comes out as 0.
               if (it.state == ProgressState.Success){
                   binding.layoutFailDetail.visibility = View.GONE
               }else{
                   binding.layoutFailDetail.visibility = View.VISIBLE
                   // Shows count minus completeCount when positive, otherwise zero: count
                   // 10 and completeCount 7 give 3, while count 5 and completeCount 5 give 0. The
                   // size shown is size minus completeSize.
                   val failCount = if(it.count-it.completeCount > 0) it.count-it.completeCount else 0
                   val failSize = TransferTool.getSizeString(requireContext(), it.size -it.completeSize)
                   binding.failTextContent.text = getString(R.string.done_content,failCount.toString(), failSize)
               }
            }else{
                if (it.state == ProgressState.Success){
                    binding.layoutFailDetail.visibility = View.GONE
                }else{
                    binding.layoutFailDetail.visibility = View.VISIBLE
                    val failCount = if(it.count-it.completeCount > 0) it.count-it.completeCount else 0
                    val failSize = TransferTool.getSizeString(requireContext(), it.size -it.completeSize)
                    binding.failTextContent.text = getString(R.string.done_content,failCount.toString(), failSize)
                }
            }
            // The success text combines completeCount with completeSize formatted by
            // TransferTool.getSizeString.
            val sucSize =TransferTool.getSizeString(requireContext(),it.completeSize)
            binding.textContent.text = getString(R.string.done_content,it.completeCount.toString(),sucSize)
        }
        // Tapping toggles the list and writes the new state to preferences, so onResume can
        // restore it later.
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

    private fun showFailedData() {
        val filterData = LinkedList<TypeItem>()
        if (!isListEmpty(filterData)) filterData.clear()
        recordData!!.forEach {
            // Any entry that is not fully complete is listed here. An entry with count 10 and
            // completeCount 7 appears in this list and also in the success list, because its
            // completeCount is above 0.
            if (it.completeCount != it.count)
                filterData.add(it)
        }
        // The third argument is false for the failed list and true for the success list.
        val adapter: TransferDoneDetailBaseAdapter  =
            if(ConstantInfo.isNewPhone())DoneTypeListNewAdapter(this, filterData,false)
            else DoneTypeListOldAdapter(this, filterData,false)
        binding.rvTransferFailed.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.notifyDataSetChanged()
    }

    private fun showSuccessData() {
        val filterData = LinkedList<TypeItem>()
        if (!isListEmpty(filterData)) filterData.clear()
        recordData!!.forEach {
            if (it.completeCount > 0)
                filterData.add(it)
        }
        val adapter: TransferDoneDetailBaseAdapter  =
            if(ConstantInfo.isNewPhone())DoneTypeListNewAdapter(this, filterData,true)
            else DoneTypeListOldAdapter(this, filterData,true)
        binding.rvTransferSuccess.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows exactly one of the record and no-records layouts and returns the flag, so the caller
     * can branch on it.
     */
    private fun switchView(isEmpty: Boolean): Boolean {
        binding.llRecord.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.llNoRecords.visibility = if (isEmpty) View.VISIBLE else View.GONE
        return isEmpty
    }

    /**
     * Runs on each resume. Missing keys default to false, which collapses the lists, while stored
     * true values reopen them. The tag fields themselves are not updated here.
     */
    override fun onResume() {
        super.onResume()
        val token = SPUtils.getInstance(activity).getBoolean("tranSuccessTag", false)
        val taken = SPUtils.getInstance(activity).getBoolean("tranFailedTag", false)
        if (token) {
            this.showSuccessOpen()
        } else {
            this.showSuccessClose()
        }
        if (taken) {
            this.showFailedOpen()
        } else {
            this.showFailedClose()
        }
    }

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
     * Treats null and empty alike, so a missing preference counts as no records.
     */
    private fun isListEmpty(datas: List<*>?): Boolean {
        return datas.isNullOrEmpty()
    }

    companion object {
        /**
         * Takes no arguments, because all the data is read from preferences in onViewCreated.
         */
        fun newInstance(): TransferRecordFragment {
            return TransferRecordFragment()
        }
    }
}
