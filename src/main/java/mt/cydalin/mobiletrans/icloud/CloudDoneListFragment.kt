/*
 * Lists the per-type results of a cloud transfer, taken from CloudManager's shared type list:
 * either the types that completed at least one item or the types left unfinished, chosen by a
 * boolean passed through newInstance into the fragment arguments. onCreate reads that flag before
 * onViewCreated uses it to pick the title, filter the list and hand it to the adapter. The inner
 * adapter reads the same flag to choose each row's text, arrow visibility and click behaviour.
 */
package mt.cydalin.mobiletrans.icloud

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListFragment
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.utils.Util
import cydalin.icloud.data.management.CloudManager
import cydalin.icloud.data.management.CloudType

class CloudDoneListFragment : BaseListFragment<TypeItem>() {

    companion object {
        @JvmStatic
        fun newInstance(success: Boolean): CloudDoneListFragment {
            val fragment = CloudDoneListFragment()

            val args = Bundle()
            args.putBoolean(ARG_TYPE, success)

            fragment.arguments = args
            return fragment
        }

        /**
         * Bundle key for the success flag; written by newInstance and read back in onCreate.
         */
        const val ARG_TYPE = "ARG_TYPE"
    }

    /**
     * Stays false when no arguments were set, so such a fragment shows the unfinished list.
     */
    var isSuccess = false

    override fun getAdapter(): BaseListAdapter<TypeItem> {
        // Starts empty; the filtered rows arrive in onViewCreated.
        return DoneListAdapter(this, ArrayList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(if (isSuccess) R.string.done_detail_new_title else R.string.done_detail_old_title)
        initToolBar(view, title)

        // Success list: types with at least one completed item; failure list: types not fully transferred
        val list: MutableList<TypeItem> = mutableListOf()
        for (item in CloudManager.getInstance().typeList) {
            if (isSuccess) {
                if (item.completeCount > 0)
                    list.add(item)
            } else {
                // A type can land in both lists: count 10 with completeCount 4 and a state other
                // than Success passes this test and also the completeCount > 0 test above.
                if (item.completeCount != item.count && item.state != ProgressState.Success) {
                    list.add(item)
                }
            }
        }

        // The list reaches the adapter through mHandler's queue rather than inside this call.
        mHandler.post { mAdapter.update(list) }
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            isSuccess = it.getBoolean(ARG_TYPE, false)
        }
    }

    private fun openAlbum() {
        // On the one brand matched by this exact string, a toast replaces the gallery intent.
        if (Util.getPhoneBrand() == "ZTE") {
            ToastUtil.getInstance().show(getResources().getString(R.string.check_album))
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // A directory MIME type for images, so the view intent targets an app that browses
            // images.
            intent.type = "vnd.android.cursor.dir/image"
            startActivity(intent)
        }
    }


    inner class DoneListAdapter(mFragment: Fragment, mList: MutableList<TypeItem>) : BaseListAdapter<TypeItem>(
        mFragment, mList, "", false) {

        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The checkbox is never shown in this list; the state arrow is hidden first and shown
            // again below only for success rows.
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE
            val typeItem = mList[position]
            val transferType: TransferType = CloudType.getTransferType(typeItem.type)
            holder.nameView.text = mFragment.getString(transferType.nameId)
            val icon = holder.icon
            icon.setImageResource(TransferTool.getTransferTypeIcon(transferType))
            // Holders are reused, so any click listener left from an earlier row is replaced by an
            // empty one; only success rows get a real listener below.
            holder.itemView.setOnClickListener {}

            holder.contentView.text = getContent(typeItem)
            holder.state.setImageResource(R.mipmap.ic_arrow_right)
            if (isSuccess) {
                // INVISIBLE rather than GONE keeps the row's layout space for types that are not
                // files.
                holder.state.visibility = if (transferType.isFile) View.VISIBLE else View.INVISIBLE

                holder.itemView.setOnClickListener {
                    // Only image and video rows react to a click; other file rows show the arrow
                    // but do nothing.
                    if (transferType === TransferType.Image || transferType === TransferType.Video) {
                        openAlbum()
                    }
                }
            } else {
                holder.state.visibility = View.GONE
            }
        }

        /**
         * Success rows show completed count and size, adding the leftover count when the type
         * ended as Success but not every item completed: count 12, completeCount 10 gives "10",
         * the size, and "2". Failure rows show what remains: count 12, completeCount 10, size 500,
         * completeSize 400 gives "2" and the size string for 100.
         */
        private fun getContent(item: TypeItem): String {
            return if (isSuccess) {
                if (item.state === ProgressState.Success) {
                    if (item.count == item.completeCount) {
                        mFragment.getString(
                            R.string.icloud_progress_type,
                            item.completeCount.toString(),
                            TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
                        )
                    } else
                        mFragment.getString(
                            R.string.icloud_progress_duplicates,
                            item.completeCount.toString(),
                            TransferTool.getSizeString(mFragment.requireContext(), item.completeSize), (item.count - item.completeCount).toString()
                        )
                } else
                    mFragment.getString(
                        R.string.icloud_progress_type, item.completeCount.toString(),
                        TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
                    )
            } else {
                mFragment.getString(
                    R.string.icloud_type, (item.count - item.completeCount).toString(),
                    TransferTool.getSizeString(mFragment.requireContext(), item.size - item.completeSize)
                )
            }
        }
    }
}
