/*
 * Provides a base fragment that handles runtime permission requests, creates a Wi-Fi P2P group and
 * publishes its connection details, and opens the transfer screen once a socket connection
 * arrives. getWifiInfo first registers an observer on the activity-scoped group LiveData, then
 * checks that Wi-Fi is on, asks for fine location and only then requests group creation. When a
 * group is emitted, the observer starts the socket server, registers this fragment for connection
 * events and fills mWifiGroupBean from the P2P connection info before handing it to the caller. A
 * later onConnectChange(true) asks for contact permissions and then moves to the next activity.
 * mRequestCode and mPermissionListener hold only the latest request, so overlapping requests
 * replace each other.
 */
package mt.cydalin.mobiletrans.ui.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import java.io.Serializable
import java.util.ArrayList
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.ClickUtil
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.core.logic.bean.WifiGroupBean
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.dispatch.PackageDispatcherManager
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.SocketServerManager
import mt.cydalin.mobiletrans.core.net.base.BaseSocketManager
import mt.cydalin.mobiletrans.core.net.base.PackageReadCallback
import mt.cydalin.mobiletrans.core.wifi.WifiConnectTool
import mt.cydalin.mobiletrans.core.wifi.WifiP2pHelp
import mt.cydalin.mobiletrans.ui.connect.CreateGroupViewModel
import mt.cydalin.mobiletrans.ui.model.InstallActivity
import mt.cydalin.mobiletrans.ui.remote.TransHomeActivity
import mt.cydalin.mobiletrans.ui.send.TransferMainActivity

open class BaseFragment : BaseSendFragment(), BaseSocketManager.OnConnectListener {
    /**
     * One shared instance whose fields are overwritten on every group emission; every callback
     * receives this same object.
     */
    val mWifiGroupBean = WifiGroupBean()
    /**
     * Only one pending request is remembered; a second requestPermission call before the first
     * result overwrites both fields, so the first result falls through to super.
     */
    private var mRequestCode = 0
    private var mPermissionListener: PermissionListener? = null
    val contactPermissions = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    private lateinit var viewModel: CreateGroupViewModel
    /**
     * Kept so the next getWifiInfo call can detach the previous observer instead of stacking a
     * duplicate.
     */
    private var wifiGroupObserver: Observer<WifiP2pGroup>? = null

