/*
 * Builds one shared Retrofit client whose OkHttp stack adds device, app and auth headers to each
 * request, retries failed GET calls, and rewrites JSON error responses with code 400 or 401 as 200
 * so the converter still reads their body. Callers take the lazy instance, call init with a base
 * URL, then create service interfaces. The order matters because the Retrofit field is set only
 * inside init. The subscribe helpers run the resulting Observables on the IO scheduler, deliver
 * results on the main thread, can bind them to a fragment or activity lifecycle, and pass each
 * outcome to a RequestCallBack.
 */
package mt.cydalin.baselibrary.network

import android.content.Context
import android.text.TextUtils

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

import mt.cydalin.baselibrary.BaseApplication
import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.bean.ResponseBean
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.DeviceID
import mt.cydalin.baselibrary.utils.RequestCallBack
import mt.cydalin.baselibrary.utils.SaveUtils
import mt.cydalin.baselibrary.utils.ToolUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.klog.KLog

import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The constructor is private, so code outside the class reaches the factory only through the
 * companion's lazy instance.
 */
class RetrofitFactory private constructor() {
    /**
     * Computed once per factory and reused for every request's User-Agent header.
     */
    private val userAgent: String = ToolUtil.getUserAgent()
    /**
     * Assigned only by init. Calling create before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit

    /*********拦截器  */
    private val interceptor: Interceptor = object : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val url = request.url().toString()
            // The token is re-read from saved preferences on every request into the shared
            // companion field. It must happen before getHeaders runs, because getHeaders reads
            // that field to choose the Authorization value.
            accessToken = SaveUtils.getInstance(UIUtils.getContext())
                    .getString("acc_token", "")
            // The URL is unchanged. Only the header set is replaced, with the caller's headers
            // plus the ones getHeaders appends.
            val newRequest = request.newBuilder()
                    .headers(getHeaders(request))
                    .url(url)
                    .build()
            var response: Response
            try {
                response = chain.proceed(newRequest)
            } catch (e: Exception) {
                // A failed call with any method other than GET is not retried. It becomes a plain
                // Exception carrying only the localized network error text.
                if (chain.request().method() != "GET") {
                    throw Exception(UIUtils.getString(R.string.wutsapper_net_err))
                }
                // For GET, only IOException is retried, and EOFException counts because it is a
                // subclass. Any other failure becomes the same generic exception.
                if (e !is EOFException && e !is IOException) {
                    throw Exception(UIUtils.getString(R.string.wutsapper_net_err))
                }
                // A GET gets at most three attempts in total. Each retry passes through the
                // logging and response interceptors again, and a third failure throws the generic
                // network error.
                try {
                    KLog.e(TAG, "EOFException or IOException to retry")
                    response = chain.proceed(newRequest.newBuilder().build())
                } catch (e1: Exception) {
                    KLog.e(TAG, "EOFException or IOException to retry2222")
                    try {
                        response = chain.proceed(newRequest.newBuilder().build())
                    } catch (e3: Exception) {
                        throw Exception(UIUtils.getString(R.string.wutsapper_net_err))
                    }
                }
            }
            return response
        }
    }

    private val respInterceptor = Interceptor { chain ->
        val request = chain.request()
        var response = chain.proceed(request)
        // A 400 or 401 whose Content-Type contains application/json is rebuilt as 200 with the
        // same body, headers, message and protocol, so Retrofit hands the body to the converter
        // instead of raising an HTTP error. For example, a 401 with "application/json;
        // charset=utf-8" becomes 200. Other codes, and non-JSON bodies, pass through unchanged.
        if (response != null && (response.code() == 400 || response.code() == 401)){
            if (response.headers() != null && response.headers()["Content-Type"] != null) {
                val type = response.headers()["Content-Type"]!!
                if (type.contains("application/json")) {
                    response = Response.Builder()
                            .body(response.body())
                            .headers(response.headers())
                            .code(200)
                            .request(request)
                            .message(response.message())
                            .protocol(response.protocol())
                            .build()
                }
            }
        }
        response
    }

    fun init(baseUrl: String): RetrofitFactory {
        // The RxJava2 adapter lets service methods return Observables. Each call to init builds a
        // new client and replaces the previous Retrofit.
        retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ResponseConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(initClient())
                .build()
        return this
    }

    /*建立连接 配置参数  */
    private fun initClient(): OkHttpClient {
        // Passing null key and trust managers makes the TLS context use the platform's default
        // ones.
        val sslContext = SSLContext.getInstance("TLS")
        // 使用系统默认的证书校验
        sslContext.init(null, null, SecureRandom())
        val context: Context = UIUtils.getContext()
        val cacheDirectory = File(context.cacheDir, "wuts_apper_to_ios")
        // 10 × 1024 × 1024 = 10485760 bytes of HTTP response cache, kept in a subfolder of the app
        // cache directory.
        val cacheSize = (10 * 1024 * 1024).toLong()
        val cache = Cache(cacheDirectory, cacheSize)
        // Application interceptors run in the order added. The header interceptor goes first so
        // the logger sees the final headers, and respInterceptor sits closest to the network, so
        // its rewritten 200 flows back through the logger.
        val builder = OkHttpClient.Builder()
                .cache(cache)
                //设置连接超时时间
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .callTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                //app拦截器
                .addInterceptor(interceptor)
                //log拦截器
                .addInterceptor(initLogInterceptor())
                //异常Code拦截
                .addInterceptor(respInterceptor)

        return builder
                //设置https访问规则
                .sslSocketFactory(sslContext.socketFactory)
                .hostnameVerifier(unSafeHostnameVerifier)
                .build()
    }

    /**
     * okHttp log拦截
     * @return
     */
    private fun initLogInterceptor(): Interceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // Bodies are logged only when the application reports debug mode. Otherwise logging is
        // off.
        if (!BaseApplication.getBaseInstance().isDebug()) {
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        } else {
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        return httpLoggingInterceptor
    }

    /**
     * Returns a Retrofit proxy for the interface. This needs init to have run first.
     */
    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }

    //https
    private val unSafeHostnameVerifier: UnSafeHostnameVerifier
        get() = UnSafeHostnameVerifier()

    //使用系统默认的主机名校验
    class UnSafeHostnameVerifier : HostnameVerifier {
        // Defers entirely to the platform's default hostname verifier.
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    private fun getHeaders(oldRequest: Request): Headers {
        // Starts from the caller's headers and appends with add. A header the caller already set
        // under the same name stays alongside the appended one rather than being replaced.
        val builder = oldRequest.headers().newBuilder()
        builder.add("Content-Type", "application/json")
        builder.add("Content-Type", "application/json")
        builder.add("charset", "utf-8")
        builder.add("X-Client-Sn", DeviceID.get_client_id())
        builder.add("X-Client-Type", "4")
        builder.add("X-Lang", ToolUtil.getLang())
        builder.add("User-Agent", userAgent)
        // Read once, when the companion object was first initialized.
        builder.add("X-Prod-Ver", versionName)
        builder.add("X-Ver", "3")
        builder.add("X-App-Key", AppKeyAndIdConfig.getInstance().getWSID_API_APPKEY())
        builder.add("X-Prod-Id", AppKeyAndIdConfig.getInstance().getAPP_ID())
        // The stored acc_token is used only when it is non-empty and the caller set no
        // Authorization. Otherwise once_token is added when it is non-empty and the caller set no
        // Authorization.
        if (!TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(oldRequest.header("Authorization"))) {
            val token = "Bearer " + accessToken
            builder.add("Authorization", token)
        } else {
            val once_token = SaveUtils.getInstance(UIUtils.getContext()).getString("once_token", "")
            if (!TextUtils.isEmpty(once_token) && TextUtils.isEmpty(oldRequest.header("Authorization"))) {
                builder.add("Authorization", "Bearer " + once_token)
            }
        }
        return builder.build()
    }

    /***************  请求  */
    /*处理返回值 */
    fun <T> parseResponseBean(
        responseBeanObservable: Observable<ResponseBean<T>>,
        callBack: RequestCallBack<T>?,
        lifecycle: ObservableTransformer<ResponseBean<T>, ResponseBean<T>>
    ): Disposable {
        // The lifecycle transformer is applied before the schedulers. Work is subscribed on the IO
        // pool and results are delivered on the main thread.
        return responseBeanObservable.compose(lifecycle)//管理生命周期防止RxJava内存泄漏
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { t ->
                if ((t.getCode() == NetErrorCode.SUCCESS.getValue())) {
                    if (callBack != null) {
                        callBack.success(t.getData())
                        KLog.e("subsResultForBean", "subsResultForBean: " + t.getData())
                        return@Consumer
                    }
                }
                KLog.e("subsResultForBean", "subsResultForBean: " + t.getCode())
                if (callBack == null){
                    return@Consumer
                }

                // When the message is null, the numeric code is sent as text. For example, code
                // 1003 with a null message gives onError("1003", -1).
                val msg = t.getMsg()
                if (msg == null){
                    callBack?.onError(t.getCode().toString(), -1)
                }else{
                    callBack?.onError(msg, -1)
                }
            }, Consumer { throwable: Throwable ->
                if (throwable is BaseException) {
                    if (callBack != null) {
                        callBack.onError((throwable as BaseException).getMsg(),
                            (throwable as BaseException).getStatus()
                        )
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(throwable.localizedMessage, -1)
                    }
                }
            })
    }

    fun <T> subsResultForDesign(
        responseBeanObservable: Observable<T>,
        callBack: RequestCallBack<T>?,
        lifecycle: Observable<FragmentEvent>? = null
    ): Disposable {
        var observable = responseBeanObservable
        // With a lifecycle stream, the request is cut off at the fragment's STOP event. Without
        // one, it runs until it completes or the caller disposes the returned Disposable.
        if (lifecycle != null) {
            observable = observable.compose<T>(
                RxLifecycle.bindUntilEvent(
                    lifecycle,
                    FragmentEvent.STOP
                )
            )
        }
        return observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { t: T ->
                if (callBack != null) {
                    callBack.success(t)
                } else {
                    callBack?.onError("Request Error", -1)
                }
            }, Consumer { throwable: Throwable ->
                if (callBack != null) {
                    callBack.onError(throwable.localizedMessage, -1)
                }
            })
    }

    fun <T> subsResultForDesign1(
        responseBeanObservable: Observable<T>,
        callBack: RequestCallBack<T>?,
        lifecycle: Observable<ActivityEvent>?
    ): Disposable {
        var observable = responseBeanObservable
        // Same flow as subsResultForDesign, but bound to an activity and cut off at its DESTROY
        // event.
        if (lifecycle != null) {
            observable = observable.compose<T>(
                RxLifecycle.bindUntilEvent(
                    lifecycle,
                    ActivityEvent.DESTROY
                )
            )
        }
        return observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { t: T ->
                if (callBack != null) {
                    callBack.success(t)
                } else {
                    callBack?.onError("Request Error", -1)
                }
            }, Consumer { throwable: Throwable ->
                if (callBack != null) {
                    callBack.onError(throwable.localizedMessage, -1)
                }
            })
    }

    /**
     * Wraps an already serialized string as a JSON request body, with the UTF-8 charset stated in
     * the media type.
     */
    fun getRedictBody(requestStr: String?): RequestBody {
        val mediaType = MediaType.parse("application/json;charset=UTF-8")
        return RequestBody.create(mediaType, requestStr)
    }

    fun getRequestBody(dataMaps: Map<String, String>): RequestBody {
        // Delegates to getPostBody unchanged.
        return getPostBody(dataMaps)
    }

    fun getPostBody(dataMaps: Map<String, String>): RequestBody {
        // Form-encodes each entry. For example, {a=1, b=2} becomes "a=1&b=2", and an empty map
        // gives an empty body.
        val builder = FormBody.Builder()
        if (dataMaps.size > 0) {
            for ((key, value) in dataMaps.entries) {
                builder.add(key, value)
            }
        }
        var body: RequestBody = builder.build()
        val mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")
        // The encoded form is turned back into text and wrapped again so that the Content-Type
        // carries an explicit UTF-8 charset.
        return RequestBody.create(mediaType, bodyToString(body))
    }

    private fun bodyToString(request: RequestBody?): String? {
        return try {
            val buffer = Buffer()
            // A null body yields an empty string. On IOException the exception's message is
            // returned in place of the body text.
            if (request == null) return ""
            request.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            e.message
        }
    }

    companion object {
        const val TAG = "RetrofitFactory"

        val versionName: String
        /**
         * Shared across requests. The interceptor overwrites it before every request, and
         * getHeaders reads it.
         */
        var accessToken: String? = null

        /**
         * Kotlin's default lazy is synchronized, so concurrent first access still creates a single
         * factory.
         */
        val instance: RetrofitFactory by lazy { RetrofitFactory() }

        init {
            // The version name is fixed for the lifetime of the process once the companion object
            // loads.
            versionName = UIUtils.versionName
        }

        /*设置证书  */
        private fun setCertificates(certificates: InputStream?): SSLSocketFactory? {
            try {
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                keyStore.load(null)
                var certificate = certificateFactory.generateCertificate(
                    certificates
                )
                keyStore.setCertificateEntry(0.toString(), certificate)
                if (certificates != null) {
                    try {
                        certificates.close()
                    } catch (e: IOException) {
                    }
                }
                val sslContext = SSLContext.getInstance("TLS")
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(keyStore)
                sslContext.init(
                    null,
                    trustManagerFactory.trustManagers, SecureRandom()
                )
                return sslContext.socketFactory
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
