/*
 * Singleton that makes billing network calls. Both price-percent methods post
 * {"name":"MobiletransApp"} to the price server. They keep the subscription in one shared
 * disposable field. Starting either request, or calling destroy, cancels whichever request is
 * still pending. postSubscription reports a purchase to the app host and only logs the outcome. It
 * does nothing when no host is configured.
 */
package cydalin.billing.service;

import android.text.TextUtils;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cydalin.billing.PricePercent;
import cydalin.common.klog.KLog;
import cydalin.common.utils.RequestCallBack;
import cydalin.common.utils.UIUtils;
import cydalin.common.utils.network.RetrofitFactory;
import cydalin.common.utils.network_report.ApiConstant;
import cydalin.common.utils.network_report.ApiService;
import cydalin.common.utils.network_report.HttpParamUtils;
import cydalin.common.utils.network_report.ResponseBean;

public class OrderManager {

    public static final String TAG = "OrderManager";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static OrderManager instance;

    /**
     * Shared by both price methods and destroy, so at most one price request is tracked at a time.
     */
    private Disposable disposable = null;

    public static OrderManager getInstance() {
        if (instance == null) {
            synchronized (OrderManager.class) {
                if (instance == null) {
                    instance = new OrderManager();
                }
            }
        }
        return instance;
    }

    public void getPricePercent(RequestCallBack<List<PricePercent>> callBack, Observable<FragmentEvent> event) {
        // Ending the earlier subscription first keeps a stale response from reaching its callback
        // after a newer request has replaced it.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        String SKU_PRODUCT_NAME = "name";
        Map<String, String> param = new HashMap<>();
        param.put(SKU_PRODUCT_NAME, "MobiletransApp");
        Observable<List<PricePercent>> observable =
                WhutsapperClient.Builder.getServer()
                        .getPricePercent(RetrofitFactory.Companion.getInstance().getRequestBody(param));
        // The callback and fragment-event stream are handed on. The returned Disposable is kept so
        // a later call or destroy can cancel it.
        disposable = RetrofitFactory.Companion.getInstance().subsResultForDesign(observable, callBack, event);
    }

    public void getPricePercentByAct(RequestCallBack<List<PricePercent>> callBack, Observable<ActivityEvent> event) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        String SKU_PRODUCT_NAME = "name";
        Map<String, String> param = new HashMap<>();
        param.put(SKU_PRODUCT_NAME, "MobiletransApp");
        Observable<List<PricePercent>> observable =
                WhutsapperClient.Builder.getServer()
                        .getPricePercent(RetrofitFactory.Companion.getInstance().getRequestBody(param));
        // Same request as getPricePercent, but it passes activity lifecycle events through
        // subsResultForDesign1.
        disposable = RetrofitFactory.Companion.getInstance().subsResultForDesign1(observable, callBack, event);
    }

    public void destroy() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
    /**
     * JSONException can come only from the put calls. The result is not stored in disposable, so
     * destroy never cancels this request.
     */
    public void postSubscription(String sku, String oriJson) throws JSONException {
        if (TextUtils.isEmpty(ApiConstant.getAppHost())){
            return;
        }
        KLog.v(TAG, "postSubscription sku==" + sku);
        // An empty map goes in as the first argument; all purchase data travels in the JSON body.
        Map<String, String> param = new HashMap<>(0);
        JSONObject contentJson = new JSONObject();
        contentJson.put("sku", sku);
        contentJson.put("platform", 1);
        contentJson.put("bundle_id", UIUtils.getPackageName());
        contentJson.put("purchase_data", oriJson);
        // Work runs on the io scheduler and results arrive on the Android main thread.
        ApiService.Builder.getApiServer()
                .postSubscription(param, HttpParamUtils.getInstance().getPostBody(contentJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBean<Object>>() {
                    @Override
                    public void accept(ResponseBean<Object> bean) {
                        // Both success and failure are only logged; the caller gets no result or
                        // error.
                        KLog.e(TAG, "postSubscription CODE===" + bean.code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        KLog.e(TAG, "postSubscription throwable===" + throwable.getMessage());
                    }
                });
    }


}
