/*
 * Shows progress while cloud information is gathered, then moves on to selection once every type
 * has finished. On view creation it registers itself with the CloudManager singleton, requests all
 * info and copies the manager's current type list into the adapter's list. Change reports are
 * posted through a Handler, so the list and adapter are handled on that handler's looper. When
 * every type is Success or Fail, it prepares selection and replaces itself with
 * CloudSelectFragment; otherwise it refreshes all rows. The cancel button asks for confirmation
 * before cancelling the manager and finishing the activity.
 */
package mt.cydalin.mobiletrans.icloud

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentCloudWaitBinding
import cydalin.base.data.management.OnChangeCallback
import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.widget.CustomDialog
import cydalin.icloud.data.management.CloudManager

class CloudWaitFragment : BaseTitleFragment(), OnChangeCallback {
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed this
     * fragment.
     */
    private val mHandler = Handler()
    private lateinit var mList: MutableList<TypeItem>
    private lateinit var mAdapter: CloudWaitRecyclerViewAdapter
    /**
     * Wall-clock milliseconds taken when the view is created and when the select screen is shown.
     */
    var startTime = 0L
    var endTime = 0L
    private lateinit var binding: FragmentCloudWaitBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudWaitBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        startTime = System.currentTimeMillis()
// Set the adapter
        mList = mutableListOf()
        // The adapter keeps this same list object, so the addAll in onViewCreated plus a notify is
        // enough to show the types.
        mAdapter = CloudWaitRecyclerViewAdapter(this, mList)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, getString(R.string.icloud))
        // Registering before the request means any change the request reports reaches onChange.
        CloudManager.getInstance().setOnChangeCallBack(this)
        CloudManager.getInstance().requestAllInfo()
        // Only references are copied; onChange never changes mList, so rows show new states only
        // through these same item objects.
        mList.addAll(CloudManager.getInstance().typeList)
        mAdapter.notifyDataSetChanged()
        binding.cancelButton.setOnClickListener {
            CustomDialog.Show(activity, R.string.logout_icloud, object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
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
        // The callback stays registered until onDestroy, past the view's own teardown.
        CloudManager.getInstance().removeOnChangeCallBack(this)
    }

    companion object {
        fun newInstance() = CloudWaitFragment()
    }

    /**
     * Counts finished types, e.g. states [Success, Fail, Start] give 2 of 3, so rows refresh. A
     * null list does nothing, and an empty list gives 0 == 0 and switches at once.
     */
    override fun onChange(mTypeList: List<TypeItem>?) {
        mHandler.post {
            mTypeList?.let {
                var count = 0
                for (item in it) {
                    if (item.state == ProgressState.Success || item.state == ProgressState.Fail) {
                        count++
                    }
                }
                if (count == it.size) {
                    CloudManager.getInstance().prepareSelect()
                    try {
                        KLog.d("show CloudSelectFragment")
                        endTime = System.currentTimeMillis()

                        val fragment = CloudSelectFragment.newInstance()
                        val transaction: FragmentTransaction =
                            parentFragmentManager.beginTransaction()
                        transaction.replace(R.id.container, fragment, "FileSelect")
                        // Allows committing after state has been saved instead of throwing; any
                        // other exception is only logged.
                        transaction.commitAllowingStateLoss()
                    } catch (e: Exception) {
                        KLog.e(e.message)
                        e.printStackTrace()
                    }
                } else {
                    // The payload 1 does not narrow the bind here: the adapter only overrides the
                    // full onBindViewHolder, so each row is rebound completely.
                    mAdapter.notifyItemRangeChanged(0, mList.size, 1)
                }
            }
        }
    }
}
