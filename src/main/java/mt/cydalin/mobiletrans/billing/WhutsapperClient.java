/*
 * Declares for Retrofit one call: a POST of a raw body to dfupdating/getvalue that emits the
 * parsed list of PricePercent.
 */
package mt.cydalin.mobiletrans.billing;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WhutsapperClient {

    @POST("dfupdating/getvalue")
    Observable<List<PricePercent>> getPricePercent(@Body RequestBody body);
}
