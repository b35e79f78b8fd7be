/*
 * Declares the subscription-receipt POST endpoint, which takes query parameters and a request
 * body, and obtains the service for the current host from BuildFactory's cache.
 */
package mt.cydalin.baselibrary.network_report;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {


    /**
     * 普通订阅
     */
    @POST("/new-api/v1/subscription/receipt")
    Observable<ResponseBean<String>> postSubscription(@QueryMap Map<String, String> querymap, @Body RequestBody body);


    /**
     * 构建网络请求创建类
     */
    class Builder {
        /**
         * The host is read on every call, so a call made after setAppHost changes it yields a
         * separately cached service.
         */
        public static ApiService getApiServer() {
            return BuildFactory.getInstance().create(ApiService.class, ApiConstant.getAppHost());
        }
    }
}
