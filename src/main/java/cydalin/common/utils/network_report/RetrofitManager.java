/*
 * Supplies the single OkHttpClient and the Retrofit builders behind the report API, plus helpers
 * for form bodies and Rx subscriptions. The client is built once, on first use. Every request
 * passes first through HttpHeadInterceptor, which adds client headers and signs the query with a
 * timestamp and vc, and then through the logging interceptor. Extra headers come from a
 * HeaderProvider set on the singleton. The device uid is fetched on the first request and kept in
 * the instance. BuildFactory calls getBuilder once per cached service.
 */
package cydalin.common.utils.network_report;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import cydalin.common.klog.KLog;
import cydalin.common.utils.RequestCallBack;
import cydalin.common.utils.ToolUtil;
import cydalin.common.utils.UIUtils;

public class RetrofitManager {
    /**
     * Seconds: 5 to connect, and 15 for each read and write.
     */
    private static final long READ_TIMEOUT = 15L;
    private static final long HTTP_TIMEOUT = 5L;
    /**
     * Assigned only inside the synchronized getOkHttpClient; it stays null if building fails.
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * Every method delegates to the platform's default X509 trust manager, looked up again on each
     * call, so chains are judged against the system CA set.
     */
    final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw a checked exception, so a failed lookup gives an
            // empty array instead.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                KLog.e("exception:" + e.toString());
                return new X509Certificate[0];
            }
        }
    }};

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Security failures are wrapped so that the trust manager methods can throw them as
            // CertificateException.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * Request Header
     */
    private HeaderProvider mHeaderProvider;

    /**
     * Empty until the first request fills it from UidUtil; it is then reused for the life of the
     * singleton.
     */
    private String uid = "";

    public RetrofitManager() {
    }

    public Retrofit.Builder getBuilder(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Every builder shares the one OkHttpClient, so all services get the same headers, signing
        // and timeouts.
        builder.client(getOkHttpClient());
        builder.baseUrl(baseUrl);
        // Gson parses ResponseBean, whose data field uses the empty-string adapter; the RxJava2
        // adapter lets services return Observable.
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder;
    }

    public static RetrofitManager getInstance() {
        return StaticSingletonHolder.INSTANCE;
    }

    /**
     * The map as a form body: {"a":"1","b":"2"} gives a=1&b=2.
     */
    public RequestBody getRequestBody(Map<String, String> dataMaps) {
        FormBody.Builder builder = new FormBody.Builder();
        // Fields follow the map's iteration order, so a HashMap gives no fixed order.
        for (Map.Entry<String, String> entry : dataMaps.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Runs the request on an io thread and hands the parsed answer, or the failure's message, to
     * callBack on the main thread.
     */
    public <T> Disposable subsResultForDesign(Observable<T> observable, RequestCallBack<T> callBack) {
        // Only success and error are handled; completion is ignored. Errors are reduced to their
        // localized message, which can be null. Disposing the returned handle stops any later
        // callback.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::success, throwable -> callBack.onError(throwable.getLocalizedMessage()));
    }

    /**
     * OkHttp 配置
     */
    public synchronized OkHttpClient getOkHttpClient() {
        // Being synchronized, concurrent first calls build only one client.
        if (sOkHttpClient == null) {
            // On any failure the error is logged and null is returned; the next call tries again,
            // because the field is still null.
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, trustAllCerts, new SecureRandom());

                // The header interceptor is added first, so the logging interceptor sees the final
                // request with the timestamp, vc and added headers.
                sOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .addInterceptor(new HttpHeadInterceptor()).addInterceptor(mLoggingInterceptor)
                        .build();
            } catch (Exception e) {
                KLog.e("exception:" + e.toString());
            }
        }
        return sOkHttpClient;
    }

    /**
     * Called several times per request: for the emptiness check, the keys and each value. Every
     * value must be non-null, or requireNonNull throws and the request fails.
     */
    public interface HeaderProvider {
        HashMap<String, String> getHeaderMap();
    }

    /**
     * Read on every request, so a provider set later applies to requests made afterwards.
     */
    public void setHeaderProvider(HeaderProvider headerProvider) {
        mHeaderProvider = headerProvider;
    }

    private static class StaticSingletonHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }

    /**
     * 补充head信息
     */
    private class HttpHeadInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request oldRequest = chain.request();
            Request.Builder builder = oldRequest.newBuilder();
            // Fetched once, on the thread of the first request; later requests reuse the cached
            // value.
            if (TextUtils.isEmpty(uid)) {
                uid = UidUtil.getDeviceId(UIUtils.getContext());
            }

            // removeHeader then addHeader replaces any User-Agent already on the request. The
            // other headers are appended, so a header of the same name that is already present
            // stays as well.
            builder.removeHeader("User-Agent")
                    .addHeader("User-Agent", "MobileTrans/" + UIUtils.versionName + " (Android " + Build.VERSION.RELEASE + ")")
                    .addHeader("X-Client-Type", ApiConstant.KEY_PLATFORM_ANDROID)
                    .addHeader("X-Platform", "1")
                    .addHeader("X-Client-Sn", uid)
                    .addHeader("X-App-Key", ApiConstant.APP_KEY)
                    .addHeader("X-Client-Ver", UIUtils.versionName)
                    .addHeader("X-Lang", ToolUtil.getLang())//多语言的String
                    .addHeader("X-Timezone", TimeZone.getDefault().getID())
                    .addHeader("Accept-Language", ToolUtil.getLanguage())
                    .addHeader("X-Prod-Ver", UIUtils.versionName);

            if (mHeaderProvider != null && !mHeaderProvider.getHeaderMap().isEmpty()) {
                Set<String> keys = mHeaderProvider.getHeaderMap().keySet();
                for (String headerKey : keys) {
                    // Provider headers replace any header of the same name, including the defaults
                    // above; a map with X-Lang overrides the default language header.
                    builder.removeHeader(headerKey)
                            .addHeader(headerKey, Objects.requireNonNull(mHeaderProvider.getHeaderMap().get(headerKey)));
                }
            }

            // The signing input is every query parameter (first value only, decoded), the
            // timestamp, and the body text when there is one. For example, query a=1, body {"x":1}
            // and time 1000 sign a:1;body:{"x":1};timestamp:1000.
            Map<String, String> requestBodyArgsTreeSet = new HashMap<>(10);
            Set<String> queryParams = oldRequest.url().queryParameterNames();
            for (String queryParam : queryParams) {
                requestBodyArgsTreeSet.put(queryParam, oldRequest.url().queryParameter(queryParam));
            }

            long currentTimeMillis = System.currentTimeMillis();
            requestBodyArgsTreeSet.put("timestamp", String.valueOf(currentTimeMillis));
            // The body is read into a separate buffer only to be signed; the request still sends
            // the same body object.
            String bodyString = HttpParamUtils.bodyToString(oldRequest.body());
            if (!TextUtils.isEmpty(bodyString))
                requestBodyArgsTreeSet.put("body", bodyString);

            // setEncodedQueryParameter replaces any existing timestamp or vc, so the URL and the
            // signature carry the same timestamp.
            HttpUrl url = oldRequest.url().newBuilder()
                    .setEncodedQueryParameter("timestamp", String.valueOf(currentTimeMillis))
                    .setEncodedQueryParameter("vc", HttpParamUtils.createVcV2(requestBodyArgsTreeSet))
                    .build();
            builder.url(url);
            return chain.proceed(builder.build());
        }
    }


    /**
     * 日志打印拦截器 配置
     */
    private final Interceptor mLoggingInterceptor = chain -> {
        Request request = chain.request();

        long t1 = System.nanoTime();
        KLog.d(String.format("Sending request %s %n%s", request.url(), request.headers()));
        Response response = chain.proceed(request);

        // t2 is taken once the response headers arrive, before the body is buffered, so the logged
        // time leaves out downloading the body. 12,345,678 ns prints as 12.3ms.
        long t2 = System.nanoTime();
        ResponseBody responseBody = response.body();
        String rBody = "";
        if (responseBody != null) {
            try {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = responseBody.contentType();
                // Without a Content-Type, UTF-8 is assumed.
                if (contentType != null) {
                    charset = getCharset(contentType);
                }
                if (charset != null) {
                    // The buffer is cloned before reading, so the body remains unread for
                    // Retrofit's converter.
                    rBody = buffer.clone().readString(charset);
                }
            } catch (Exception e) {
                // Errors while logging are swallowed, so the response is still returned.
                KLog.e("exception:" + e.toString());
            }
        }
        KLog.v(String.format(Locale.getDefault(), "Received response for %s in %.1fms %d %n %s",
                response.request().url(), (t2 - t1) / 1e6d, response.code(),
                rBody));
        return response;
    };

    /**
     * Returns the declared charset, or UTF-8 when none is declared or the name is not supported.
     */
    private Charset getCharset(MediaType contentType) {
        Charset charset;
        try {
            charset = contentType.charset(StandardCharsets.UTF_8);
        } catch (UnsupportedCharsetException ex) {
            KLog.e("exception:" + ex.toString());
            return StandardCharsets.UTF_8;
        }
        return charset;
    }
}
