/*
 * Sets up process-wide state in two phases. attachBaseContext calls initMtApp, which registers the
 * version, channel, analytics and mail settings with UIUtils and AppKeyAndIdConfig. onCreate then
 * stores the context, the instance and the main-thread handles in the companion object and fields.
 * startInitAppThirdPart is a separate step that reads those settings to start logging, crash
 * capture, HTTPS defaults, AppsFlyer and Sensors analytics, so it needs onCreate to have set
 * context first. Native and ANR crash records from XCrash reach MailSender through
 * crashOfMtCallback.
 */
package com.cydalin.mobiletrans.one

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log

import androidx.core.app.ActivityCompat

import com.alibaba.sdk.android.oss.common.OSSLog
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.hjq.permissions.XXPermissions
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

import kotlin.properties.Delegates

import me.weishu.reflection.Reflection

import mt.cydalin.mobiletrans.utils.LanguageUtil

import org.json.JSONException

import cydalin.common.klog.KLog
import cydalin.common.utils.CrashHandler
import cydalin.common.utils.DeviceID
import cydalin.common.utils.FileUtils
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.utils.mail.MailSender
import cydalin.common.utils.network_report.ApiConstant
import cydalin.common.utils.network_report.NoSSLv3SocketFactory
import cydalin.data.transfer.management.data.BigContentHelp

import xcrash.ICrashCallback
import xcrash.XCrash

