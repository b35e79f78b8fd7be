/*
 * Shows the WhatsApp files of a finished transfer, either the succeeded or the failed ones, as one
 * row per transfer type. onCreate reads which list to show from the arguments. onViewCreated shows
 * a loading dialog and reads the list on a background executor. It groups the files into WhatsApp
 * and App rows, summing file sizes and counts, then posts the rows back through the main-thread
 * handler. That handler hides the dialog and fills mList, the same list instance the adapter was
 * given, so a single notifyDataSetChanged refreshes the view.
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
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneDetailBinding
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.data.transfer.management.TransferProgressHelp

class WhatsAppPackageListFragment : BaseTitleFragment() {
    private lateinit var binding: FragmentCloudDoneDetailBinding
    private lateinit var mList: MutableList<TypeItem>
    private lateinit var mAdapter: TransferDoneDetailBaseAdapter
    var isSuccess = false
    /**
     * Bound to the main looper so the posted refresh runs on the UI thread, where the adapter and
     * dialog may be touched.
     */
    val mHandler = Handler(Looper.getMainLooper())
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCloudDoneDetailBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        mList = ArrayList()

        return binding.root
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Falls back to the failed list when the argument is absent.
            isSuccess = it.getBoolean(ARG_TYPE, false)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(
            view,
            getString(if (isSuccess) R.string.done_detail_new_title else R.string.done_detail_old_title)
        )
        showLoadingDialog()
        // Loading runs off the main thread. Rows are collected in a local map and added to mList,
        // which the adapter below already holds, only in the main-thread refresh.
        GlobalExecutorService.execute {
             val list = if (isSuccess) {
                 TransferProgressHelp.getInstance().getSuccessList(context, TransferType.WhatsApp)
            } else {
                 TransferProgressHelp.getInstance().getFailList(context, TransferType.WhatsApp)
            }

            // A LinkedHashMap keeps rows in the order their type was first met, so the first file
            // seen decides which row is shown on top.
            val map = LinkedHashMap<TransferType, TypeItem>()
            list.forEach {
                var type = TransferType.WhatsApp
                // WhatsApp Business files are grouped under the App type
                if(it.path.contains("WhatsApp Business")){
                    type = TransferType.App
                }

                // A new row goes into the map once, so each type appears in mList only once.
                val item = if (map.containsKey(type)) {
                    map[type]!!
                } else {

                    TypeItem(type.index).also {
                        map[type] = it
                    }
                }
                val file = File(it.path)
                // Sizes accumulate per row. For example, two WhatsApp files of 100 and 250 bytes
                // give one row with count 2 and size 350. java.io.File.length() yields 0 for a
                // missing file, so such a file still counts but adds no bytes.
                item.size += file.length()
                item.count++
                if(isSuccess){
                    // Only on the success list are completed values set equal to the totals; for
                    // failed files they stay as TypeItem leaves them.
                    item.completeCount = item.count
                    item.completeSize = item.size
                }
            }
            KLog.i("item size == ${map.size}")
            mHandler.post(Runnable {
                dismissLoadingDialog()
                mList.addAll(map.values)
                mAdapter.notifyDataSetChanged()
            })
        }
        // Creating the adapter after execute is still safe, because the posted refresh cannot run
        // on the main looper until this method has returned and mAdapter is assigned.
        mAdapter = WhatsAppPackageListAdapter(this, mList, isSuccess)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        binding.cancelButton.setOnClickListener(View.OnClickListener {
            activity?.finish()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the rows when the view goes away; onCreateView builds a fresh list on the next
        // view.
        mList?.clear()
    }

    companion object {
        // the fragment initialization parameters
        const val ARG_TYPE = "ARG_TYPE"

        @JvmStatic
        fun newInstance( success:Boolean) =
            WhatsAppPackageListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_TYPE, success)

                }
            }
    }
}
