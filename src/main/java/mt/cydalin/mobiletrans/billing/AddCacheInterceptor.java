package mt.cydalin.mobiletrans.billing;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import cydalin.common.utils.NetUtils;

class AddCacheInterceptor implements Interceptor {
    private Context context;

    AddCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // max-age 0 with a one-year max-stale means any cached response younger than a year is
        // acceptable, however old, instead of requiring a fresh one.
        cacheBuilder.maxAge(0, TimeUnit.SECONDS);

        //时间设为1年
        cacheBuilder.maxStale(365, TimeUnit.DAYS);

        final CacheControl cacheControl = cacheBuilder.build();
        Request request = chain.request();


        // Only offline requests get this cache control; online requests go to the chain unchanged.
        if (!NetUtils.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }


        Response originalResponse = chain.proceed(request);
        // Connectivity is checked again here, so the header follows the state after the response
        // arrives, which can differ from the state used for the request.
        if (NetUtils.isNetworkAvailable(context)) {
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ,max-age=" + 0)
                    .build();
        } else {
            // 2419200 seconds is 28 days.
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 2419200)
                    .build();
        }

    }

}
