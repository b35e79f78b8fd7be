/*
 * Shows a waiting screen while CloudManager retrieves cloud data, with one row per data type
 * showing its progress. In onViewCreated the fragment registers itself as CloudManager's change
 * callback, starts the request and copies the current type list into the list it shares with the
 * adapter. Each onChange is posted through the handler and either refreshes the rows or, once
 * every type has finished, moves on to CloudSelectFragment. The cancel button asks for
 * confirmation, then cancels the retrieval and closes the activity. The callback is removed in
 * onDestroy.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.core.logic.data.OnChangeCallback
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.databinding.FragmentCloudWaitBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class CloudWaitFragment : BaseTitleFragment(), OnChangeCallback {
    private lateinit var mList: MutableList<TypeItem>
    private lateinit var mAdapter: CloudWaitRecyclerViewAdapter
    private lateinit var binding: FragmentCloudWaitBinding
    /**
     * startTime is set in onCreateView and endTime when every type has finished, and their
     * difference is reported as the retrieval time.
     */
    var startTime:Long = 0
    var endTime:Long = 0
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * onChange uses it to move its UI work onto that thread.
     */
    private val mHandler = Handler()

    companion object {
        fun newInstance(): CloudWaitFragment {
            return CloudWaitFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudWaitBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        startTime = System.currentTimeMillis()

        // Set the adapter
        mList = ArrayList()
        // The adapter gets the same list object, not a copy, so later addAll calls on mList show
        // up in the adapter once it is notified.
        mAdapter = CloudWaitRecyclerViewAdapter(this, mList)
        val recyclerView = binding.recyclerView
        val context: Context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.icloud)

        initToolBar(view, title)
        // The callback is registered before requestAllInfo, so changes raised by the request can
        // reach onChange.
        CloudManager.getInstance().setOnChangeCallBack(this)
        CloudManager.getInstance().requestAllInfo()
        // This copies the items that typeList holds at this moment, and the adapter is then told
        // to redraw them.
        mList.addAll(CloudManager.getInstance().typeList)
        mAdapter.notifyDataSetChanged()


        binding.cancelButton.setOnClickListener {
            CustomDialog.Show(
                activity,
                R.string.logout_icloud,
                object : CustomDialog.MyDialogCallBack {
                    override fun Confirm() {
                        // The retrieval is cancelled before the activity finishes, so it does not
                        // keep running after the screen is gone.
                        CloudManager.getInstance().cancel()
                        activity?.finish()
                    }

                    override fun Cancel() {
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops CloudManager from calling back into a destroyed fragment.
        CloudManager.getInstance().removeOnChangeCallBack(this)
    }

    override fun onChange(mTypeList: List<TypeItem>?) {
        mHandler.post {
            if (mTypeList != null) {
                // Counts items that have finished, whether successfully or not
                var successSize = 0
                for (item in mTypeList) {
                    if (item.state == ProgressState.Success || item.state==ProgressState.Fail) successSize++
                }
                // A type counts as finished when it is Success or Fail. For example, 2 Success and
                // 1 Fail out of 3 gives 3 == 3, so the fragment proceeds. One item still in Start
                // gives 2 != 3, so every row is rebound with payload 1 instead, which reaches the
                // adapter's plain onBindViewHolder. An empty list gives 0 == 0, so the fragment
                // proceeds at once.
                if (successSize==mTypeList.size) {
                    // The selection data is prepared before CloudSelectFragment is created to show
                    // it.
                    CloudManager.getInstance().prepareSelect()
                    try {
                        KLog.d("show CloudSelectFragment")
                        endTime = System.currentTimeMillis()
                        val during = endTime-startTime
                        SparrowAnalytics.getInstance().collectExperience(
                            AppAnalytics.iCloud_Login,
                            AppAnalytics.iCloud_Retrieve_Data_Done,
                            AppAnalytics.iCloud_Retrieve_Data_Time,
                            TimeUtil.formatLongToTimeStr(during)
                        )

                        val fragment = CloudSelectFragment.newInstance()
                        val transaction = this.parentFragmentManager.beginTransaction()
                        transaction.replace(R.id.container, fragment, "FileSelect")
                        // commitAllowingStateLoss lets the replacement run even if the host state
                        // is already saved, because callbacks may arrive at any time. The cost is
                        // that this transaction can be lost on restore.
                        transaction.commitAllowingStateLoss()

                    }catch (e:Exception){
                        KLog.e(e.message)
                        e.printStackTrace()
                    }
                } else mAdapter.notifyItemRangeChanged(0, mList.size, 1)
            }
        }
    }
}