    fun requestPermission(requestCode: Int, permissionListener: PermissionListener, requestPermissions: Array<String>) {

        // Stored before the version check so onRequestPermissionsResult can match the code and
        // reach the listener.
        this.mRequestCode = requestCode
        this.mPermissionListener = permissionListener
        //1. 判断版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Marshmallow, permissions are granted at install time, so success is reported
            // synchronously.
            mPermissionListener?.permissionSuccess()
            return
        }
        //2. 危险权限再次筛选, 获取到真正需要申请的权限
        val deniedPermissions = getDeniedPermissions(requestPermissions)
        if (deniedPermissions.isNotEmpty()) {
            //2.1 请求权限
            activity?.let { ActivityCompat.requestPermissions(it, deniedPermissions.toTypedArray(), requestCode) }
        } else {
            //2.2有权限,执行成功后的回调
            mPermissionListener?.permissionSuccess()
        }

    }

    // 动态获取被拒绝权限的集合
    fun getDeniedPermissions(requestPermissions: Array<String>):List<String> {

        val deniedPermissions = ArrayList<String>()
        requestPermissions.forEach {
            // When the fragment is detached the safe call yields null, which never equals
            // PERMISSION_DENIED, so nothing is added and the caller sees all as granted. Example:
            // [READ_CONTACTS, WRITE_CONTACTS] with only READ granted returns [WRITE_CONTACTS].
            if (activity?.let { it1 -> ContextCompat.checkSelfPermission(it1, it) } == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(it)
            }

        }
        return deniedPermissions
    }

    //是否全部允许权限
    private fun verifyPermisssions(grantResults: IntArray): Boolean {
        // At least one result must be checked.
        if (grantResults.isEmpty()) return false

        //   Verify that each required permission has been granted, otherwise return false
        grantResults.forEach {
            // Any single non-granted entry fails the whole set; an empty array from an interrupted
            // request is also treated as failure.
            if (it != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    open override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Matches only the most recently stored code, 11 from getWifiInfo or 1 from
        // onConnectChange.
        if (mRequestCode == requestCode) {
            if (verifyPermisssions(grantResults)) {
                mPermissionListener?.permissionSuccess()
            } else {
                val string = UIUtils.getString(R.string.check_permission)
                val cancel = getString(R.string.cancel)
                val ok = getString(R.string.ok)
                // The failure callback below fires right after the dialog is shown, not after the
                // user picks a button; OK leads to the app's settings page.
                showDailog(string, cancel, ok, View.OnClickListener {
                    //拒绝权限
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                }, View.OnClickListener {
                    //跳转到应用设置页
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The settings action uses this package: URI to pick which app's detail page
                    // to open.
                    intent.data = Uri.parse("package:" + UIUtils.getPackageName())
                    startActivity(intent)
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                })
                mPermissionListener?.permissionFail()
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun showDailog(msg: String, cancelText: String, okText: String, cancelListener: View.OnClickListener?, okListener: View.OnClickListener?) {
        // Keeps at most one dialog; an open one is dismissed before the new one replaces it.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        activity?.let {
            mDialog = Dialog(it, R.style.ActionSheetDialogStyle)
        }
        val view: View = LayoutInflater.from(activity).inflate(R.layout.layout_dialog, null)
        mDialog!!.setContentView(view)
        // Back and outside taps are ignored, so only the two buttons close it.
        mDialog!!.setCancelable(false)
        val tv_msg: TextView = view.findViewById(R.id.tv_dialog_msg)
        tv_msg.text = msg
        // An empty cancel text hides the cancel button, giving a single-button dialog.
        if (TextUtils.isEmpty(cancelText)) {
            view.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
        } else {
            view.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
        }
        view.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        view.findViewById<Button>(R.id.btn_dialog_ok).text = okText
        // A null listener falls back to simply dismissing the dialog.
        if (cancelListener != null) {
            view.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(cancelListener)
        } else {
            view.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener { mDialog!!.dismiss() }
        }
        if (okListener != null) {
            view.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(okListener)
        } else {
            view.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener { mDialog!!.dismiss() }
        }
        val window = mDialog!!.window
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Avoids showing the dialog over an activity that is already finishing.
        if (!activity?.isFinishing!!) {
            mDialog!!.show()
        }
    }


    fun getWifiInfo(requestCallBack: RequestCallBack<WifiGroupBean>) {
        // Scoped to the activity, so every fragment in it shares the same group LiveData.
        viewModel = ViewModelProvider(requireActivity()).get(CreateGroupViewModel::class.java)
        // The observer is bound to the view lifecycle, so this needs a created view; each call
        // replaces the observer added by the previous call.
        wifiGroupObserver?.let { viewModel.wifiGroup.removeObserver(it) }
        // Runs on each group emission, and also on registration if the LiveData already holds a
        // group. The server and connect listener are set up before connection info is requested.
        val observer = Observer<WifiP2pGroup> {
            KLog.e("TAGTRANS_CONNECT_TEST", " BaseFragment--wifi group create ${it.networkName}")
            SocketServerManager.getInstance().startServer()
            SocketServerManager.getInstance().setPackageReadCallback(PackageDispatcherManager.getInstance(context) as PackageReadCallback?)
            SocketServerManager.getInstance().setOnConnectListener(this@BaseFragment)
            context?.let { context ->
                val wifiP2pHelp = WifiP2pHelp(context)
                wifiP2pHelp.requestConnectInfo(object : WifiP2pHelp.ConnectCallback {
                    override fun onResult(group: WifiP2pInfo?) {
                        // `it` is the WifiP2pGroup from the outer observer, not the callback's
                        // WifiP2pInfo parameter named group.
                        mWifiGroupBean.network = it.networkName
                        mWifiGroupBean.password = it.passphrase
                        // Left null when no connection info is returned.
                        mWifiGroupBean.ip = group?.groupOwnerAddress?.hostAddress
                        mWifiGroupBean.port = 8846
                        mWifiGroupBean.newPhone = ConstantInfo.isNewPhone
                        KLog.e("TAGTRANS_CONNECT_TEST", "BaseFragment--getWifiInfo:${mWifiGroupBean}")
                        requestCallBack.success(mWifiGroupBean)
                    }
                })
            }

        }
        wifiGroupObserver = observer
        // Registered before the Wi-Fi check, so the observer stays attached even when the method
        // returns early to show settings.
        viewModel.wifiGroup.observe(viewLifecycleOwner, observer)
        val wifiConnectTool = WifiConnectTool(context)
        // On Android 10 and later an app cannot switch Wi-Fi on itself, so the user is sent to
        // settings and no group is requested; getWifiInfo must be called again afterwards.
        if (!wifiConnectTool.isWifiEnable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            return
        }
        // Group creation waits for fine location; on denial only the settings dialog appears and
        // no group is created.
        requestPermission(11, object : PermissionListener {
            override fun permissionSuccess() {
                //创建group
                viewModel.createGroup()
            }

            override fun permissionFail() {

            }

        }, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    /**
     * Unlike removeWifiGroup, this also detaches the fragment from the server's connection events.
     */
    fun removeConnAndGroup() {
        KLog.e("TAGTRANS_CONNECT_TEST", "removeConnAndGroup::--base")
        SocketServerManager.getInstance().removeOnConnectListener(this)
        context?.let {
            val wifiP2pHelp = WifiP2pHelp(it)
            wifiP2pHelp.removeGroup()
        }
    }

    fun removeWifiGroup() {
        context?.let {
            val wifiP2pHelp = WifiP2pHelp(it)
            wifiP2pHelp.removeGroup()
        }
    }

    /**
     * Also assigns viewModel, so it works before getWifiInfo has run and returns the same shared
     * LiveData.
     */
    fun getGroupValue(): MutableLiveData<WifiP2pGroup> {
        viewModel = ViewModelProvider(requireActivity()).get(CreateGroupViewModel::class.java)
        return viewModel.wifiGroup
    }

    /**
     * A disconnect (false) is ignored. On connect, the phone role is logged and contact
     * permissions are requested with code 1; navigation happens only if they are granted.
     */
    override fun onConnectChange(connected: Boolean) {
        KLog.e("TAGTRANS_CONNECT_TEST", "BaseFragment--onConnectChange: ${connected}")
        if (connected) {
            sendEvent(GooAnalytics.Home_Behavior,GooAnalytics.Click_Phone,if(ConstantInfo.isNewPhone) GooAnalytics.NewPhone else GooAnalytics.OldPhone)
            requestPermission(1,object : PermissionListener{
                override fun permissionSuccess() {
                    // Face transfer goes to TransHomeActivity with show_index set to 2; otherwise
                    // TransferMainActivity is opened.
                    if(ConstantInfo.isFaceTrans){
                        UIUtils.redirect(UIUtils.getContext(), TransHomeActivity::class.java,"show_index",2)
                    }else {
                        startActivity(Intent(UIUtils.getContext(), TransferMainActivity::class.java))
                    }
                    // The host activity is closed so back navigation does not return to the
                    // connect screen.
                    activity?.finish()
                }

                override fun permissionFail() {
                }

            }, contactPermissions)

        }
    }

    /**
     * args are read as key/value pairs: even positions are String keys and odd positions
     * Serializable values, so the count must be even. Example: redirect(X, "a", 1, "b", "s") puts
     * extras a=1 and b="s".
     */
    open fun redirect(c: Class<out Activity>?, vararg args: Any?) {
        val intent = Intent(activity, c)
        var i = 0
        val len = args.size
        while (i < len) {
            intent.putExtra(args[i] as String, args[i + 1] as Serializable)
            i += 2
        }
        startActivity(intent)
    }

    fun redirectToInstall() {
        KLog.e("TAGTRANS_CONNECT_TEST", "BaseFragment--redirectToInstall: income")
        // Rapid repeat taps are ignored, so only one install screen opens.
        if(!ClickUtil.isFastDoubleClick()) {
            startActivity(Intent(UIUtils.getContext(), InstallActivity::class.java))
        }
    }

    override fun onDestroy() {
        // The server is a singleton, so without this it would keep calling onConnectChange on a
        // destroyed fragment.
        SocketServerManager.getInstance().removeOnConnectListener(this)
        super.onDestroy()
    }
}
