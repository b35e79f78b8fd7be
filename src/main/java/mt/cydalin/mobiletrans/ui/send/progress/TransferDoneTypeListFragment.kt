/*
 * Shows the transfer categories that finished, or that did not fully finish, as a list. The data
 * is read from the shared TransferProgressHelp singleton. newInstance stores the success flag in
 * the arguments, and onCreate reads it back before any view exists. onCreateView inflates the
 * layout and creates an empty list. onViewCreated then filters the singleton's items into that
 * list and attaches an adapter chosen by ConstantInfo.isNewPhone(). onDestroyView empties the list
 * again.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneDetailBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment

class TransferDoneTypeListFragment : BaseTitleFragment() {

    private lateinit var binding: FragmentCloudDoneDetailBinding
    /**
     * Stays false unless the arguments carry ARG_TYPE, and it picks both the title and the filter
     * rule.
     */
    var isSuccess: Boolean = false
    private lateinit var mAdapter: TransferDoneDetailBaseAdapter
    private lateinit var mList: MutableList<TypeItem>

    companion object {
        const val ARG_TYPE = "ARG_TYPE"

        @JvmStatic
        fun newInstance(success: Boolean): TransferDoneTypeListFragment {
            val fragment = TransferDoneTypeListFragment()
            val args = Bundle()
            args.putBoolean(ARG_TYPE, success)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudDoneDetailBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        // A new list is made on each view creation, so a rebuilt view never keeps items from
        // before it is refilled in onViewCreated.
        mList = ArrayList()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isSuccess = it.getBoolean(ARG_TYPE, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = if (isSuccess) getString(R.string.done_detail_new_title)
        else getString(R.string.done_detail_old_title)

        initToolBar(view, title)
        val typeList: List<TypeItem> = TransferProgressHelp.getInstance().itemList
        for (item in typeList) {
            // The filter works on counts. With count 10, completeCount 3 the item appears in both
            // lists; with completeCount 10 it appears only when isSuccess is true; with
            // completeCount 0 it appears only when isSuccess is false.
            if (isSuccess) {
                if (item.completeCount > 0) {
                    mList.add(item)
                }
            } else {
                if (item.completeCount != item.count) {
                    mList.add(item)
                }
            }
        }

        // Both adapters are given the same filtered list and the flag, so only the row layout
        // logic differs by phone role.
        mAdapter = if (ConstantInfo.isNewPhone()) {
            DoneTypeListNewAdapter(this, mList, isSuccess)
        } else {
            DoneTypeListOldAdapter(this, mList, isSuccess)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = mAdapter
        // The adapter is attached after mList is filled.
        mAdapter.notifyDataSetChanged()
        binding.cancelButton.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the list that the adapter holds, so the next onCreateView starts from an empty
        // list.
        mList.clear()
    }
}
