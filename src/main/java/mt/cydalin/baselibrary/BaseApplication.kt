/*
 * Prepares process-wide state at startup: MultiDex is installed before onCreate, then onCreate
 * publishes the instance as baseInstance, registers the lifecycle logger, routes RxJava errors to
 * stdout and fixes the cache and log directory paths. Analytics startup happens only when a caller
 * invokes initSensors or initSensorsByChannel, and removeAllActivity reaches open screens
 * indirectly by posting an event on RxBus.
 */
package mt.cydalin.baselibrary

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.multidex.MultiDex

import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import io.reactivex.plugins.RxJavaPlugins

import java.io.File

import mt.cydalin.baselibrary.bean.ExitAppEvent
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.DeviceID
import mt.cydalin.baselibrary.utils.FileUtils
import mt.cydalin.baselibrary.utils.RxBus
import mt.cydalin.baselibrary.utils.SaveUtils
import mt.cydalin.baselibrary.utils.ToolUtil
import mt.cydalin.baselibrary.utils.UIUtils

import org.json.JSONException
import org.json.JSONObject

open class BaseApplication : Application() {
    /**
     * One logger instance for the whole process, registered in onCreate.
     */
    private val mActivityLifecycleCallbacks = ActivityLifecycleLogger()

    //是否是debug模式
    var isDebug = false

    /**
     * Both paths are lateinit and assigned only in onCreate, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appCacheDataFilePath: String
    lateinit var connectFilePath: String

    var mainThread: Thread? = null

    var mainThreadLooper: Looper? = null

    var mainThreadHandler: Handler? = null

    var mMainThreadId: Int = 0

    companion object {
        /**
         * Set at the start of onCreate; any access before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var baseInstance: BaseApplication
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes from
        // secondary dex files load before any startup code touches them.
        MultiDex.install(this)
    }


    override fun onCreate() {
        super.onCreate()
        baseInstance = this
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)

        // Replaces RxJava's default global handler, which rethrows errors no subscriber can
        // receive; such errors are now printed with their localized message and the process keeps
        // running.
        RxJavaPlugins.setErrorHandler { throwable -> println("err :${throwable.localizedMessage}") }
        val externalCacheDir = externalCacheDir
        var path: String? = externalCacheDir?.parentFile?.path
        // externalCacheDir is null when external storage is unavailable, leaving path null or
        // empty and selecting this fixed fallback.
        if (TextUtils.isEmpty(path)) path = "/sdcard/Android/data/com.cydalin.wutsapper.android/"
        // For an external cache of <ext>/Android/data/<pkg>/cache the parent gives
        // <ext>/Android/data/<pkg>/cydalin/.
        appCacheDataFilePath = "$path/cydalin/"
        // Unlike the cache path, the log directory is a fixed absolute path independent of
        // externalCacheDir.
        connectFilePath = "/sdcard/Android/media/com.cydalin.wutsapper.android/cydalin/whutsapper_log/"
        FileUtils.getAutoFileDir(File(connectFilePath))
    }

    /**
     * 神策统计初始化
     */
    fun initSensors() {
        // Delegates with a fixed channel name, which becomes the psource field of the startup
        // JSON.
        initSensorsByChannel("google play")
    }

    fun initSensorsByChannel(channelName: String) {
        val SA_SERVER_URL = AppKeyAndIdConfig.getInstance().getShenCeUrl()
        // 初始化 SDK
        val options = SAConfigOptions(SA_SERVER_URL) // 请求地址
        options.setAutoTrackEventType(15) // 自动追踪的事件类型
                .enableLog(false)
                .enableTrackPush(true)
                .enableHeatMap(true) // 开启点击图
        // The SDK is started with the context from UIUtils.getContext() rather than this instance,
        // using the server URL from the AppKeyAndIdConfig singleton.
        SensorsDataAPI.startWithConfigOptions(UIUtils.getContext(), options)

        try {
            val sendJson = JSONObject()
            sendJson.put("project", AppKeyAndIdConfig.getInstance().getShenCeProjectName())
            sendJson.put("tid", AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID())
            sendJson.put("pid", AppKeyAndIdConfig.getInstance().getAPP_ID())
            sendJson.put("time", System.currentTimeMillis())
            sendJson.put("type", "track")
            sendJson.put("distinct_id", DeviceID.get_client_id())
            sendJson.put("pver", UIUtils.versionName)
            sendJson.put("oszone", ToolUtil.getCurrentTimeZone())
            sendJson.put("pbrand", "Wutsapper")
            sendJson.put("psource", channelName)
            sendJson.put("plang", ToolUtil.getLanguage())
            sendJson.put("osbit", 64)
            sendJson.put("ostype", "Android")
            sendJson.put("oslang", ToolUtil.getDeviceDefaultLanguage())
            // The current time is passed as the default for the saved firstInstallTime value.
            sendJson.put("tinstall",
                    SaveUtils.getInstance(UIUtils.getContext()).getLong("firstInstallTime", System.currentTimeMillis()))
            sendJson.put("tstart", System.currentTimeMillis())
            SensorsDataAPI.startWithConfigOptions(UIUtils.getContext(), options)
            // The client id serves both as distinct_id in the JSON and as the SDK's identify
            // value.
            SensorsDataAPI.sharedInstance().identify(DeviceID.get_client_id())
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun removeAllActivity(noIncludeClassName: String? = null) {

        // Closes nothing itself: it posts an ExitAppEvent carrying the optional class name, null
        // by default, and the effect depends on the RxBus subscribers to that event.
        RxBus.getInstance().post(ExitAppEvent(noIncludeClassName))
    }

}
