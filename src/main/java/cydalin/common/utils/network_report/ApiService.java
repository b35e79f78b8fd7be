/*
 * Retrofit interface for posting a subscription receipt, with a Builder that returns the service
 * proxy that BuildFactory caches for the current host.
 */
package cydalin.common.utils.network_report;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {
    @POST("/new-api/v1/subscription/receipt")
    Observable<ResponseBean<String>> postSubscription(@QueryMap Map<String, String> map, @Body RequestBody requestBody);

    class Builder {
        public static ApiService getApiServer() {
            // The host is read on each call, so a host set later gets its own cached proxy.
            return BuildFactory.getInstance().create(ApiService.class, ApiConstant.getAppHost());
        }
    }
}
