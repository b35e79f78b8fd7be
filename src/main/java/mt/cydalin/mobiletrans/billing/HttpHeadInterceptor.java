/*
 * Adds request headers before each call proceeds, chosen by connectivity. Online requests get a
 * 60-second max-age, a User-Agent built from the app version name and Android release, and a
 * NetWork header from NetUtils. Offline requests only get an only-if-cached header allowing
 * responses up to 28 days stale.
 */
package mt.cydalin.mobiletrans.billing;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import cydalin.common.utils.NetUtils;
import cydalin.common.utils.UIUtils;

class HttpHeadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
            // addHeader appends, so any Cache-Control already on the request is kept next to this
            // one. User-Agent is removed first so that only the built value is sent.
            builder.addHeader("Cache-Control", "public, max-age=" + 60)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Wutsapper/" + UIUtils.versionName + " (Android " + Build.VERSION.RELEASE + ")")
                    .addHeader("NetWork", NetUtils.getNetworkState(UIUtils.getContext()));
        } else {
            builder.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 2419200);
        }
        return chain.proceed(builder.build());
    }
}
