/*
 * Gives network calls one shared Retrofit setup: a process-wide singleton hands out Retrofit
 * builders that use Gson conversion, RxJava2 call adapters and one lazily built OkHttp client.
 * Each request through that client first passes HttpHeadInterceptor, which sets identifying
 * headers, merges headers from an optional HeaderProvider, and appends a timestamp and a "vc"
 * value computed from the query parameters and body. It then passes the logging interceptor, which
 * times the exchange and logs the response body. The client and the cached uid are created on
 * first use and reused afterwards.
 */
package mt.cydalin.baselibrary.network_report;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.baselibrary.utils.klog.KLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Optional source of extra headers; it is read on every request, so a provider set later
     * applies to the requests that follow.
     */
    private HeaderProvider mHeaderProvider;
    private static final long READ_TIMEOUT = 15L;
    private static final long HTTP_TIMEOUT = 5L;
    /**
     * Static and shared by every builder from getBuilder; it is assigned once, in getOkHttpClient.
     */
    private static OkHttpClient sOkHttpClient;

    final TrustManager[] trustAllCerts = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    /**
     * Device id cached after the first request; an empty value means it has not been loaded yet.
     */
    private String uid = "";

    /**
     * Logging.
     */
    private final Interceptor mLoggingInterceptor = chain -> {
        Request request = chain.request();

        // Only chain.proceed is timed; nanoseconds divided by 1e6 give milliseconds, for example
        // 12,345,678 ns becomes 12.3 ms.
        long t1 = System.nanoTime();
        KLog.d(String.format("Sending request %s", request.url()));

        long t2;
        double timeMs;
        Response response = chain.proceed(request);
        t2 = System.nanoTime();
        timeMs = (t2 - t1) / 1e6d;
        ResponseBody responseBody = response.body();
        String responseBodyString = "";
        if (responseBody != null) {
            try {
                BufferedSource source = responseBody.source();
                // Pulls the whole body into the source's buffer. Reading a clone of that buffer
                // leaves the original intact, so the caller can still consume the body.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    // Falls back to UTF-8 when the content type names no charset or names an
                    // unsupported one.
                    charset = getCharset(contentType);
                }
                if (charset != null) {
                    responseBodyString = buffer.clone().readString(charset);
                }
            } catch (Exception e) {
                KLog.e("exception:" + e.toString());
            }
        }
        KLog.d(String.format(Locale.getDefault(), "Received response for %s in %.1fms %d %n %s",
                response.request().url(), timeMs, response.code(), responseBodyString));
        return response;
    };

    /**
     * The holder class creates INSTANCE when getInstance first touches it; JVM class
     * initialisation makes this lazy construction thread-safe.
     */
    private static class StaticSingletonHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }

    /**
     * Each call returns a new builder, but every builder shares the same OkHttp client. Retrofit
     * rejects a baseUrl whose path does not end in '/'.
     */
    public Retrofit.Builder getBuilder(String baseUrl) {
        Retrofit.Builder builder;
        builder = new Retrofit.Builder();
        builder = builder.client(getOkHttpClient());
        builder = builder.baseUrl(baseUrl);
        // Data format conversion.
        GsonConverterFactory factory = GsonConverterFactory.create();
        builder = builder.addConverterFactory(factory);
        // Adapts calls to RxJava2 types.
        RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.create();
        builder = builder.addCallAdapterFactory(rxAdapter);
        return builder;
    }

    public static RetrofitManager getInstance() {
        return StaticSingletonHolder.INSTANCE;
    }

    /**
     * Lazily builds the shared okhttp client with timeouts and interceptors.
     *
     * @return okHttpClient.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        // The method is synchronized, so concurrent first calls build only one client. If building
        // throws, sOkHttpClient stays null, this call returns null, and the next call tries again.
        if (sOkHttpClient == null) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, trustAllCerts, new SecureRandom());
                // Build okhttp client.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Interceptors run in the order they are added, so the logging interceptor sees
                // the rewritten URL that already carries timestamp and vc.
                builder.connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .addInterceptor(new HttpHeadInterceptor())
                        .addInterceptor(mLoggingInterceptor);
                sOkHttpClient = builder.build();
            } catch (Exception e) {
                KLog.e("exception:" + e.toString());
            }
        }
        return sOkHttpClient;
    }

    /**
     * Add custom header.
     */
    private class HttpHeadInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();

            // The uid is loaded on the first request and reused after that; UidUtil persists it,
            // so it stays the same across launches.
            if (TextUtils.isEmpty(uid)) {
                uid = UidUtil.getDeviceId(UIUtils.getContext());
            }

            String ua = "MobileTrans/" + UIUtils.versionName + " (Android " + Build.VERSION.RELEASE + ")";
            // removeHeader followed by addHeader replaces any caller-set User-Agent instead of
            // adding a second one. The X- headers are only added, so a same-named header already
            // on the request is kept alongside them.
            builder.removeHeader("User-Agent").addHeader("User-Agent", ua)
                    .addHeader("X-Client-Type", "4")
                    .addHeader("X-Platform", "1")
                    .addHeader("X-Client-Sn", uid)
                    .addHeader("X-App-Key", "YOUR_APP_KEY")
                    .addHeader("X-Client-Ver", UIUtils.versionName)
                    .addHeader("X-Lang", Locale.getDefault().getLanguage())
                    .addHeader("X-Timezone", TimeZone.getDefault().getID());

            // Provider headers replace same-named headers, including the fixed ones above. A null
            // value makes requireNonNull throw and aborts the request, and getHeaderMap is called
            // again for each key.
            if (mHeaderProvider != null && !mHeaderProvider.getHeaderMap().isEmpty()) {
                for (String key : mHeaderProvider.getHeaderMap().keySet()) {
                    builder.removeHeader(key);
                    builder.addHeader(key, Objects.requireNonNull(mHeaderProvider.getHeaderMap().get(key)));
                }
            }

            // The vc input holds each query parameter (the first value of a repeated name), then
            // timestamp, then the body when it is non-empty. A query parameter named "timestamp"
            // or "body" is overwritten in this map.
            Set<String> keys = request.url().queryParameterNames();
            HashMap<String, String> params = new HashMap<>(10);
            for (String key : keys) {
                String value = request.url().queryParameter(key);
                params.put(key, value);
            }
            long nowTime = System.currentTimeMillis();
            params.put("timestamp", String.valueOf(nowTime));

            String body = HttpParamUtils.bodyToString(request.body());
            if (!TextUtils.isEmpty(body)) {
                params.put("body", body);
            }

            // The same nowTime goes into both the vc input and the URL, so the two agree.
            // setEncodedQueryParameter replaces any existing timestamp or vc parameters.
            HttpUrl url = request.url().newBuilder().setEncodedQueryParameter("timestamp",
                    String.valueOf(nowTime)).setEncodedQueryParameter("vc",
                    HttpParamUtils.createVcV2(params)).build();
            builder.url(url);

            return chain.proceed(builder.build());
        }
    }

    /**
     * Takes effect for requests intercepted after this call; null turns the extra headers off.
     */
    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.mHeaderProvider = headerProvider;
    }

    public interface HeaderProvider {
        HashMap<String, String> getHeaderMap();
    }

    /**
     * Returns the charset declared by the content type, or UTF-8 when none is declared or the
     * declared one is unsupported, so the result is never null.
     */
    private Charset getCharset(MediaType contentType) {
        Charset charset;
        try {
            charset = contentType.charset(StandardCharsets.UTF_8);
        } catch (UnsupportedCharsetException e) {
            KLog.e("exception:" + e.toString());
            charset = StandardCharsets.UTF_8;
        }
        return charset;
    }

}
