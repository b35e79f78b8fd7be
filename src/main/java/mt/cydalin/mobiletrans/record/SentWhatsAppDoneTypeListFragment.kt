/*
 * Shows a summary per file type of the WhatsApp files in RecordActivity's shared
 * mWhatsAppFileList, limited to personal or to Business files by their path. onCreate reads the
 * two flags, and onCreateView creates an empty list. onViewCreated then groups the files by bucket
 * type, giving each type one TypeItem that holds a count and a total size, and refreshes the
 * adapter. Tapping the row of a file type replaces this screen with a detail fragment and pushes
 * that change on the back stack. onDestroyView empties the list, and a recreated view starts from
 * a new one.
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

import java.io.File

import kotlin.jvm.JvmStatic

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneDetailBinding
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.TransferDoneDetailBaseAdapter
import mt.cydalin.mobiletrans.utils.WhatsAppDataCovertHelper

import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.record.FilePathBean

class SentWhatsAppDoneTypeListFragment : BaseTitleFragment() {
    var isSuccess = false
    var isPersonal = false
    private lateinit var mAdapter: TransferDoneDetailBaseAdapter
    private lateinit var mList: MutableList<TypeItem>
    private lateinit var binding: FragmentCloudDoneDetailBinding
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentCloudDoneDetailBinding.inflate(layoutInflater)
        // A new list is made each time the view is created and is filled in onViewCreated, so
        // returning from the back stack does not count files twice.
        mList = ArrayList()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The success flag is stored under the ARG_TYPE key, matching newInstance; that key
            // holds no type name here.
            isSuccess = it.getBoolean(ARG_TYPE, false)
            isPersonal = it.getBoolean(ARG_PERSONAL, false)
        }
    }

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_PERSONAL = "ARG_PERSONAL"

        @JvmStatic
        fun newInstance(success: Boolean, personal: Boolean): SentWhatsAppDoneTypeListFragment {
            val fragment = SentWhatsAppDoneTypeListFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_TYPE, success)
            bundle.putBoolean(ARG_PERSONAL, personal)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, getString(if (isSuccess) R.string.done_detail_new_title else R.string.done_detail_old_title))
        mAdapter = WhatsAppOldTypeListAdapter(this, mList, isSuccess, isPersonal)
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = mAdapter

        binding.cancelButton.setOnClickListener {
            activity?.finish()
        }
        // The LinkedHashMap keeps one TypeItem per bucket type, and mList receives the types in
        // the order they first appear in the shared list.
        val typeMap = LinkedHashMap<TransferType, TypeItem>()
        if (isSuccess) {
            RecordActivity.mWhatsAppFileList.forEach {
                val whatsAppDataCovertHelper = WhatsAppDataCovertHelper
                val b = !it.path.contains("WhatsApp Business")
                if (isPersonal == b) {
                    val fileBucketType =
                        whatsAppDataCovertHelper.getFileBucketType(it.path)
                    val typeItem = if (typeMap.containsKey(fileBucketType)) {
                        typeMap[fileBucketType]!!
                    } else {
                        // The first file of a bucket creates that bucket's TypeItem from the
                        // type's index, which the adapter turns back into a TransferType with
                        // getType.
                        val typeItem = TypeItem(fileBucketType.index)
                        typeMap[fileBucketType] = typeItem
                        mList.add(typeItem)
                        typeItem
                    }
                    val file = File(it.path)
                    // Totals build up per bucket: two images of 100 and 300 bytes give count 2 and
                    // size 400.
                    typeItem.size += file.length()
                    ++typeItem.count
                    if (isSuccess) {
                        // In the success case every counted file also counts as completed, so the
                        // complete count and complete size follow the count and size step by step.
                        typeItem.completeCount = typeItem.count
                        typeItem.completeSize = typeItem.size
                    }
                }
            }

        } else {
            RecordActivity.mWhatsAppFileList.forEach {
                val whatsAppDataCovertHelper = WhatsAppDataCovertHelper
                val b = !it.path.contains("WhatsApp Business")
                if (isPersonal == b) {
                    val fileBucketType =
                        whatsAppDataCovertHelper.getFileBucketType(it.path)
                    val typeItem = if (typeMap.containsKey(fileBucketType)) {
                        typeMap[fileBucketType]!!
                    } else {
                        val typeItem = TypeItem(fileBucketType.index)
                        typeMap[fileBucketType] = typeItem
                        mList.add(typeItem)
                        typeItem
                    }
                    // The failure case adds only to count and size. completeCount and completeSize
                    // keep whatever values a new TypeItem starts with.
                    val file = File(it.path)
                    typeItem.size += file.length()
                    ++typeItem.count
                }
            }

        }
        KLog.i("item size == ${mList.size}")
        // The list is refreshed once, after all files are grouped, because the adapter already
        // holds mList itself.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mList.clear()
    }

    /**
     * isPersonal is kept so that the detail fragment opened from a row filters the same personal
     * or Business files as this screen.
     */
    class WhatsAppOldTypeListAdapter(mFragment: Fragment, mList: MutableList<TypeItem>, success: Boolean, val isPersonal: Boolean) :
        TransferDoneDetailBaseAdapter(mFragment, mList, success) {
        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val typeItem = mList[position]
            val type = TransferType.getType(typeItem.type)
            holder.itemView.setOnClickListener {
                // Only file types open a detail screen; a tap on any other row does nothing.
                if (type.isFile) {
                    if (type == TransferType.Image || type == TransferType.Video) {
                        // Image and Video rows open the grid fragment, and other file types open
                        // the list fragment. The type is passed as its string form, which
                        // SentWhatsAppDoneFileListFragment turns back into a type with
                        // TransferType.getType.
                        val fragment = SentWhatsAppDoneFileGridFragment.newInstance(type.type, isSuccess, isPersonal)
                        val transaction = mFragment.parentFragmentManager.beginTransaction()
                        transaction.replace(R.id.container, fragment, "detail")
                        // Because the change is added to the back stack, pressing Back returns to
                        // this summary.
                        transaction.addToBackStack(null)
                        transaction.commit()
                    } else {
                        val fragment = SentWhatsAppDoneFileListFragment.newInstance(type.type, isSuccess, isPersonal)
                        val transaction = mFragment.parentFragmentManager.beginTransaction()
                        transaction.replace(R.id.container, fragment, "detail")
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }

                }

            }
            showContent(holder, typeItem, type)
        }

        private fun showContent(holder: ListViewHolder, typeItem: TypeItem, type: TransferType) {
            // Any exception while building the text leaves the row's content as the base adapter
            // set it.
            try {
                if (isSuccess) {
                    holder.contentView.text = getContent(typeItem)
                } else {
                    // Failure rows show how many files were not completed, never less than zero.
                    // Count 5 with completeCount 2 shows 3, and a completeCount above count shows
                    // 0.
                    val num = typeItem.count - typeItem.completeCount
                    holder.contentView.text = mFragment.getString(R.string.done_old_fail_list_item_detail, if (num > 0) num else 0)
                }
            } catch (e: Exception) {
            }
        }

        private fun getContent(item: TypeItem): String {
            // The completed count is capped at the total: completeCount 7 with count 5 shows 5. It
            // is shown next to the completed size, formatted by TransferTool.
            val num = if (item.completeCount > item.count) item.count else item.completeCount
            return mFragment.getString(R.string.done_content,
                num.toString(), TransferTool.getSizeString(mFragment.requireContext(), item.completeSize))
        }

    }
}
