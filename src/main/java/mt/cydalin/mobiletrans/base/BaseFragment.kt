/*
 * A base fragment that gates actions behind runtime permission checks, shows one reusable
 * two-button dialog, and drives Wi-Fi group creation through a CreateGroupViewModel scoped to the
 * host activity. createWifiGroup first registers an observer on the view model's wifiGroup
 * LiveData. It then checks location service, Wi-Fi state and fine-location permission before
 * asking the view model to create the group. Each WifiInfo that arrives is copied into a
 * WifiGroupBean for the caller and may start a BLE scan that recreates the group once.
 * requestPermission stores the request code and listener that onRequestPermissionsResult later
 * matches, so only the latest request is tracked.
 */
package mt.cydalin.mobiletrans.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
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

import com.cydalin.bluetooth.BleManager

import java.io.Serializable
import java.util.ArrayList

import mt.cydalin.mobiletrans.InstallActivity
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.connect.CreateGroupViewModel
import mt.cydalin.mobiletrans.remote.RemoteTransferHomeActivity
import mt.cydalin.mobiletrans.send.TransferMainActivity

import cydalin.common.klog.KLog
import cydalin.common.utils.ClickUtil
import cydalin.common.utils.NetUtils
import cydalin.common.utils.PermissionListener
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.SocketServerHelp
import cydalin.data.transfer.management.TransferManager
import cydalin.wifi.management.wifi.WifiBand
import cydalin.wifi.management.wifi.WifiConnectTool
import cydalin.wifi.management.wifi.WifiGroupBean
import cydalin.wifi.management.wifi.WifiHelp
import cydalin.wifi.management.wifi.WifiInfo
import cydalin.wifi.management.wifi.WifiUtil

