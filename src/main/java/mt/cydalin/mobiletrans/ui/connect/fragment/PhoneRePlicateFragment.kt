/*
 * Drives the screen where the user picks whether this device is the new or the old phone in a
 * transfer. Each button clears the face and file transfer flags, asks for a permission set, and
 * then, after a fast-click guard, records analytics and writes role flags into the shared
 * ConstantInfo state. The new-phone path requires active Wi-Fi and opens ConnectActivity. The
 * old-phone path opens a bottom sheet asking for the other device's platform and then opens
 * TypeSelectActivity. onReset clears transfer state and any process network binding before either
 * path and on every resume, while a FileObserver on external storage prints access events for the
 * fragment's lifetime.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileObserver
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.LinearLayout
import java.io.File
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.MtMainChannel
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.ClickUtil
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.databinding.ConnectMainBinding
import mt.cydalin.mobiletrans.ui.base.BaseFragment
import mt.cydalin.mobiletrans.ui.connect.ConnectActivity
import mt.cydalin.mobiletrans.ui.connect.TypeSelectActivity
import mt.cydalin.mobiletrans.ui.widget.BottomDialog
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class PhoneRePlicateFragment : BaseFragment() {
    private lateinit var binding: ConnectMainBinding
    /**
     * This is created once per fragment instance in onViewCreated and stopped only in onDestroy,
     * so it outlives view recreation; keeping it in a field prevents it from being garbage
     * collected, which would stop its events.
     */
    private var mFileObserver: FileObserver? = null

    companion object {
        fun newInstance(): PhoneRePlicateFragment {
            return PhoneRePlicateFragment()
        }
    }

    /**
     * Prints one line to standard output for access, modify, open and delete events under the
     * watched path and ignores every other event kind; s is the path relative to the watched
     * directory and can be null.
     */
    class SDCardFileObserver(file: File) : FileObserver(file.path) {
        override fun onEvent(event: Int, s: String?) {
            // Masking with ALL_EVENTS drops flag bits outside the event mask, such as the
            // directory flag, so a directory event still matches its plain constant.
            when (event and ALL_EVENTS) {
                ACCESS -> println("event: 文件或目录被访问, path: $s")
                MODIFY -> println("event: 文件或目录被修改, path: $s")
                OPEN -> println("event: 文件或目录被打开, path: $s")
                DELETE -> println("event: 文件或目录被删除, path: $s")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // From here on binding is initialised; the fragment's own layoutInflater is used rather
        // than the parameter, and the layout is not attached to container.
        binding = ConnectMainBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again when the view is recreated from the back stack; the null check
        // keeps a single observer watching instead of starting another each time.
        if (mFileObserver == null) {
            mFileObserver = SDCardFileObserver(Environment.getExternalStorageDirectory())
            mFileObserver!!.startWatching()
        }

        binding.apply {
            connectNew.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // These two flags are cleared on every tap before the permission request, so
                    // they stay cleared even when permission is denied or the later Wi-Fi check
                    // stops the flow.
                    ConstantInfo.faceTrans = false
                    ConstantInfo.fileTrans = false
                    // The new-phone path asks for the contact permissions; the rest of the flow
                    // runs only in permissionSuccess, and permissionFail does nothing.
                    requestPermission(1, object : PermissionListener {
                        override fun permissionSuccess() {
                            //检测快速点击
                            if (ClickUtil.isFastDoubleClick()) {
                                // A tap judged too fast returns here, before analytics, state
                                // changes or navigation.
                                return
                            }

                            //其它埋点
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.Click_Start,
                                AppAnalytics.Click_New_Phone
                            )

                            var mContext = UIUtils.getContext()
                            val wifimanager = mContext.applicationContext.getSystemService(
                                Context.WIFI_SERVICE
                            )
                            var context = UIUtils.getContext()
                            // Without active Wi-Fi the flow stops here: ConstantInfo.newPhone is
                            // left unchanged, onReset is not called and no screen opens; the
                            // dialog's confirm button opens the system Wi-Fi settings and cancel
                            // only closes it.
                            if (!NetUtils.isWifiActive(context.applicationContext)) {
                                // The ?. call skips the dialog when the fragment has no activity,
                                // and posting to the UI thread keeps dialog creation on the main
                                // thread.
                                activity?.runOnUiThread {
                                    CustomDialog.Show(
                                        activity,
                                        R.string.net_err,
                                        R.string.setting,
                                        R.string.cancel,
                                        object : CustomDialog.MyDialogCallBack {
                                            override fun Confirm() {
                                                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                                            }

                                            override fun Cancel() {

                                            }

                                        })
                                }
                                return
                            }

                            //选择新手机
                            ConstantInfo.newPhone = true
                            // This runs after newPhone is set, so transfer state and the network
                            // binding are reset before ConnectActivity opens.
                            onReset()
                            sendEvent(
                                GooAnalytics.Home_Behavior,
                                GooAnalytics.Home_Process,
                                GooAnalytics.Click_Phone
                            )
                            UIUtils.redirect(UIUtils.getContext(), ConnectActivity::class.java)
                        }

                        override fun permissionFail() {

                        }

                    }, *getContactPermissions())
                }
            })
            connectOld.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    ConstantInfo.faceTrans = false
                    ConstantInfo.fileTrans = false
                    // The old-phone path asks for the camera permissions instead; permissionFail
                    // again does nothing.
                    requestPermission(1, object : PermissionListener {
                        override fun permissionSuccess() {
                            //检测快速点击
                            if (ClickUtil.isFastDoubleClick()) {
                                return
                            }

                            //其它埋点
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.Click_Start,
                                AppAnalytics.Click_Old_Phone
                            )

                            //选择旧手机
                            ConstantInfo.newPhone = false
                            //Destination phone
                            ConstantInfo.clickIphone = false
                            // clickIphone was just set to false, so if the sheet below is
                            // dismissed by tapping outside, clickIphone stays false while
                            // remoteAndroid keeps whatever value an earlier choice left.
                            onReset()
                            sendEvent(
                                GooAnalytics.Home_Behavior,
                                GooAnalytics.Home_Process,
                                GooAnalytics.Click_Phone
                            )

                            // Each row of this bottom sheet sets clickIphone and remoteAndroid to
                            // opposite values (iPhone gives true and false, Android gives false
                            // and true), clears the shared ViewModel store when the main channel
                            // exists, opens TypeSelectActivity and dismisses the sheet.
                            var dialog = BottomDialog.create(fragmentManager)
                            dialog.setViewListener { view ->
                                    var ll_choose_iphone: LinearLayout =
                                        view.findViewById(R.id.ll_choose_iphone)
                                    var ll_choose_android: LinearLayout =
                                        view.findViewById(R.id.ll_choose_android)
                                    ll_choose_iphone.setOnClickListener(object :
                                        OnClickListener {
                                        override fun onClick(v: View?) {
                                            sendEvent(
                                                GooAnalytics.Home_Behavior,
                                                GooAnalytics.Click_New_Phone_Type,
                                                GooAnalytics.iOS
                                            )

                                            //Destination phone is iphone
                                            ConstantInfo.clickIphone = true
                                            ConstantInfo.remoteAndroid = false

                                            val mChannel = MtMainChannel.mInstance
                                            if (mChannel != null) {
                                                // This drops the ViewModels held in the store from
                                                // an earlier pass; the ?. skips the call when the
                                                // channel has no store.
                                                mChannel.appViewModelStore?.clear()
                                            }
                                            val intent =
                                                Intent(UIUtils.getContext(), TypeSelectActivity::class.java)
                                            startActivity(intent)
                                            // The sheet is dismissed after startActivity so it
                                            // does not stay over this screen when the user comes
                                            // back.
                                            dialog.dismiss()
                                        }

                                    })
                                    ll_choose_android.setOnClickListener(object : OnClickListener {
                                        override fun onClick(v: View?) {
                                            sendEvent(
                                                GooAnalytics.Home_Behavior,
                                                GooAnalytics.Click_New_Phone_Type,
                                                GooAnalytics.Android
                                            )

                                            //Destination phone is android
                                            ConstantInfo.clickIphone = false
                                            ConstantInfo.remoteAndroid = true

                                            val mChannel = MtMainChannel.mInstance
                                            if (mChannel != null) {
                                                mChannel.appViewModelStore?.clear()
                                            }
                                            val intent =
                                                Intent(UIUtils.getContext(), TypeSelectActivity::class.java)
                                            startActivity(intent)

                                            dialog.dismiss()
                                        }

                                    })
                                }
                                .setLayoutRes(R.layout.layout_choose_dialog_bottom)
                                .setDimAmount(0.1f)
                                .setCancelOutside(true)
                                .setTag("BottomDialog")
                                .show()
                        }

                        override fun permissionFail() {

                        }

                    }, *getCameraPermissions())
                }

            })
        }
    }

    /**
     * This is called on every resume and again just before a role's screen opens; it passes the
     * application context so the reset keeps no reference to this fragment's activity.
     */
    fun onReset() {
        TransferManager.onReset(UIUtils.getContext().applicationContext)

        var connectivityManager =
            UIUtils.getContext().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= 29) {
            // Passing null removes any network this process was bound to, so later sockets use the
            // default network again; on API levels below 29 no unbinding happens here.
            connectivityManager.bindProcessToNetwork(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen, including from ConnectActivity or TypeSelectActivity,
        // resets transfer state and the network binding again.
        onReset()
    }

    override fun onDestroy() {
        // The observer is stopped in onDestroy, not onDestroyView, matching its once-per-instance
        // creation in onViewCreated.
        mFileObserver?.stopWatching()
        super.onDestroy()
    }
}
