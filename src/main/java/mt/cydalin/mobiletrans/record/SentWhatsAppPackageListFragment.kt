/*
 * Shows the files of one transfer record as up to two rows, WhatsApp and WhatsApp Business, each
 * with a file total. newInstance stores the success flag and the parent record id as arguments,
 * and onCreate reads them back. onViewCreated then loads that record's files in a coroutine,
 * groups them by path into mList and posts the list refresh to the main thread. The adapter shows
 * mList, and tapping a row swaps in a per-type list fragment on the back stack.
 */
package mt.cydalin.mobiletrans.record

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneDetailBinding
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.TransferDoneDetailBaseAdapter
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.record.TransferRecordHelper
import java.io.File

class SentWhatsAppPackageListFragment: BaseTitleFragment() {
    private lateinit var mList: MutableList<TypeItem>
    private lateinit var mAdapter: TransferDoneDetailBaseAdapter
    /**
     * Read from ARG_TYPE in onCreate, and false when the fragment has no arguments; it picks the
     * title, the row text and whether totals count as complete.
     */
    var isSuccess = false
    /**
     * Id of the transfer record whose files are listed, read from ARG_PARENT, and 0 when absent.
     */
    var mParentId = 0L
    private lateinit var binding: FragmentCloudDoneDetailBinding
    /**
     * Main-looper handler, so the refresh after loading runs on the UI thread whatever thread the
     * coroutine ends on.
     */
    val mHandler = Handler(Looper.getMainLooper())
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCloudDoneDetailBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        // Created here, before onViewCreated fills it and passes it to the adapter.
        mList = ArrayList()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isSuccess = getBoolean(ARG_TYPE,false)
            mParentId = getLong(ARG_PARENT,0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(
            if(isSuccess) R.string.done_detail_new_title
            else R.string.done_detail_old_title)
        initToolBar(view,title)
        showLoadingDialog()
        launch {
            // The shared list is emptied before refilling so files from an earlier record do not
            // stay in it.
            RecordActivity.mWhatsAppFileList.clear()
            RecordActivity.mWhatsAppFileList.addAll(
                TransferRecordHelper.getFileList(mParentId,isSuccess)
            )
            val fileList = RecordActivity.mWhatsAppFileList
            //按whatsapp、whatsapp business分组
            val itemMap = mutableMapOf<TransferType, TypeItem>()
            //根据类型解析数据
            for (item in fileList) {
                // A path containing "WhatsApp Business", such as ".../WhatsApp
                // Business/Media/a.jpg", is put under App; every other path goes under WhatsApp,
                // so there are at most two groups.
                var type:TransferType = TransferType.WhatsApp
                val path = item.path.toString()
                if (path.contains("WhatsApp Business")) {
                    type = TransferType.App
                }
                //为whatsapp、whatsapp business都设置item项
                val typeItem = if (itemMap.containsKey(type)) {
                    itemMap[type]!!
                } else {
                    val temp = TypeItem(type.index)
                    itemMap[type] = temp
                    // A row is added only the first time its group is met, so mList keeps the
                    // groups in the order their first file appears.
                    mList.add(temp)
                    temp
                }
                //累加该类型文件夹下各个分类的size、count、completeSize、completeCount
                val file = File(item.path)
                // Sizes add up per group: files of 100 and 300 bytes give size 400 and count 2.
                typeItem.size += file.length()
                typeItem.count++
                if (isSuccess) {
                    // For a successful record every listed file counts as complete, so the
                    // complete totals mirror the plain totals.
                    typeItem.completeCount = typeItem.count
                    typeItem.completeSize = typeItem.size
                }
            }
            KLog.i("item size == ${mList.size}")
            //更新界面
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.notifyDataSetChanged()
            }
        }
        mAdapter = SentWhatsAppPackageListAdapter(this,mList,isSuccess)
        // The adapter and layout manager are set up right away with the list still empty; rows
        // appear once the refresh is posted.
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        binding.cancelButton.setOnClickListener{ activity?.finish()}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the list that the adapter also shows.
        mList.clear()
    }

    inner class SentWhatsAppPackageListAdapter(fragment: Fragment, list: List<TypeItem>, isSuccess: Boolean) : TransferDoneDetailBaseAdapter(fragment, list, isSuccess) {

       override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val item = mList[position]
            val type = TransferType.getType(item.type)
            holder.itemView.setOnClickListener{
                // Only file types open the per-type list. The WhatsApp row opens it with
                // personal true, any other row with false.
                if(type.isFile) {
                    val detailFragment =
                        SentWhatsAppDoneTypeListFragment.newInstance(
                            success = isSuccess,
                            personal = type == TransferType.WhatsApp)
                    // The fragment in R.id.container is replaced and the change goes on the back
                    // stack, so Back returns to this list.
                    mFragment.parentFragmentManager.beginTransaction().run {
                        replace(R.id.container, detailFragment, "detail")
                        addToBackStack(null)
                        commit()
                    }
                }
            }

            // Every type other than WhatsApp is labelled as WhatsApp Business, matching the
            // two-way grouping above.
            when (type) {
                TransferType.WhatsApp -> { // whatsapp
                    holder.nameView.text = mFragment.getString(R.string.whatsapp)
                    holder.icon.setImageResource(R.mipmap.mt_whatsapp_data_select)
                }
                else -> { // 其他的都归于whatsapp business
                    holder.nameView.text = mFragment.getString(R.string.whatsapp_business)
                    holder.icon.setImageResource(R.mipmap.mt_whatsapp_business_data_select)
                }
            }

            showContent(holder, item, type)
        }
        private fun showContent(holder: ListViewHolder, item: TypeItem, transferType: TransferType) {
            try {
                if (isSuccess) {
                    holder.contentView.text = getContent(item)
                } else {
                    // Failed files are the count minus the completed files, never below zero:
                    // count 5 with completeCount 3 shows 2, and completeCount 6 shows 0.
                    var fail = item.count - item.completeCount
                    if (fail <= 0) fail = 0
                    holder.contentView.text = mFragment.getString(R.string.done_old_fail_list_item_detail, fail)
                }
            } catch (e :Exception){

            }
        }
        private fun getContent(item: TypeItem): String{
            // The completed count is capped at the total, so completeCount 7 with count 5 shows 5.
            var count = if(item.completeCount > item.count) item.count.toInt() else item.completeCount.toInt()
            return mFragment.getString(R.string.done_content,count.toString(),TransferTool.getSizeString(mFragment.requireContext(),item.completeSize))
        }
    }
    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_PARENT = "ARG_PARENT"
        @JvmStatic
        fun newInstance(isSuccess: Boolean,parentId: Long) =
            SentWhatsAppPackageListFragment().apply {
                // The keys match the ones onCreate reads, so a recreated fragment gets the same
                // flag and record id back.
                arguments = Bundle().apply {
                    putBoolean(ARG_TYPE,isSuccess)
                    putLong(ARG_PARENT,parentId)
                }
            }
    }
}
