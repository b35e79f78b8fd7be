/*
 * Shows the transferred or failed WhatsApp files of one app, personal or business, with one row
 * per file bucket type. onCreate reads the two flags from the arguments, and onCreateView creates
 * the list that the adapter and the worker share. onViewCreated then shows a loading dialog and
 * builds the rows on GlobalExecutorService. It posts them to the main thread, where they are
 * appended and the adapter is notified. WhatsAppOldTypeListAdapter draws the rows and opens the
 * detail screens for each type.
 */
package mt.cydalin.mobiletrans.send.progress

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.File
import kotlin.jvm.JvmStatic
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneDetailBinding
import mt.cydalin.mobiletrans.utils.WhatsAppDataCovertHelper
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.data.transfer.management.TransferProgressHelp

class WhatsAppOldDoneTypeListFragment : BaseTitleFragment() {

    /**
     * Picks the success or the fail list from TransferProgressHelp, and the toolbar title; it is
     * read from ARG_TYPE.
     */
    var isSuccess = false
    /**
     * True keeps paths without "WhatsApp Business", false keeps only paths with it; it is read
     * from ARG_PERSONAL.
     */
    var isPersonal = false
    private lateinit var mAdapter: TransferDoneDetailBaseAdapter
    private lateinit var mList: MutableList<TypeItem>
    /**
     * Main-thread handler that hands the worker's finished rows back to the UI.
     */
    val mHandler = Handler(Looper.getMainLooper())

    private lateinit var binding: FragmentCloudDoneDetailBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCloudDoneDetailBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        // This one list instance is shared by the adapter and the worker thread, whose rows are
        // appended to it on the main thread.
        mList = mutableListOf()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val argument = arguments
        argument?.let {
            isSuccess = it.getBoolean(ARG_TYPE, false)
            isPersonal = it.getBoolean(ARG_PERSONAL, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title =
            getString(if (isSuccess) R.string.done_detail_new_title else R.string.done_detail_old_title)
        initToolBar(view, title)
        showLoadingDialog()
        // Captured so that the posted block appends to the list instance that existed when the
        // worker started.
        val target = mList
        GlobalExecutorService.execute {
            val list = if (isSuccess) {
                TransferProgressHelp.getInstance().getSuccessList(context, TransferType.WhatsApp)
            } else {
                TransferProgressHelp.getInstance().getFailList(context, TransferType.WhatsApp)
            }
            val map = mutableMapOf<TransferType, TypeItem>()
            val rows = mutableListOf<TypeItem>()
            // Filter example: with isPersonal true, a path without "WhatsApp Business" gives true
            // == true and is kept. With isPersonal false, only paths that contain it are kept.
            for (item in list) {
                // Keep only files of the selected app (personal or business)
                if (isPersonal == !item.path.contains("WhatsApp Business")) {
                    val bucketType = WhatsAppDataCovertHelper.getFileBucketType(item.path)
                    val typeItem: TypeItem
                    // The map holds one TypeItem per bucket type and rows keeps them in first-seen
                    // order, so three files of one bucket give a single row with count 3.
                    if (map.containsKey(bucketType)) {
                        typeItem = map[bucketType]!!
                    } else {
                        typeItem = TypeItem(bucketType.index)
                        map[bucketType] = typeItem
                        rows.add(typeItem)
                    }
                    // Size is the file's length on disk at this moment; java.io.File.length
                    // returns 0 for a path that does not exist.
                    typeItem.size += File(item.path).length()
                    typeItem.count++
                    if (isSuccess) {
                        // On the success screen every counted file is complete, so the complete
                        // totals follow the running totals after each file.
                        typeItem.completeCount = typeItem.count
                        typeItem.completeSize = typeItem.size
                    }
                }
            }
            val value = "item size == ${rows.size}"
            KLog.i(value)
            // Adapter data must change on the main thread, so all rows are appended there in one
            // batch before a single notify.
            mHandler.post {
                dismissLoadingDialog()
                target.addAll(rows)
                mAdapter.notifyDataSetChanged()
            }
        }
        // The adapter is bound after the worker starts. It reads mList, which stays empty until
        // the posted notify runs.
        mAdapter = WhatsAppOldTypeListAdapter(this, mList, isSuccess, isPersonal)
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        binding.cancelButton.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the shared list that the adapter reads; onCreateView creates a new one if the
        // view is built again.
        mList.clear()
    }

    companion object {
        const val ARG_TYPE: String = "ARG_TYPE"
        const val ARG_PERSONAL: String = "ARG_PERSONAL"

        @JvmStatic
        fun newInstance(success: Boolean, personal: Boolean): WhatsAppOldDoneTypeListFragment {
            // Both flags travel in the arguments bundle so that onCreate can read them back.
            return WhatsAppOldDoneTypeListFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean(ARG_TYPE, success)
                bundle.putBoolean(ARG_PERSONAL, personal)
                arguments = bundle
            }
        }
    }
}
