/*
 * Retrofit service interface for price and client-usage endpoints, each returning an RxJava
 * Observable. Builder.getServer creates it against WUTSAPPER_UPDATE_PRICE, so every relative path
 * here resolves against that base URL.
 */
package cydalin.billing.service;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import cydalin.billing.PricePercent;
import cydalin.common.utils.network.RetrofitFactory;
import cydalin.common.utils.network_report.ResponseBean;

public interface WhutsapperClient {

    String WUTSAPPER_UPDATE_PRICE
            = "https://price-api.example/";

    String WHUTSAPPER_ONLINE_HOST
            = "https://user-api.example/v2/";

    /**
     * 获取价格
     */
    @POST("dfupdating/getvalue")
    Observable<List<PricePercent>> getPricePercent(@Body RequestBody body);


    /**
     * 获取是否可继续使用界面
     */
    @GET("wutsapper/client-exists")
    Observable<ResponseBean<String>> checkClientExist(@Query("timestamp") long timestamp,
                                                      @Query("member_name") String member_name,
                                                      @Query("device_uuid") String device_uuid);

    /**
     * 提交订单号
     */
    @POST("wutsapper/paid")
    Observable<ResponseBean<Object>> uploadOrder(@Query("timestamp") long c_time,
                                                 @Query("member_name") String member_name,
                                                 @Query("order_id") String trial_interval);

    /**
     * As with uploadOrder, the query name device_uuid comes from the annotation, not the parameter
     * name.
     */
    @POST("wutsapper/client-use")
    Observable<ResponseBean<Object>> uploadUuidUseRecord(@Query("timestamp") long c_time,
                                                 @Query("member_name") String member_name,
                                                 @Query("device_uuid") String trial_interval);

    class Builder {

        /**
         * Runs init and create on each call; nothing here caches the resulting service, and
         * OrderManager calls this once per request.
         */
        public static WhutsapperClient getServer() {
            return RetrofitFactory.Companion.getInstance()
                    .init(WUTSAPPER_UPDATE_PRICE)
                    .create(WhutsapperClient.class);
        }

    }

}
