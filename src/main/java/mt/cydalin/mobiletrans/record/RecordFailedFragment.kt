/*
 * Shows the failed item records that RecordAdapter hands over as JSON. newInstance(isSent, json)
 * stores both values as arguments, onCreate turns the JSON back into list with Gson, and
 * onViewCreated passes list and isSent to FailDoneTypeListAdapter. That only works because
 * onCreate runs before onViewCreated.
 */
package mt.cydalin.mobiletrans.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentRecordFailedBinding
import cydalin.data.transfer.management.record.TransferRecordBean

class RecordFailedFragment : BaseTitleFragment() {
    private lateinit var binding: FragmentRecordFailedBinding
    /**
     * Assigned only in onCreate when ARG_DATA is non-empty, then read in onViewCreated.
     */
    private lateinit var list: List<TransferRecordBean>
    private var isSent = true

    companion object {
        const val ARG_SENT = "ARG_SENT"
        const val ARG_DATA = "ARG_DATA"
        /**
         * Sets no arguments, so isSent stays true and list is not assigned.
         */
        fun newInstance() = RecordFailedFragment()
        @JvmStatic
        fun newInstance(isSent: Boolean, list: String) =
            RecordFailedFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SENT, isSent)
                    putString(ARG_DATA, list)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default of true matches the field's starting value.
            isSent = it.getBoolean(ARG_SENT, true)
            val data = it.getString(ARG_DATA, "")
            if (data.isNotEmpty()) {
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // TransferRecordBean objects rather than generic maps.
                val listType = object : TypeToken<List<TransferRecordBean>>() {}.type
                list = gson.fromJson(data, listType)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; binding is kept so onViewCreated can reach
        // the RecyclerView.
        binding = FragmentRecordFailedBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, getString(R.string.done_detail_old_title))
        // isSent is passed on so the item rows can be worded for the sending or receiving side.
        val adapter = FailDoneTypeListAdapter(this, list, isSent)
        binding.rvTransferRecordFail.layoutManager = LinearLayoutManager(context)
        binding.rvTransferRecordFail.adapter = adapter
    }
}
