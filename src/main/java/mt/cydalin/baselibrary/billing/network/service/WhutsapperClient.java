/*
 * Retrofit description of the price and device-binding endpoints, with hosts kept as constants.
 * Builder.getServer sets up the shared RetrofitFactory with the price host and creates a fresh
 * client on every call. Each method called through that client resolves its relative path against
 * that host.
 */
package mt.cydalin.baselibrary.billing.network.service;

import io.reactivex.Observable;

import java.util.List;

import mt.cydalin.baselibrary.bean.ResponseBean;
import mt.cydalin.baselibrary.billing.PricePercent;
import mt.cydalin.baselibrary.network.RetrofitFactory;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * whutsapper 相关接口
 */
public interface WhutsapperClient {

    /**
     * Debug and online hosts for the v2 user API; Builder uses only the price host.
     */
    String WHUTSAPPER_DEBUG_HOST = "http://user-api.debug-host.example/v2/";
    String WHUTSAPPER_ONLINE_HOST = "https://user-api.online-host.example/v2/";
    String WUTSAPPER_UPDATE_PRICE = "http://price-connect.example/";

    /**
     * Posts the given body and maps the response straight to a list of PricePercent, without the
     * ResponseBean wrapper the other endpoints use.
     */
    @POST("new-updating/get/")
    Observable<List<PricePercent>> getPricePercent(@Body RequestBody requestBody);

    /**
     * 获取当前账号绑定的whutsapper信息
     *
     * @param timeFlag    请求时间戳
     * @param account     登入账号
     * @param whutsapperId 设备uuid
     */
    @GET("wutsapper/client-exists")
    Observable<ResponseBean<String>> checkClientExist(@Query("timestamp") long timeFlag,
                                                      @Query("member_name") String account,
                                                      @Query("device_uuid") String whutsapperId);

    /**
     * 上传已支付的订单
     *
     * @param timeFlag 请求时间戳
     * @param account  登入账号
     * @param orderId  订单id
     */
    @POST("wutsapper/paid")
    Observable<ResponseBean<Object>> uploadOrder(@Query("timestamp") long timeFlag,
                                                 @Query("member_name") String account,
                                                 @Query("order_id") String orderId);


    /**
     * 绑定uuid
     *
     * @param timeFlag     请求时间戳
     * @param account      登入账号
     * @param whutsapperId 设备uuid
     */
    @POST("wutsapper/client-use")
    Observable<ResponseBean<Object>> uploadUuidUseRecord(@Query("timestamp") long timeFlag,
                                                         @Query("member_name") String account,
                                                         @Query("device_uuid") String whutsapperId);

    class Builder {
        /**
         * Re-runs init on the factory singleton with the price host, then builds a client for this
         * interface.
         */
        public static WhutsapperClient getServer() {
            return RetrofitFactory.Companion.getInstance().init(WUTSAPPER_UPDATE_PRICE)
                    .create(WhutsapperClient.class);
        }
    }
}
