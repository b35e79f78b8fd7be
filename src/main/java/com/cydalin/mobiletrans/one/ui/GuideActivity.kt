/*
 * Runs the first-launch guide: the user accepts the policy and terms, the app requests storage
 * permissions, starts analytics, and then opens the main screen. The flow is onCreate → initView →
 * next → requestPermi → fetchPermission. A stored "licence_pass" flag decides whether the
 * agreement UI is shown or skipped. If every requested permission is granted, initSparrow starts
 * the third-party SDKs, tracks the install and queues device-info events before initData
 * redirects. If permissions are denied, the analytics setup is skipped and initData redirects
 * straight away.
 */
package com.cydalin.mobiletrans.one.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.cydalin.mobiletrans.one.MainApplication
import com.cydalin.mobiletrans.one.R
import com.cydalin.mobiletrans.one.databinding.ActivityGuideBinding
import java.util.Locale
import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.ViewDialogUtils
import org.json.JSONObject
import cydalin.common.klog.KLog
import cydalin.common.utils.DeviceID
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.NetUtils
import cydalin.common.utils.NumberUtils
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.StringUtils
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.TransInterval
import cydalin.common.utils.UIUtils
import cydalin.common.utils.Util
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.data.transfer.management.ConstantInfo
import cydalin.web.file.transfer.UISaveUtils

/**
 * Activity that gates the app behind the agreement checkbox and the permission request, then
 * leaves for MainActivity.
 */
