/*
 * Shows the result screen of an iCloud import, filled from the overall progress item kept by the
 * CloudManager singleton. The fragment is built through newInstance with a boolean flag, which
 * onCreate reads back into isError before any view exists. onViewCreated then picks the success or
 * failure image and texts, sets the completed and failed summary rows with their counts and sizes,
 * and wires the clicks. The close button finishes the host activity, and the two summary rows
 * replace this fragment with CloudDoneListFragment, setting the shared ConstantInfo.isCloudDone
 * flag first.
 */
package mt.cydalin.mobiletrans.icloud

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseSendFragment
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneBinding
import mt.cydalin.mobiletrans.nps.NpsDialog
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.SPUtils
import mt.cydalin.mobiletrans.utils.ViewDialogUtils
import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.icloud.data.management.CloudManager
import cydalin.icloud.data.management.CloudType

class CloudDoneFragment : BaseSendFragment() {
    /**
     * Matters only when the import did not succeed: true swaps the interrupted title for the
     * out-of-space failure title.
     */
    var isError = false
    private var mNpsDialog: NpsDialog? = null

    companion object {
        const val ARG_TYPE: String = "ARG_TYPE"

        @JvmStatic
        fun newInstance(success: Boolean): CloudDoneFragment {
            val fragment = CloudDoneFragment()
            val args = Bundle()
            args.putBoolean(ARG_TYPE, success)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: FragmentCloudDoneBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument gives false, so a fragment made without newInstance shows the
            // interrupted title on failure.
            isError = it.getBoolean(ARG_TYPE, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentCloudDoneBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // allItem holds the totals for the whole import: state, count, completeCount, size and
        // completeSize, all read below.
        val item = CloudManager.getInstance().allItem
        // If no start time was saved, the current time is used.
        val transStartTime = SPUtils.getInstance(activity as Context)
            .getLong("start_trans_time", System.currentTimeMillis())
        val transEndTime = System.currentTimeMillis()

        // Only ProgressState.Success takes this branch. Every other state, including one that is
        // still running, gets the failure image and title.
        if (item.state == ProgressState.Success) {
            sendDateCollectEvent("iCloud_Connect_import_Success", "")
            binding.doneImage.setImageResource(R.mipmap.icloud_succeed)
            binding.titleText.text = getString(R.string.download_success)
            binding.titleDetailText.text = getString(R.string.download_success_title_detail)
            binding.textName.text = getString(R.string.import_items)
        } else {
            if (isError) {
                binding.titleText.text = getString(R.string.done_new_title_fail_space)
            } else {
                binding.titleText.text = getString(R.string.download_interrupted)
            }
            binding.doneImage.setImageResource(R.mipmap.icloud_faild)
            binding.titleDetailText.text = getString(R.string.done_title_detail_fail)
        }

        binding.viewLine.visibility = View.VISIBLE
        // The failed count is count minus completeCount. For example, count 10 and completeCount 7
        // show 3 failed items.
        if (item.state != ProgressState.Success) {
            binding.layoutFailDetail.visibility = View.VISIBLE
            // Example: size 500 and completeSize 200 give failSize 300. If failSize is 0 or less,
            // zero is shown instead.
            val failSize = item.size - item.completeSize
            binding.failTextContent.text = getString(R.string.done_content_fail,
                item.count - item.completeCount, TransferTool.getSizeString(requireContext(),
                 if( failSize > 0) failSize else 0L))
        } else {
            binding.layoutFailDetail.visibility = View.GONE
        }
        // With nothing completed, the row that opens the completed list is hidden. Its text is
        // still set on the next line.
        if (item.completeCount == 0) {
            binding.layoutDetail.visibility = View.GONE
        } else {
            binding.layoutDetail.visibility = View.VISIBLE
        }
        binding.textContent.text = getString(R.string.done_content,
            item.completeCount.toString(),
            TransferTool.getSizeString(requireContext(), item.completeSize))
        binding.cancelButton.setOnClickListener {
            if (binding.titleText.text == getString(R.string.download_success)) {
            }
            // The button's current text decides what happens. With the done string, the suggestion
            // dialog opens, and the activity finishes one second after the dialog reports success.
            // With any other text, the activity finishes at once.
            if (binding.cancelButton.text == getString(R.string.done)) {
                ViewDialogUtils.getInstance()
                    .showTransSuggestDialog(activity as Activity, object : RequestCallBack<Boolean> {
                        override fun success(data: Boolean?) {
                            val handler = Handler()
                            handler.postDelayed(Runnable {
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

        binding.layoutDetail.setOnClickListener {
            // Both rows set the same shared flag before navigating. This row passes true to
            // CloudDoneListFragment.newInstance, and the failed row below passes false.
            ConstantInfo.isCloudDone = true
            val fragment: Fragment = CloudDoneListFragment.newInstance(true)
            // The replace targets R.id.container and is added to the back stack, so Back pops the
            // list and shows this summary again.
            val transaction = parentFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment, "done")
            transaction.addToBackStack(null)
            transaction.commit()
        }
        // Mirrors the completed row above, using the same container and the same "done" tag, and
        // differs only in the false argument.
        binding.layoutFailDetail.setOnClickListener {
            ConstantInfo.isCloudDone = true
            val fragment: Fragment = CloudDoneListFragment.newInstance(false)
            val transaction = parentFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment, "done")
            transaction.addToBackStack(null)
            transaction.commit()
        }

        val successItemList: MutableList<TypeItem> = mutableListOf()
        val failedItemList: MutableList<TypeItem> = mutableListOf()
        val typeList: List<TypeItem> = CloudManager.getInstance().typeList
        for (tmpItem in typeList) {
            if (tmpItem.completeCount > 0) {
                successItemList.add(tmpItem)
            }
            if (tmpItem.completeCount != tmpItem.count) {
                failedItemList.add(tmpItem)
            }
        }

        if (!UIUtils.isListEmpty(successItemList)) {
            for (info in successItemList) {
                val transferType = CloudType.getTransferType(info.type)
                if (transferType != null) {
                    when (transferType) {
                        TransferType.Contact -> {
                        }
                        TransferType.Image -> {
                        }
                        TransferType.Calendar -> {
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        if (!UIUtils.isListEmpty(failedItemList)) {
            for (info in failedItemList) {
                val transferType = CloudType.getTransferType(info.type)
                if (transferType != null) {
                    when (transferType) {
                        TransferType.Contact -> {
                        }
                        TransferType.Image -> {
                        }
                        TransferType.Calendar -> {
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    // No-op.
    fun show(manager: FragmentManager?, tag: String?) {
    }
}
