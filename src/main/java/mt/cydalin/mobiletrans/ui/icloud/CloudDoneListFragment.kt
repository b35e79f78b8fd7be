/*
 * Lists per-type cloud transfer results in one of two modes, chosen by a boolean argument: items
 * with completed data, or items not yet finished. newInstance stores the flag, onCreate copies it
 * into isSuccess, and onViewCreated then picks the title and filters CloudManager's typeList into
 * the adapter. The inner adapter binds each TypeItem's name, icon and summary text. In success
 * mode it also makes image and video rows open the device's image viewer.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.core.logic.icloud.CloudType
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.ui.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.ui.send.progress.BaseListFragment
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState

class CloudDoneListFragment : BaseListFragment<TypeItem>() {

    companion object {
        /**
         * Bundle key for the mode flag written by newInstance and read in onCreate.
         */
        const val ARG_TYPE: String = "ARG_TYPE"

        @JvmStatic
        fun newInstance(isSuccess: Boolean) = CloudDoneListFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_TYPE, isSuccess)
            }
        }
    }

    /**
     * Stays false when no arguments are set, which selects the unfinished-items mode.
     */
    var isSuccess: Boolean = false

    /**
     * The adapter starts empty and is filled from onViewCreated.
     */
    override fun getAdapter(): BaseListAdapter<TypeItem> =
        DoneListAdapter(this, ArrayList())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleRes = if (isSuccess) {
            R.string.done_detail_new_title
        } else {
            R.string.done_detail_old_title
        }
        initToolBar(view, getString(titleRes))
        val mList = ArrayList<TypeItem>()
        // An item can match both filters. For example, count 10, completeCount 3 and a state other
        // than Success passes the success filter (3 > 0) and the unfinished filter (3 ≠ 10).
        CloudManager.getInstance().typeList.forEach {
            if (isSuccess) {
                if (it.completeCount > 0) mList.add(it)
            } else {
                if (it.completeCount != it.count && it.state != ProgressState.Success) mList.add(it)
            }
        }
        // The update is posted to mHandler, so it runs after the current call instead of inside
        // view creation.
        mHandler.post {
            mAdapter.update(mList)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so isSuccess is already set when the title and
        // filter are chosen.
        arguments?.let {
            isSuccess = it.getBoolean(ARG_TYPE)
        }
    }


    inner class DoneListAdapter(
        mFragment: Fragment,
        mList: List<TypeItem>
    ) : BaseListAdapter<TypeItem>(mFragment, mList, "", false) {
        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Both views are hidden first; state visibility is set again below according to the
            // mode.
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE
            val item = mList[position]
            val type = CloudType.getTransferType(item.type)
            holder.nameView.text = mFragment.getString(type.nameId)
            holder.icon.setImageResource(TransferTool.getTransferTypeIcon(type))
            // Clears any click action a reused holder kept from an earlier bind; success mode
            // replaces it below.
            holder.itemView.setOnClickListener {

            }
            holder.contentView.text =
                getContent(item)
            // The divider is hidden only on the first row; INVISIBLE keeps its space.
            holder.line.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.state.setImageResource(R.mipmap.ic_arrow_right)
            if (isSuccess) {
                // The arrow appears only for file types; INVISIBLE keeps the row layout the same
                // for other types.
                holder.state.visibility = if (type.isFile) View.VISIBLE else View.INVISIBLE
                holder.itemView.setOnClickListener {
                    // Only Image and Video rows respond to a tap; other types return at once.
                    if (type != TransferType.Image && type != TransferType.Video) return@setOnClickListener
                    openAlbum()
                }
            } else {
                holder.state.visibility = View.GONE
            }
        }

        /**
         * In success mode, a Success item with count == completeCount shows its completed count
         * and size. A Success item with fewer completed uses the duplicates text with the
         * difference, e.g. count 10, completeCount 8 gives "2". Any other state shows count and
         * size. In the other mode it shows what remains: count 10, completeCount 3, size 500,
         * completeSize 200 gives "7" and the size string for 300.
         */
        private fun getContent(item: TypeItem): String {
            if (isSuccess) {
                return if (item.state == ProgressState.Success) {
                    if (item.count == item.completeCount) mFragment.getString(
                        R.string.icloud_progress_type,
                        item.completeCount.toString(),
                        TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
                    )
                    else mFragment.getString(
                        R.string.icloud_progress_duplicates,
                        item.completeCount.toString(),
                        TransferTool.getSizeString(mFragment.requireContext(), item.completeSize),
                        (item.count - item.completeCount).toString()
                    )
                } else mFragment.getString(
                    R.string.icloud_progress_type,
                    item.completeCount.toString(),
                    TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
                )
            }
            return mFragment.getString(
                R.string.icloud_type,
                (item.count - item.completeCount).toString(),
                TransferTool.getSizeString(
                    mFragment.requireContext(),
                    item.size - item.completeSize
                )
            )
        }
    }

    private fun openAlbum() {
        // On this one brand a toast is shown instead of launching the image viewer.
        if (Util.getPhoneBrand() == "ZTE")
            ToastUtil.getInstance().show(resources.getString(R.string.check_album))
        else {
            // Implicit VIEW intent with an image directory MIME type, so the system picks the app
            // that opens it.
            val intent = Intent("android.intent.action.VIEW")
            intent.type = "vnd.android.cursor.dir/image"
            startActivity(intent)
        }
    }
}