class MainApplication : Application() {
    @JvmField
    var mainThreadHandler: Handler? = null
    var mainThreadLooper: Looper? = null
    var mainThread: Thread? = null
    /**
     * This holds the kernel thread id from Process.myTid(), not Thread.getId(), so compare it only
     * with other Process.myTid() values.
     */
    var mMainThreadId: Int = 0
    /**
     * Each callback only logs the lifecycle step, under the tag "initActivity--" with the
     * activity's class name. onCreate registers these callbacks for every activity.
     */
    private val mActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Log.d("initActivity--", activity.componentName.className + "  onActivityCreated")
        }

        override fun onActivityStarted(activity: Activity) {
            Log.d("initActivity--", activity.componentName.className + "  onActivityStarted")
        }

        override fun onActivityResumed(activity: Activity) {
            Log.d("initActivity--", activity.componentName.className + "  onActivityResumed")
        }

        override fun onActivityPaused(activity: Activity) {
            Log.d("initActivity--", activity.componentName.className + "  onActivityPaused")
        }

        override fun onActivityStopped(activity: Activity) {
            Log.d("initActivity--", activity.componentName.className + "  onActivityStopped")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Log.d(
                "initActivity--",
                activity.componentName.className + "  onActivitySaveInstanceState"
            )
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.d("initActivity--", activity.componentName.className + "  onActivityDestroyed")
        }
    }
    /**
     * crashInit sets this as both the native and the ANR callback, and it is not used for Java
     * crashes. It gets the path of the log XCrash wrote and an emergency text that may be null,
     * and passes both to MailSender.
     */
    private var crashOfMtCallback: ICrashCallback? =
            ICrashCallback { logPath: String, emergency: String? ->
                KLog.d("ICrashCallback", "log path: $logPath, emergency: ${emergency ?: "(null)"}")
                MailSender.getInstance().startDealCrash(logPath, emergency);
            }

    /**
     * initMtApp runs here, before onCreate, so UIUtils.isDebug and the AppKeyAndIdConfig values
     * are ready for any code that reads them later in startup.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        initMtApp()
        Reflection.unseal(base);
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        LanguageUtil.changeAppLanguage(this, "zh");
        // context uses Delegates.notNull, so reading it before this line throws
        // IllegalStateException. startInitAppThirdPart and crashInit both rely on it.
        context = applicationContext!!
        // The no-argument Handler binds to the looper of the calling thread, which here is the
        // main thread.
        mainThreadHandler = Handler()
        mainThreadLooper = mainLooper
        mainThread = Thread.currentThread()
        mMainThreadId = Process.myTid()
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
        //UncaughtExceptionHandler捕获所有线程的异常但无法捕获 ANR 异常，这里不做处理
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        XXPermissions.setScopedStorage(true)
    }

    /**
     * KLog is set up first so that later steps can log. Everything from the host choice onward
     * sits in one try block. If, for example, SSLContext creation throws, the AppsFlyer and
     * Sensors setup is skipped and the exception is only logged.
     */
    fun startInitAppThirdPart() {
        KLog.init(UIUtils.getContext(), UIUtils.isDebug(), "MobileTrans")
        BigContentHelp.getInstance().init(context)
        OSSLog.disableLog()
        crashInit()
        try {
            ApiConstant.setAppHost(if (UIUtils.isDebug()) "https://api-debug.example" else "https://api.example")
            val sslContext = SSLContext.getInstance("TLSv1.2")
            // Passing null key managers, trust managers and random source uses the platform
            // defaults. The factory is then wrapped in NoSSLv3SocketFactory and installed as the
            // default for every HttpsURLConnection in the process.
            sslContext.init(null, null, null)
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3SocketFactory(sslContext.socketFactory))
            AppsFlyerLib.getInstance().setDebugLog(UIUtils.isDebug())
            initAppFlyer(this)
            initSensors()
        } catch (e: Exception) {
            KLog.e("exception:$e")
        }
    }

    private fun initMtApp() {
        UIUtils.init(this, 16, "1.0.0.16", ToolUtil.isTestChannel(this))
        AppKeyAndIdConfig.getInstance().initSparrow("<APP_ID>", "UA-MobileTrans_Android", "")
                .initShenCe("<APP_ID>", if (UIUtils.isDebug()) "https://analytics.example:8106/sa?project=Wutsapper_to_iOS_Android_test" else "https://analytics.example:8106/sa?project=UA_MobileTrans_Android",
                        if (UIUtils.isDebug()) "Wutsapper_to_iOS_Android_test" else "UA_MobileTrans_Android")
                .initMailInfo("mail.sender.example", "587", "app@mail.sender.example", "<SMTP_PASSWORD>", "app@mail.sender.example", "support@vendor.example")
    }

    private fun initSensors() {
        // This reads the URL stored by initShenCe in initMtApp, so it depends on that call having
        // run. Only a JSONException from the try block is caught here; anything else goes up to
        // startInitAppThirdPart's catch.
        val sa_url = AppKeyAndIdConfig.getInstance().shenCeUrl
        //神策分析SDK配置
        val sc = SAConfigOptions(sa_url)
        sc.setAutoTrackEventType(15)
                .enableLog(false)
                .enableTrackPush(true)                        //打开推送打通功能
                .enableHeatMap(true)                          //打开点击图
        SensorsDataAPI.startWithConfigOptions(UIUtils.getContext(), sc)
        try {
            SensorsDataAPI.startWithConfigOptions(UIUtils.getContext(), sc)
            SensorsDataAPI.sharedInstance().identify(DeviceID.get_client_id())
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initAppFlyer(application: Application) {
        // AppsFlyer starts only when the config flag isHasAppsflyer is set. The listener only logs
        // the conversion and attribution entries, and it skips null maps.
        if (AppKeyAndIdConfig.getInstance().isHasAppsflyer) {
            val conversionListener = object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                    if (data != null) {
                        for ((key, value) in data) {
                            KLog.i("conversion_attribute:  $key = $value")
                        }
                    }
                }

                override fun onConversionDataFail(error: String?) {
                    KLog.e("error onAttributionFailure :  $error")
                }

                override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                    if (data != null) {
                        for ((key, value) in data) {
                            KLog.d("onAppOpen_attribute: $key = $value")
                        }
                    }
                }

                override fun onAttributionFailure(error: String?) {
                    KLog.e("error onAttributionFailure :  $error")
                }
            }
            AppsFlyerLib.getInstance()
                    .init(AppKeyAndIdConfig.getInstance().getAPPSFLYER_SCRET(), conversionListener, application)
        }
    }

    private fun crashInit() {
        CrashHandler.getInstance()?.init()
        val crashFilePath = context.cacheDir.path
        // Logs go to FileUtils.getStorageDir() when write-external-storage is granted, or on
        // Android 11+ when the app has all-files access. Otherwise they go to the cache dir, which
        // needs no permission.
        val internalPath = if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())) {
            FileUtils.getStorageDir()
        } else {
            crashFilePath
        }
        // The log counts are capped at 10 per crash kind. Two placeholder files of 250 KB are
        // kept, and log-file upkeep is delayed by 1000 ms.
        XCrash.init(
                this, XCrash.InitParameters()
                .setAppVersion("1.0.0.16")
                //java 相关的配置
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsCountMax(10)
                //native 相关的配置
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(crashOfMtCallback)
                //anr 相关的配置
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(crashOfMtCallback)
                .setPlaceholderCountMax(2)
                .setPlaceholderSizeKb(250)
                //自定义的日志路径
                .setLogDir(internalPath)
                .setLogFileMaintainDelayMs(1000)
        )
    }

    companion object {
        /**
         * Only this class can set context. mInstance stays null until onCreate runs.
         */
        var context: Context by Delegates.notNull()
            private set
        var mInstance: MainApplication? = null
    }
}
