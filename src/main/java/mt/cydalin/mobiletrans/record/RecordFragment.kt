/*
 * Shows the transfer history screen. After the view is created, it loads the transfer record map
 * in a coroutine, then on the main thread either shows the empty placeholder or passes the map to
 * RecordAdapter. Two radio buttons switch the adapter between sent and received entries, and the
 * adapter can report emptiness back to toggle the placeholder.
 */
package mt.cydalin.mobiletrans.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentMtRecordBinding
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.record.TransferRecordHelper

class RecordFragment : BaseTitleFragment() {

    /**
     * Assigned in onCreateView; all view access in this fragment goes through it, so nothing may
     * use it before that call.
     */
    lateinit var binding: FragmentMtRecordBinding
    lateinit var adapter: RecordAdapter

    companion object {

        fun newInstance(): RecordFragment {

            return RecordFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMtRecordBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(R.string.record_title)
        initToolBar(view, title)

        // The adapter must exist before the empty listener and the loaded records are handed to it
        // below.
        adapter = RecordAdapter(this)

        binding.rvTransferRecord.layoutManager = LinearLayoutManager(context)
        binding.rvTransferRecord.adapter = adapter

        // Lets the adapter drive the placeholder whenever it reports isEmpty, not only after the
        // first load.
        adapter.setOnEmptyListener(object : RecordAdapter.OnEmptyListener{
            override fun onEmpty(isEmpty: Boolean) {

                showEmptyLayout(isEmpty)
            }

        })

        launch {

            val record = TransferRecordHelper.getTransferRecord()
            KLog.d("mt-record", "record is ${record.keys}")
            // View changes must run on the main thread, so the loaded map is applied there.
            withContext(Dispatchers.Main){

                if (record.isEmpty()) {
                    showEmptyLayout(true)
                    return@withContext
                }

                showEmptyLayout(false)
                adapter.update(record)

                // Copies all keys, in the map's iteration order, into a list so the last one can
                // be indexed; the earlier isEmpty check keeps list.size - 1 from being -1.
                val list = record.keys.filterTo(ArrayList(), { true })

                // switch to the receive tab when the last record was a received one
                if (!list[list.size - 1].isSend) {
                    binding.rbReceive.isChecked = true
                }
            }
        }

        // Each button reacts only to becoming checked, so unchecking the other one does not call
        // switchTab a second time.
        binding.rbSent.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                adapter.switchTab(true)
            }
        }

        binding.rbReceive.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                adapter.switchTab(false)
            }
        }


    }


    /**
     * Exactly one of the placeholder and the list is visible: true shows llNoRecords and hides the
     * list, false does the reverse.
     */
    fun showEmptyLayout(isEmpty: Boolean) {

        if (isEmpty) {
            binding.llNoRecords.visibility = View.VISIBLE
            binding.rvTransferRecord.visibility = View.GONE
        } else {

            binding.llNoRecords.visibility = View.GONE
            binding.rvTransferRecord.visibility = View.VISIBLE
        }


    }
}