open class BaseFragment:BaseSendFragment() {
    /**
     * contactPermissions feeds onConnectChange, which filters WRITE_SETTINGS out of it before
     * requesting.
     */
    val contactPermissions = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_SETTINGS", "android.permission.WRITE_CALENDAR")
    val PERMISSION = arrayOf("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_SETTINGS", "android.permission.WRITE_CALENDAR", "android.permission.WRITE_CONTACTS")
    val contactPermissions2 = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
    val PERMISSION2 = arrayOf("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
    val contactPermissionsCamera = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA")
    /**
     * The listener and code from the latest requestPermission call; a new call overwrites both, so
     * a result carrying an older code goes to super instead.
     */
    private var mPermissionListener: PermissionListener? = null
    private var mRequestCode: Int = 0
    lateinit var viewModel: CreateGroupViewModel
    /**
     * Below API 23 permissions are granted at install, so success is reported at once. Otherwise
     * only the still-denied permissions are requested, and if none are denied the listener
     * succeeds synchronously. With no attached activity nothing is requested and the listener is
     * not called.
     */
    fun requestPermission(requestCode: Int, permissionListener: PermissionListener, requestPermissions: Array<String>) {
        mRequestCode = requestCode
        mPermissionListener = permissionListener
        if (Build.VERSION.SDK_INT < 23) {
            mPermissionListener?.permissionSuccess()
            return
        }
        val deniedPermissions = getDeniedPermissions(requestPermissions)
        if (deniedPermissions.isNotEmpty()) {
            activity?.let {
                ActivityCompat.requestPermissions(it, deniedPermissions.toTypedArray(), requestCode)
            }
        } else {
            mPermissionListener?.permissionSuccess()
        }
    }

    fun getDeniedPermissions(requestPermissions: Array<String>): List<String> {
        val deniedPermissions = ArrayList<String>()
        for (permission in requestPermissions) {
            // When activity is null the let yields null, the comparison is false and the
            // permission is not counted as denied. For input [A, B, C] with A and C denied, the
            // result is [A, C] in input order.
            val isDeny = activity?.let { ContextCompat.checkSelfPermission(it, permission) } == PackageManager.PERMISSION_DENIED
            if (isDeny) {
                deniedPermissions.add(permission)
            }
        }
        return deniedPermissions
    }

    private fun verifyPermisssions(grantResults: IntArray): Boolean {
        // An empty result array, which the system delivers when a request is interrupted, counts
        // as failure; a single non-granted entry also fails the whole request.
        if (grantResults.isEmpty()) return false
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (mRequestCode == requestCode) {
            val verifyPermisssions = verifyPermisssions(grantResults)
            if (verifyPermisssions) {
                mPermissionListener?.permissionSuccess()
            } else {
                // The dialog offers a jump to this app's details page in system settings.
                // permissionFail is called right after the dialog is shown, without waiting for
                // the user's choice.
                showDailog(UIUtils.getString(R.string.check_permission), getString(R.string.cancel), getString(R.string.ok),
                        {
                            mDialog?.dismiss()
                        },
                        {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:" + UIUtils.getPackageName())
                            startActivity(intent)
                            mDialog?.dismiss()
                        })
                mPermissionListener?.permissionFail()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun showDailog(msg: String, cancelText: String, okText: String, cancelListener: View.OnClickListener?, okListener: View.OnClickListener?) {
        // Any earlier dialog is dismissed first, so at most one is tracked in mDialog.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        mDialog = if (activity == null) null else Dialog(activity!!, R.style.ActionSheetDialogStyle)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog, null)
        mDialog!!.setContentView(dialogView)
        // The dialog is not cancelable, so only its buttons close it.
        mDialog!!.setCancelable(false)
        dialogView.findViewById<TextView>(R.id.tv_dialog_msg).text = msg
        // An empty cancelText hides the cancel button, which gives a single-button dialog as used
        // by createWifiGroup.
        if (TextUtils.isEmpty(cancelText)) {
            dialogView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
        } else {
            dialogView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
        }
        dialogView.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        dialogView.findViewById<Button>(R.id.btn_dialog_ok).text = okText
        // A null listener falls back to simply dismissing the dialog.
        if (cancelListener != null) {
            dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(cancelListener)
        } else {
            dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(View.OnClickListener { mDialog!!.dismiss() })
        }
        if (okListener != null) {
            dialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(okListener)
        } else {
            dialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(View.OnClickListener { mDialog!!.dismiss() })
        }

        val dialogWindow = mDialog!!.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The dialog is not shown while the activity is finishing.
        if (activity == null || !activity!!.isFinishing) mDialog!!.show()
    }

    /**
     * The same bean instance is refilled and passed to the callback on every emission, so callers
     * holding it see later overwrites.
     */
    private val mWifiGroupBean = WifiGroupBean()
    private var groupObserver: Observer<WifiInfo>? = null
    fun createWifiGroup(requestCallBack: RequestCallBack<WifiGroupBean>) {
        viewModel = ViewModelProvider(requireActivity()).get(CreateGroupViewModel::class.java)
        // Removing the previous observer stops repeated createWifiGroup calls from stacking
        // observers that would each call the callback.
        groupObserver?.let { viewModel.wifiGroup.removeObserver(it) }
        groupObserver = Observer<WifiInfo> { wifiInfo ->
            KLog.e("TRANS_CONNECT", " BaseFragment--wifi group create ${wifiInfo.SSID}")
            // TransferManager is notified on every emission; the bean is filled only while a
            // context is attached.
            TransferManager.onWifiGroupCreated(context)
            context?.let {
                mWifiGroupBean.network = wifiInfo.SSID
                mWifiGroupBean.password = wifiInfo.password
                mWifiGroupBean.ip = wifiInfo.ip
                mWifiGroupBean.port = SocketServerHelp.PORT
                mWifiGroupBean.newPhone = ConstantInfo.isNewPhone
                mWifiGroupBean.wifiType = wifiInfo.type
                KLog.e("MAIN_TRANS_CONNECT", mWifiGroupBean.toString())
                requestCallBack.success(mWifiGroupBean)
                // The BLE band negotiation runs only on devices that support 5 GHz.
                if (WifiUtil.is5GHzBandSupported(it)) {
                    startBleScan(wifiInfo, wifiInfo.wifiBand)
                }
            }
        }
        // The observer is tied to the view lifecycle. LiveData delivers its current value to a new
        // observer, so an already created group reaches the callback immediately.
        viewModel.wifiGroup.observe(viewLifecycleOwner, groupObserver!!)
        // If location is off, a single-button dialog opens location settings. When that screen
        // returns, the group is created directly if location is now on, without the Wi-Fi and
        // permission checks of the other branch.
        if (!NetUtils.isLocServiceEnable(requireContext())) {
            showDailog(UIUtils.getString(R.string.location_no_open), "", UIUtils.getString(R.string.dialog_ok),
                    null,
                    {
                        mDialog?.dismiss()
                        val intent2 = Intent()
                        intent2.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        setLaunchUriPermissionCallback(object : ILaunchActivityResultCallback {
                            override fun onResult(resultCode: Int, data: Intent?) {
                                if (NetUtils.isLocServiceEnable(requireContext())) {
                                    viewModel.createGroup(true)
                                }
                            }
                        })
                        startActivitylaunch.launch(intent2)
                    })

        } else {
            // On Android Q and later, Wi-Fi that is off sends the user to Wi-Fi settings and
            // aborts. On older versions the flow continues.
            if (!WifiConnectTool(context).isWifiEnable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    return
                }
            }
            // Request code 11 keeps this result apart from onConnectChange's code 1.
            requestPermission(11, object : PermissionListener {
                override fun permissionSuccess() {
                    viewModel.createGroup(true)
                }

                override fun permissionFail() {}
            }, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    /**
     * Only P2P groups on the 5G band react to scan results, and each result maps the peer's
     * isNewPhone flag to a band. remoteBand starts as BandUnknown, so the first result always
     * counts as new. isChange latches, so the group is recreated at most once per scan. Example:
     * local Band5G, first result false gives Band2G, which differs, so createGroup(false) runs. A
     * later true result updates remoteBand but returns early.
     */
    private fun startBleScan(wifiInfo: WifiInfo, localWifiBand: WifiBand) {
        if (!wifiInfo.isP2pType) return
        KLog.e("MAIN_TRANS_CONNECT", "BleScan localWifiBand $localWifiBand")
        var remoteBand = WifiBand.BandUnknown
        var isChange = false
        if (localWifiBand == WifiBand.Band5G) {
            BleManager.getInstance().startScan(context) { isNewPhone ->
                val band: WifiBand = if (isNewPhone) WifiBand.Band5G else WifiBand.Band2G
                if (remoteBand != band) {
                    remoteBand = band
                    KLog.i("MAIN_TRANS_CONNECT", "BLE wifi remoteBand:" + remoteBand + " localWifiBand=" + localWifiBand + " isChange=" + isChange)
                    if (isChange) return@startScan
                    if (remoteBand != localWifiBand) {
                        isChange = true
                        viewModel.createGroup(isNewPhone)
                    }
                }
            }
        }
    }

    fun removeConnAndGroup() {
        KLog.e("TRANS_CONNECT","removeConnAndGroup::--base")
        // Any pending Wi-Fi connection is cancelled before BLE advertising is considered.
        context?.let {
            WifiHelp.getInstance().cancelConnect(it)
        }
        KLog.i("MAIN_TRANS_CONNECT", "startAdvertise support5g =" + WifiUtil.is5GHzBandSupported(activity))
        // Advertising starts only on devices without 5 GHz support, so the flag passed along is
        // always false here.
        if (!WifiUtil.is5GHzBandSupported(activity)){
            BleManager.getInstance().startAdvertise(activity, WifiUtil.is5GHzBandSupported(activity))
        }
    }

    /**
     * BLE advertising and scanning are stopped unconditionally, whether or not they were started.
     */
    override fun onDestroy() {
        super.onDestroy()
        BleManager.getInstance().stopAdvertise()
        BleManager.getInstance().stopScan()
    }

    /**
     * The view model is re-fetched from the activity scope, so it is the same instance
     * createWifiGroup observes. This call also initialises the lateinit field.
     */
    fun getGroupValue():MutableLiveData<WifiInfo>{
        viewModel = ViewModelProvider(requireActivity()).get(CreateGroupViewModel::class.java)
        return viewModel.wifiGroup
    }

    fun updateGroupValue(){
        viewModel = ViewModelProvider(requireActivity()).get(CreateGroupViewModel::class.java)
        viewModel.createGroup(true)
    }

    fun onConnectChange(connected: Boolean) {
        KLog.e("TRANS_CONNECT","BaseFragment--onConnectChange: "+connected)
        // A false value is ignored. On success, face-to-face mode opens the remote home screen
        // with show_index 2, otherwise the transfer screen opens. Either way the host activity
        // finishes.
        if (connected) {
            requestPermission(1, object : PermissionListener {
                override fun permissionSuccess() {
                    if (ConstantInfo.isFaceTrans) {
                        UIUtils.redirect(UIUtils.getContext(), RemoteTransferHomeActivity::class.java, "show_index", 2)
                    } else {
                        startActivity(Intent(UIUtils.getContext(), TransferMainActivity::class.java))
                    }
                    activity?.finish()
                }

                override fun permissionFail() {}
            }, contactPermissions.filter { it != Manifest.permission.WRITE_SETTINGS }.toTypedArray())
        }
    }



    fun redirectToInstall() {
        KLog.e("TRANS_CONNECT","BaseFragment--redirectToInstall: income")
        // The launch is skipped when ClickUtil reports a fast double click.
        if (!ClickUtil.isFastDoubleClick()) {
          startActivity(Intent(UIUtils.getContext(), InstallActivity::class.java))
        }
    }

    /**
     * The args are read as alternating key and value pairs. For example, redirect(X::class.java,
     * "show_index", 2) adds the extra show_index with value 2. Each key must be a String and each
     * value Serializable, or the cast throws.
     */
    open fun redirect(c: Class<out Activity>, vararg args: Any) {
        val intent = Intent(activity, c)
        var i = 0
        while (i < args.size) {
            intent.putExtra(args[i] as String, args[i + 1] as Serializable)
            i += 2
        }
        startActivity(intent)
    }
}
