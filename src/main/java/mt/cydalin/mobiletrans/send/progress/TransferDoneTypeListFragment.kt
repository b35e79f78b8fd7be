/*
 * Lists the transfer types that had successes, or the ones that had failures, on the transfer-done
 * screen, using the items from TransferProgressHelp. newInstance puts the mode flag in the
 * arguments, onCreate reads it into isSuccess, and onViewCreated uses it to pick the title and
 * filter the items. The adapter is chosen by ConstantInfo.isNewPhone. The list is created in
 * onCreateView, which must run before onViewCreated fills it, and onDestroyView clears it.
 */
package mt.cydalin.mobiletrans.send.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import kotlin.jvm.JvmStatic

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneDetailBinding

import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferProgressHelp

class TransferDoneTypeListFragment : BaseTitleFragment() {

    private lateinit var binding: FragmentCloudDoneDetailBinding
    private lateinit var mList: MutableList<TypeItem>
    private lateinit var mAdapter: TransferDoneDetailBaseAdapter
    /**
     * Stays false when no argument is given.
     */
    var isSuccess = false

    companion object {
        const val ARG_TYPE = "ARG_TYPE"

        @JvmStatic
        fun newInstance(success: Boolean): TransferDoneTypeListFragment {
            val fragment = TransferDoneTypeListFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_TYPE, success)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudDoneDetailBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        // A new list is made each time the view is created, so coming back from the back stack
        // does not repeat rows.
        mList = ArrayList()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arguments ->
            isSuccess = arguments.getBoolean(ARG_TYPE,false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, getString( if (isSuccess) R.string.done_detail_new_title else R.string.done_detail_old_title))
        val itemList = TransferProgressHelp.getInstance().itemList
        for (item in itemList) {
            // Success mode keeps a type with at least one completed file, and failure mode keeps a
            // type that is not fully completed. So count 5 with completeCount 3 shows in both
            // lists.
            if (isSuccess) {
                if (item.completeCount > 0) {
                    this.mList.add(item)
                }
            } else {
                if (item.completeCount != item.count) {
                    this.mList.add(item)
                }
            }
        }
        mAdapter =  if (ConstantInfo.isNewPhone) DoneTypeListNewAdapter(
            this,
            this.mList, isSuccess
        ) else DoneTypeListOldAdapter(this, this.mList, isSuccess)
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mAdapter.notifyDataSetChanged()
        // Cancel finishes the whole host activity, not just this fragment.
        binding.cancelButton.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mList.clear()
    }
}
