/*
 * Makes two server calls behind a lazily created singleton. getPricePercent posts a fixed name to
 * the price service, stores the returned list through PricePercent, then hands it to the caller.
 * postSubscription sends one purchase as a JSON body on the io scheduler and, on the Android main
 * thread, only logs the response code or the error message.
 */
package mt.cydalin.mobiletrans.billing;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cydalin.common.klog.KLog;
import cydalin.common.utils.RequestCallBack;
import cydalin.common.utils.UIUtils;
import cydalin.common.utils.network_report.ApiService;
import cydalin.common.utils.network_report.HttpParamUtils;
import cydalin.common.utils.network_report.RetrofitManager;

public class OrderManager {

    public static final String TAG = "OrderManager";

    /**
     * Double-checked creation: the outer test skips the lock once an instance exists. The inner
     * test stops two threads that both saw null from each building one.
     */
    public static OrderManager getInstance() {
        if (instance == null) {
            synchronized (OrderManager.class){
                if (null == instance) {
                    instance = new OrderManager();
                }
            }
        }
        return instance;
    }
    private static OrderManager instance;

    /**
     * Errors are passed straight to the caller. On success the list is stored with
     * setPricePercentList before the caller's success runs, so the stored list is already current
     * inside that callback.
     */
    public void getPricePercent(RequestCallBack<List<PricePercent>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("name", "MobiletransApp");
        RetrofitManager.getInstance().subsResultForDesign(WhutsapperClientBuilder.getServer()
                .getPricePercent(RetrofitManager.getInstance().getRequestBody(map)), new RequestCallBack<List<PricePercent>>() {
            @Override
            public void onError(String s) {
                callBack.onError(s);
            }

            @Override
            public void success(List<PricePercent> pricePercents) {
                PricePercent.setPricePercentList(pricePercents);
                callBack.success(pricePercents);
            }
        });
    }



    /**
     * JSONException can only come from the put calls, before any request is sent. The server's
     * reply is logged and never reaches the caller.
     */
    public void postSubscription(String sku, String purchase) throws JSONException {
        KLog.v(TAG, "postSubscription sku==" + sku);
        Map<String, String> map = new HashMap<>(0);
        // The body carries four keys: sku, platform fixed at 1, bundle_id set to this app's
        // package name, and purchase_data holding the purchase string unchanged.
        JSONObject purchaseData = new JSONObject();
        purchaseData.put("sku", sku);
        purchaseData.put("platform", 1);
        purchaseData.put("bundle_id", UIUtils.getPackageName());
        purchaseData.put("purchase_data", purchase);
        ApiService.Builder.getApiServer().postSubscription(map,
                HttpParamUtils.getInstance().getPostBody(purchaseData.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commonResponse -> {
                            KLog.e(TAG, "postSubscription CODE===" + commonResponse.code);
                        },
                        throwable -> {
                            KLog.e(TAG, "postSubscription throwable===" + throwable.getMessage());
                        }
                );
    }

}
