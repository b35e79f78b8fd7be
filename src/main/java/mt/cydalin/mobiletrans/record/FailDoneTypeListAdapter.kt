/*
 * Fills a RecyclerView with one row for each TransferRecordBean of a failed transfer record,
 * showing the transfer type's name and icon and a summary of why files failed. onBindViewHolder
 * sets up the static parts of each row. When the list is for sent records, it also attaches a
 * click that swaps a detail fragment into R.id.container of the host fragment's parent manager.
 * getContent fills the summary text later from a coroutine, and the item id tagged on the TextView
 * ties that async result to its row.
 */
package mt.cydalin.mobiletrans.record

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool

import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.record.TransferRecordBean
import cydalin.data.transfer.management.record.TransferRecordHelper

class FailDoneTypeListAdapter(
    val mFragment: Fragment,
    val mList: List<TransferRecordBean>,
    val isSent: Boolean
) :
    RecyclerView.Adapter<FailDoneTypeListAdapter.ListViewHolder>() {

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        val transferType = TransferType.getType(item.type)
        holder.nameView.text = mFragment.getString(transferType.nameId)
        holder.icon.setImageResource(TransferTool.getTransferTypeIcon(transferType))
        // The divider is hidden only under the last row, so no line is drawn below the list.
        holder.line.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        holder.state.setImageResource(R.mipmap.ic_arrow_right)
        // The arrow shows only for file types because only those rows open a detail screen on
        // click.
        holder.state.visibility = if (transferType.isFile) View.VISIBLE else View.INVISIBLE
        if (isSent) {
            // Rows whose type is not a file still get this listener, but tapping them does
            // nothing.
            holder.itemView.setOnClickListener {
                if (transferType.isFile) {
                    if (transferType == TransferType.WhatsApp) {
                        val fragment = SentWhatsAppPackageListFragment.newInstance(false, item.id)
                        val transaction = mFragment.parentFragmentManager.beginTransaction()
                        // Replacing the current fragment and adding the transaction to the back
                        // stack lets the back button return to this list.
                        transaction.replace(R.id.container, fragment, "whatsapp")
                        transaction.addToBackStack(null)
                        transaction.commit()

                    } else if (transferType == TransferType.Image || transferType == TransferType.Video) {
                        // 展示图片的fragment
                        val fragment =
                            DoneSentFileGridFragment.newInstance(transferType.type, false, item.id)
                        val transaction = mFragment.parentFragmentManager.beginTransaction()
                        transaction.replace(R.id.container, fragment, "detail")
                        transaction.addToBackStack(null)
                        transaction.commit()
                    } else {

                        val fragment =
                            DoneSentFileListFragment.newInstance(transferType.type, false, item.id)
                        val transaction = mFragment.parentFragmentManager.beginTransaction()
                        transaction.replace(R.id.container, fragment, "detail")
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }
                }
            }
        } else {
            holder.state.visibility = View.INVISIBLE
        }
        showContent(holder, item, transferType)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val inflate: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mt_record_fail, parent, false)
        return ListViewHolder(inflate)
    }

    override fun getItemCount(): Int = mList.size

    private fun showContent(holder: ListViewHolder, item: TransferRecordBean, transferType: TransferType) {
        getContent(holder.contentView, item)
    }

    private fun getContent(textView: TextView, item: TransferRecordBean) {
        // This is the number of files that did not complete; for example, count 10 with
        // completeCount 7 gives 3.
        val count = item.count - item.completeCount
        textView.tag = item.id
        GlobalScope.launch{
            // The failed-file query runs off the main thread, and the view is touched only inside
            // withContext(Main).
            val failFileList = TransferRecordHelper.getFileList(item.id, false)
            val reasonSet = mutableSetOf<Int>()
            failFileList.forEach {
                reasonSet += it.reason
            }
            KLog.d("fail reason is $reasonSet")

            withContext(Dispatchers.Main){
                // This skips the update if the fragment has been detached or the view now shows
                // another record.
                if (!mFragment.isAdded || textView.tag != item.id) return@withContext
                var string = ""
                // The disconnect reason is added when fewer stored failed entries exist than
                // uncompleted files, or exactly as many.
                if (failFileList.size <= count){
                    string += "/" + mFragment.getString(R.string.done_fail_list_item_reason_disconnected)
                }
                if (reasonSet.contains(2)){
                    string += "/" + mFragment.getString(R.string.done_fail_list_item_reason_read)
                }
                if (reasonSet.contains(3) || reasonSet.contains(1)){
                    string += "/" + mFragment.getString(R.string.abnormal_situation)
                }
                if (!TextUtils.isEmpty(string)){
                    // This removes the leading "/"; for example, reasons {2, 3} with 5 failed
                    // entries against a count of 3 give "/read/abnormal", which becomes
                    // "read/abnormal".
                    string = string.removeRange(0, 1)
                }
                textView.text = mFragment.getString(R.string.record_fail_description1, count, string)
            }
        }
    }

    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val state: ImageView = view.findViewById(R.id.image_state)
        val icon: ImageView = view.findViewById(R.id.image_icon)
        val nameView: TextView = view.findViewById(R.id.text_name)
        val contentView: TextView = view.findViewById(R.id.text_content)
        val line: View = view.findViewById(R.id.line)

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }
}
