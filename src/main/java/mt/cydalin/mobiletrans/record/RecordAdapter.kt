/*
 * Shows transfer records as rows, each row being a record key from a map whose value is that
 * record's per-item records, and lists only the keys whose isSend matches the current tab. Both
 * update(map) and switchTab rebuild recordList from the shared data map, report emptiness to the
 * listener, and then redraw everything. Each row shows the time, the other side, completion
 * counts, a failure line and a nested list of items that completed at least once. Tapping the
 * failure line turns that row's failed items into JSON and opens RecordFailedFragment over
 * R.id.container.
 */
package mt.cydalin.mobiletrans.record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.record.TransferRecordBean

class RecordAdapter(val mFragment: Fragment) : RecyclerView.Adapter<RecordAdapter.RecordHolder>() {
    /**
     * Holds the records of both directions from the last update(map); recordList is derived from
     * it, and the click handler reads it at tap time.
     */
    val data = mutableMapOf<TransferRecordBean, List<TransferRecordBean>>()
    private val recordList = mutableListOf<TransferRecordBean>()
    var listener: OnEmptyListener? = null
    /**
     * Chooses which keys enter recordList and whether rows use the sent_to or received_from
     * string.
     */
    var isSent = true

    interface OnEmptyListener {
        fun onEmpty(isEmpty: Boolean)
    }

    /**
     * Replaces the whole mapping rather than merging into it.
     */
    fun update(map: Map<TransferRecordBean, List<TransferRecordBean>>) {
        data.clear()
        data.putAll(map)
        update()
    }

    fun switchTab(isSent: Boolean) {
        this.isSent = isSent
        update()
    }

    private fun update() {
        recordList.clear()
        // Inserting at index 0 reverses the map's iteration order: keys A, B, C that all match
        // give rows C, B, A.
        data.keys.forEach { bean->
            if (bean.isSend == isSent) {
                recordList.add(0, bean)
            }
        }
        // Runs on every rebuild, before the redraw, so the caller can swap in an empty-state view.
        listener?.let {
            if (recordList.size == 0) {
                it.onEmpty(true)
            } else {
                it.onEmpty(false)
            }
        }
        // A full refresh is needed because recordList is rebuilt wholesale, with no per-item
        // changes tracked.
        notifyDataSetChanged()
    }

    inner class RecordHolder(val view: View): RecyclerView.ViewHolder(view) {
        val tvRecordTime : TextView = view.findViewById(R.id.tv_record_time)
        val tvOtherSide : TextView = view.findViewById(R.id.tv_other_side)
        val tvTransferDescription : TextView = view.findViewById(R.id.tv_transfer_description)
        val tvFailedDescription : TextView = view.findViewById(R.id.tv_failed_description)
        val rvRecordList : RecyclerView = view.findViewById(R.id.rv_record_list)
        val viewShadow: View = view.findViewById(R.id.view_shadow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordHolder {
        val view = LayoutInflater.from(mFragment.requireContext()).inflate(R.layout.item_transfer_cord, parent, false)
        return RecordHolder(view)
    }

    override fun onBindViewHolder(holder: RecordHolder, position: Int) {
        val bean = recordList[position]
        holder.tvRecordTime.text =
            TimeUtil.transferDateFromate(bean.startTime, "yyyy/MM/dd HH:mm")
        val otherSideText = if (isSent) {
            mFragment.getString(R.string.sent_to, bean.despatcher)
        } else {
            mFragment.getString(R.string.received_from, bean.despatcher)
        }
        UIUtils.setSafeSearchTextView(mFragment.requireContext(), holder.tvOtherSide, otherSideText, bean.despatcher)
        val transferSize = TransferTool.getSizeString(mFragment.requireContext(), bean.size)
        holder.tvTransferDescription.text = mFragment.getString(
            R.string.record_description, bean.completeCount, bean.count, transferSize
        )
        // With count 5 and completeCount 3 the line shows a failCount of 2; with 5 of 5 it is
        // hidden.
        if (bean.completeCount < bean.count) {
            val failCount = bean.count - bean.completeCount
            holder.tvFailedDescription.visibility = View.VISIBLE
            holder.tvFailedDescription.text = mFragment.getString(
                R.string.record_fail_description, failCount
            )
        } else {
            holder.tvFailedDescription.visibility = View.GONE
        }
        // Set on every bind, so a recycled holder always opens the failures of the bean it shows
        // now.
        holder.tvFailedDescription.setOnClickListener {
            val list = data[bean]
            list?.let { l->
                val failList = mutableListOf<TransferRecordBean>()
                // Keeps the items that did not fully complete; an item with 3 of 5 done counts as
                // failed here.
                l.forEach { inner->
                    if (inner.completeCount < inner.count) {
                        failList.add(inner)
                    }
                }
                val gson = Gson()
                val json = gson.toJson(failList)
                // The list goes through the fragment arguments as a JSON string.
                val failFragment = RecordFailedFragment.newInstance(isSent,json)
                val transaction = mFragment.parentFragmentManager.beginTransaction()
                // add keeps this fragment under the new one, and the back stack entry lets Back
                // remove it.
                transaction.add(R.id.container, failFragment, "fail_record")
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
        // This local shadows the data property; the right-hand side still reads the property.
        val data = data[bean]
        data?.let { list->
            val succList = mutableListOf<TransferRecordBean>()
            // Keeps items with any progress, so a 3-of-5 item appears in both this list and the
            // failure list.
            list.forEach { inner->
                if (inner.completeCount > 0) {
                    succList.add(inner)
                }
            }
            if (succList.size > 0) {
                holder.rvRecordList.visibility = View.VISIBLE
                holder.viewShadow.visibility = View.VISIBLE
                // A fresh layout manager and adapter are made on each bind, so recycled rows never
                // keep an old row's items.
                holder.rvRecordList.layoutManager = LinearLayoutManager(mFragment.requireContext())
                val succAdapter = SuccessDoneTypeListAdapter(mFragment, succList, isSent)
                holder.rvRecordList.adapter = succAdapter
            } else {
                holder.rvRecordList.visibility = View.GONE
                holder.viewShadow.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return recordList.size
    }

    fun setOnEmptyListener(listener: OnEmptyListener) {
        this.listener = listener
    }
}
