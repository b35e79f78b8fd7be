/*
 * Shows the two entry points of the file-transfer home screen: sending data from this phone or
 * receiving data on it. Each button sets the shared ConstantInfo flags, logs a GooAnalytics event,
 * and asks for permissions through BaseFragment's requestPermission. Only when permission is
 * granted does it call onReset and open SelectTransWayActivity, passing "is_receive" to say which
 * side was chosen. onReset clears TransferManager state and, on Android Q and later, removes any
 * network binding left on the process.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.common.utils.ClickUtil
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.databinding.FragmentTransBinding
import mt.cydalin.mobiletrans.ui.base.BaseFragment
import mt.cydalin.mobiletrans.ui.connect.SelectTransWayActivity

class TransFragment : BaseFragment() {
    companion object {
        fun newInstance(): TransFragment {
            val fragment = TransFragment()
            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentTransBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater, not the container, and returns the root as the
        // fragment's view.
        binding = FragmentTransBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Send path: receive and newPhone are false. The flags are set before the permission
        // request, so they stay set even if the user denies it.
        binding.connectNew.setOnClickListener {
            ConstantInfo.fileTrans = true
            sendEvent(GooAnalytics.FileTrans_Home,GooAnalytics.Click_Send_Data,"")
            ConstantInfo.receive = false
            ConstantInfo.newPhone = false
            // Request code 1 with the contact permissions; permissionFail is empty, so a denial
            // leaves the user on this screen with no message.
            requestPermission(1,object :PermissionListener{
                override fun permissionSuccess() {
                    // Resets before redirecting, so the next screen starts with cleared transfer
                    // state.
                    onReset()
                    UIUtils.redirect(UIUtils.getContext(), SelectTransWayActivity::class.java, "is_receive", false)
                }
                override fun permissionFail() {}
            }, contactPermissions)
        }

        // Receive path: both receive and newPhone are true, the opposite of the send button.
        binding.connectOld.setOnClickListener {
            ConstantInfo.fileTrans = true
            sendEvent(GooAnalytics.FileTrans_Home,GooAnalytics.Click_Receive_Data,"")
            ConstantInfo.receive = true
            ConstantInfo.newPhone = true
            requestPermission(1,object :PermissionListener{
                override fun permissionSuccess() {
                    // This inner request runs only from the outer success callback, so the
                    // redirect needs two granted results in a row.
                    requestPermission(1,object :PermissionListener{
                        override fun permissionSuccess() {
                            // If ClickUtil reports a fast repeat tap, this returns before reset
                            // and redirect, so a second tap does not start the flow again.
                            if(ClickUtil.isFastDoubleClick()){
                                return
                            }
                            onReset()
                            UIUtils.redirect(UIUtils.getContext(), SelectTransWayActivity::class.java, "is_receive", true)
                        }
                        override fun permissionFail() {}
                    }, cameraPermissions)
                }
                override fun permissionFail() {}
            }, cameraPermissions)
        }

    }

    /**
     * Works on the application context, so it does not depend on this fragment still being
     * attached.
     */
    fun onReset() {
        TransferManager.onReset(UIUtils.getContext().applicationContext)
        val connectivity = UIUtils.getContext().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Release any network the process was bound to
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectivity.bindProcessToNetwork(null)
        }
    }
}