class GuideActivity : BaseTitleActivity() {
    private lateinit var binding: ActivityGuideBinding
    /**
     * Holds the stored acceptance flag read in initView; it is not written again after that.
     */
    private var licencePass = false
    /**
     * Requested only on API 30 and above; older versions request read/write external storage
     * instead.
     */
    private val PERMISSION =
        arrayOf(
            "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // A missing key reads as false here, so a first launch always shows the agreement UI.
        licencePass = SaveUtils.getInstance(this@GuideActivity).getBoolean("licence_pass", false)
        // Agreement was accepted on an earlier launch: skip the UI and go straight to permissions
        // with isFirst = false.
        if (licencePass) {
            next(false)
            return
        }
        // The privacy policy always opens the bundled asset page, whatever the network state.
        binding.tvPolicy.setOnClickListener {
            openWithWeb(
                this,
                R.string.need_permission4,
                "file:////android_asset/mt_privacy_policy_permission.html"
            )
        }
        binding.tvTermUse.setOnClickListener {
            // Terms of use load the online page when a network is available, otherwise the copy
            // bundled in assets.
            if (NetUtils.isNetworkAvailable(this@GuideActivity)) {
                openWithWeb(
                    this,
                    R.string.need_permission2,
                    "https://account.company.example/auth/account#/term"
                )
            } else {
                openWithWeb(
                    this,
                    R.string.need_permission2,
                    "file:////android_asset/user_agreement.html"
                )
            }
        }
        // Only restyles the button; the click handler checks cbAccept.isChecked itself, so an
        // unchecked box still lets the button receive clicks.
        binding.cbAccept.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                binding.loginButton.alpha = 0.4f
                binding.loginButton.setTextColor(resources.getColor(R.color.text_secondary))
                binding.loginButton.setBackgroundResource(R.drawable.shape_button_unable)
            } else {
                binding.loginButton.alpha = 1f
                binding.loginButton.setTextColor(resources.getColor(R.color.white))
                binding.loginButton.setBackgroundResource(R.drawable.normal_button)
            }
        }
        binding.loginButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (binding.cbAccept.isChecked) {
                // Persisted before leaving, so the next launch takes the early-return path in
                // initView.
                SaveUtils.getInstance(this@GuideActivity).putBoolean("licence_pass", true)
                next(true)
            } else {
                ToastUtil.getInstance()
                    .show(getString(R.string.license_check))
            }
        })

        // Only true when the key was never stored: show the permission notice, closing it ends the activity
        if (SaveUtils.getInstance(this).getBoolean("licence_pass", true)) {
            ViewDialogUtils.getInstance().showChinaPermissionDialog(
                this,
                object : RequestCallBack<Boolean?> {
                    // Dismissing the permission notice closes the guide; success leaves the guide
                    // screen open for the checkbox.
                    override fun onError(errorMsg: String?) {
                        finish()
                    }

                    override fun success(data: Boolean?) {
                    }
                })
        }
    }

    private fun next(isFirst: Boolean) {
        // isFirst is true only when the agreement was accepted during this session.
        requestPermi(isFirst)
    }

    /**
     * Reached only when all requested permissions were granted.
     */
    private fun initSparrow(isFirst: Boolean) {
        MainApplication.mInstance?.startInitAppThirdPart()

        val init = SparrowAnalytics.getInstance().init()
        val collectBaseInfo = SparrowAnalytics.getInstance().collectBaseInfo()
        // Success is logged only when both calls return 0; any other result is silently ignored
        // and the flow continues.
        if (init == 0 && collectBaseInfo == 0) {
            KLog.e("GuideActivity", "next:Sparrow init success ")
        }
        // Install tracking runs synchronously and device info is queued on a background executor,
        // so those events may be sent after initData has finished this activity.
        trackAppInstall()
        uploadDeviceInfo()
        initData(isFirst)
    }

    private fun uploadDeviceInfo() {
        GlobalExecutorService.execute {
            // "Start_First" is sent only when ConstantInfo.isFirst is set; "Start" is sent on
            // every call.
            if (ConstantInfo.isFirst) {
                sendDateCollectEvent("Android_MT_Start", "Start_First")
            }
            sendDateCollectEvent("Android_MT_Start", "Start")
            val versionName = Util.getVersionName()
            sendDateCollectEvent(
                "Android_Device_Info",
                "MT_Version", versionName
            )
            val phoneBrand = Util.getPhoneBrand()
            sendDateCollectEvent(
                "Android_Device_Info",
                "DevBrand",
                phoneBrand
            )
            val phoneModel = Util.getPhoneModel()
            sendDateCollectEvent(
                "Android_Device_Info",
                "DevModel",
                phoneModel
            )
            val buildVersion = Util.getBuildVersion()
            sendDateCollectEvent(
                "Android_Device_Info",
                "DevVersion", buildVersion
            )
            // The region code is lowercased before sending, e.g. "US" → "us".
            val country = Locale.getDefault().country
            val s = country.lowercase(Locale.getDefault())
            sendDateCollectEvent(
                "Android_Device_Info",
                "DevCountry", s
            )
            val language = Util.getLanguage()
            sendDateCollectEvent(
                "Android_Device_Info",
                "DevLanguage",
                language
            )
            // Total and available storage are converted to GB and reported as a bucket from
            // TransInterval, not as raw sizes.
            sendDateCollectEvent(
                "Android_Device_Info",
                "DevCapacity",
                TransInterval.getDeviceSpaceInterval(FileUtils.getGB(FileUtils.getTotalMemory()))
            )
            sendDateCollectEvent(
                "Android_Device_Info",
                "DevCapacity_Remaining",
                TransInterval.getDeviceSpaceInterval(FileUtils.getGB(FileUtils.getAvailableStore()))
            )
        }
    }

    private fun initData(isFirst: Boolean) {
        try {
            // Passes isFirst to MainActivity as the "is_first" extra, then finishes so Back does
            // not return to the guide.
            UIUtils.redirect(this, MainActivity::class.java, "is_first", isFirst)
            // If redirect throws, the exception is swallowed and finish is skipped, so the guide
            // stays open.
            finish()
        } catch (e: Exception) {
        }
    }

    private fun fetchPermission(isFirst: Boolean) {
        // API 30 (R) and above requests the PERMISSION array; lower versions use the legacy
        // storage pair below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            XXPermissions.with(this)
                .permission(PERMISSION!!)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        if (all) {
                            UISaveUtils.setHasPermission(true)
                            initSparrow(isFirst)
                            KLog.e("fetchPermission", "onGranted: 获取存储权限成功")
                        } else {
                            // Partial grant: only the flag is cleared; this callback neither runs
                            // analytics nor leaves the screen.
                            UISaveUtils.setHasPermission(false)
                        }
                    }

                    // Denial still proceeds to MainActivity but skips initSparrow, so no analytics
                    // are started.
                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        UISaveUtils.setHasPermission(false)
                        initData(isFirst)
                        KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                    }

                })
        } else {
            // Below API 30 both legacy storage permissions are requested together, and all must be
            // granted for the analytics path to run.
            XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        if (all) {
                            UISaveUtils.setHasPermission(true)
                            initSparrow(isFirst)
                            KLog.e("fetchPermission", "onGranted: 获取存储权限成功")
                        } else {
                            UISaveUtils.setHasPermission(false)
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        // Same outcome as the API 30+ branch, except that the redirect happens
                        // before the flag is cleared.
                        initData(isFirst)
                        UISaveUtils.setHasPermission(false)
                        KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                    }

                })
        }
    }


    /**
     * Thin wrapper; next → requestPermi → fetchPermission adds no logic of its own.
     */
    private fun requestPermi(isFirst: Boolean) {
        fetchPermission(isFirst)
    }


    /**
     * Builds the install event payload by hand and passes it to the Sensors Data SDK's
     * trackAppInstall.
     */
    private fun trackAppInstall() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("DownloadChannel", ToolUtil.getChannel(this))
            jsonObject.put("project", AppKeyAndIdConfig.getInstance().shenCeProjectName)
            jsonObject.put("tid", AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID())
            // The app id string is parsed by StringUtils.toLong and then normalised by
            // NumberUtils.toLong before being stored as "pid".
            jsonObject.put(
                "pid",
                NumberUtils.toLong(StringUtils.toLong(AppKeyAndIdConfig.getInstance().getAPP_ID()))
            )
            jsonObject.put("time", System.currentTimeMillis())
            jsonObject.put("type", "track")
            jsonObject.put("distinct_id", DeviceID.get_client_id())
            jsonObject.put("pver", UIUtils.versionName)
            jsonObject.put("oszone", ToolUtil.getCurrentTimeZone())
            jsonObject.put("pbrand", "Wutsapper")
            jsonObject.put("psource", "google play")
            jsonObject.put("plang", ToolUtil.getLanguage())
            // The OS bitness is a fixed 64 and is not read from the device.
            jsonObject.put("osbit", 64)
            jsonObject.put("ostype", "Android")
            jsonObject.put("oslang", ToolUtil.getDeviceDefaultLanguage())
            // Uses the stored first-install time; if none was saved, the current time is reported,
            // which then equals "tstart".
            jsonObject.put(
                "tinstall",
                SaveUtils.getInstance(UIUtils.getContext()).getLong(
                    "firstInstallTime",
                    System.currentTimeMillis()
                )
            )
            jsonObject.put("tstart", System.currentTimeMillis())
            SensorsDataAPI.sharedInstance().trackAppInstall(jsonObject);
        } catch (e: Exception) {
            // Any JSON or SDK error is only printed, so initSparrow still goes on to device info
            // and redirection.
            e.printStackTrace()
        }
    }
}
