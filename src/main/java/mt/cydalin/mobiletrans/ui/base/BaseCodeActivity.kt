/*
 * Base activity for the Wi-Fi Direct sending side. It creates a group through CreateGroupViewModel
 * and starts the socket server once the group appears. It fills one shared WifiGroupBean with the
 * network name, passphrase, group owner address and port, and passes that bean to the caller's
 * callback. When a socket connection comes in, it logs an analytics event and, once contact
 * permission is granted, opens TransHomeActivity. The connect listener is registered inside the
 * group observer and removed by removeConnAndGroup or onDestroy.
 */
package mt.cydalin.mobiletrans.ui.base

import android.Manifest
import android.content.Intent
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.core.logic.bean.WifiGroupBean
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.dispatch.PackageDispatcherManager
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.SocketServerManager
import mt.cydalin.mobiletrans.core.net.base.BaseSocketManager
import mt.cydalin.mobiletrans.core.wifi.WifiConnectTool
import mt.cydalin.mobiletrans.core.wifi.WifiP2pHelp
import mt.cydalin.mobiletrans.ui.connect.CreateGroupViewModel
import mt.cydalin.mobiletrans.ui.remote.TransHomeActivity

open class BaseCodeActivity : BaseTitleActivity(), BaseSocketManager.OnConnectListener {
    /**
     * Set by either getWifiInfo or getGroupValue. Both fetch the same activity-scoped instance, so
     * calling either one first is enough.
     */
    private lateinit var viewModel: CreateGroupViewModel
    private var wifiGroupObserver: Observer<WifiP2pGroup>? = null
    /**
     * One instance, overwritten field by field on every connect-info result. Each callback
     * therefore receives the same object.
     */
    internal val mWifiGroupBean = WifiGroupBean()
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun setContentView(layoutResID: Int) {
        // Inflating with a null parent means the layout_* attributes on the XML root are not
        // applied before the view is handed to the View overload.
        val parentView = LayoutInflater.from(this).inflate(layoutResID, null)
        setContentView(parentView)
    }

    fun getWifiInfo(requestCallBack: RequestCallBack<WifiGroupBean>) {
        viewModel = ViewModelProvider(this).get(CreateGroupViewModel::class.java)
        // The observer is tied to this activity's lifecycle. Each call to getWifiInfo replaces the
        // observer added by the previous call.
        wifiGroupObserver?.let { viewModel.getWifiGroup().removeObserver(it) }
        viewModel.getWifiGroup().observe(
            this,
            object : Observer<WifiP2pGroup> {
                override fun onChanged(wifiP2pGroup: WifiP2pGroup) {
                    KLog.e("TAGTRANS_CONNECT_TEST", " BaseFragment--wifi group create ${wifiP2pGroup.networkName}")
                    // Runs on every group emission, so the server start and both registrations
                    // repeat if the group value changes again.
                    SocketServerManager.getInstance().startServer()
                    SocketServerManager.getInstance()
                        .setPackageReadCallback(PackageDispatcherManager.getInstance(this@BaseCodeActivity))
                    SocketServerManager.getInstance().setOnConnectListener(this@BaseCodeActivity)

                    // onResult can deliver null, and then ip stays null while the other fields are
                    // still filled in.
                    WifiP2pHelp(this@BaseCodeActivity).requestConnectInfo(object : WifiP2pHelp.ConnectCallback {
                        override fun onResult(group: WifiP2pInfo?) {

                            mWifiGroupBean.network = wifiP2pGroup.networkName

                            mWifiGroupBean.password = wifiP2pGroup.passphrase

                            mWifiGroupBean.ip = group?.groupOwnerAddress?.hostAddress

                            // The port is a fixed value, not read from the group or connection
                            // info.
                            mWifiGroupBean.port = 8846

                            mWifiGroupBean.newPhone = ConstantInfo.isNewPhone

                            KLog.e("TAGTRANS_CONNECT_TEST", "BaseFragment--getWifiInfo:${mWifiGroupBean}")
                            // Fires once per group emission, so a caller can be called back more
                            // than once.
                            requestCallBack.success(mWifiGroupBean)
                        }
                    })
                }
            }.also { wifiGroupObserver = it }
        )

        // From API 29 on, Wi-Fi is disabled: send the user to the system Wi-Fi settings
        if (!WifiConnectTool(this).isWifiEnable && Build.VERSION.SDK_INT >= 29) {
            // Only reached when Wi-Fi is off on API 29 or later. With Wi-Fi off on API 28, the
            // else branch still runs and asks for location.
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } else {
            requestPermission(11, object : PermissionListener {
                override fun permissionSuccess() {
                    // The group is created only after fine-location permission is granted. On
                    // denial nothing happens, so the observer never fires and the callback is
                    // never called.
                    viewModel.createGroup()
                }

                override fun permissionFail() {

                }
            }, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    fun removeConnAndGroup() {
        KLog.e("TAGTRANS_CONNECT_TEST", "removeConnAndGroup::--base")
        // Unlike removeWifiGroup, this also detaches the connect listener before the group is
        // removed.
        SocketServerManager.getInstance().removeOnConnectListener(this)
        WifiP2pHelp(this).removeGroup()
    }

    fun removeWifiGroup() {
        WifiP2pHelp(this).removeGroup()
    }

    fun getGroupValue(): MutableLiveData<WifiP2pGroup> {
        // Also initializes viewModel, so this can be called before getWifiInfo.
        viewModel = ViewModelProvider(this).get(CreateGroupViewModel::class.java)
        return viewModel.getWifiGroup()
    }

    override fun onConnectChange(connected: Boolean) {
        KLog.e("TAGTRANS_CONNECT_TEST", "BaseFragment--onConnectChange: $connected")
        // Only a true value acts; disconnects are logged and otherwise ignored.
        if (connected) {
            sendEvent(
                GooAnalytics.Home_Behavior, GooAnalytics.Click_Phone,
                if (ConstantInfo.isNewPhone) GooAnalytics.NewPhone else GooAnalytics.OldPhone
            )
            requestPermission(1, object : PermissionListener {
                override fun permissionSuccess() {
                    // Opens the transfer home with extra "show_index" set to 2, and only if
                    // contact permission (request code 1) is granted.
                    UIUtils.redirect(this@BaseCodeActivity, TransHomeActivity::class.java, "show_index", 2)
                }

                override fun permissionFail() {}
            },contactPermissions)
        }
    }

    override fun onDestroy() {
        // Removed before super so the server stops reporting connection changes to this destroyed
        // activity.
        SocketServerManager.getInstance().removeOnConnectListener(this)
        super.onDestroy()
    }

}
