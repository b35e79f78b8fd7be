/*
 * Fetches price percentage lists and reports completed store purchases to a backend. The two price
 * methods share one Disposable field. Each call cancels any price request still running before
 * starting its own, so at most one price request per manager is live, and destroy cancels it.
 * Price requests are tied to a fragment or activity lifecycle stream passed in by the caller. The
 * purchase report runs on its own, and its result is only logged.
 */
package mt.cydalin.baselibrary.billing.network.service;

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

import mt.cydalin.baselibrary.billing.PricePercent;
import mt.cydalin.baselibrary.network.RetrofitFactory;
import mt.cydalin.baselibrary.network_report.ApiConstant;
import mt.cydalin.baselibrary.network_report.ApiService;
import mt.cydalin.baselibrary.network_report.HttpParamUtils;
import mt.cydalin.baselibrary.network_report.ResponseBean;
import mt.cydalin.baselibrary.utils.RequestCallBack;
import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.baselibrary.utils.klog.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {
    public static final String TAG = "OrderManager";
    /**
     * 单例模式
     */
    private static OrderManager instance = null;
    /**
     * Handle of the latest price request; null before the first call and after disposal.
     * postSubscription never touches it.
     */
    private Disposable disposable = null;

    /**
     * Creates the shared manager lazily on first call, checking again inside the class lock so a
     * thread that entered the lock second does not build another.
     */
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
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // Request body built from a single name entry and sent to the price host that
        // WhutsapperClient.Builder sets up on each call.
        Map<String, String> params = new HashMap<>();
        params.put("name", "WutsApper");
        disposable = RetrofitFactory.Companion.getInstance().subsResultForDesign(
                WhutsapperClient.Builder.getServer().getPricePercent(RetrofitFactory.Companion.getInstance().getRequestBody(params)),
                callBack, event);
    }

    /**
     * Same request as getPricePercent, but bound to an activity lifecycle stream and subscribed
     * through the factory's activity variant.
     */
    public void getPricePercentByAct(RequestCallBack<List<PricePercent>> callBack, Observable<ActivityEvent> event) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", "WutsApper");
        disposable = RetrofitFactory.Companion.getInstance().subsResultForDesign1(
                WhutsapperClient.Builder.getServer().getPricePercent(RetrofitFactory.Companion.getInstance().getRequestBody(params)),
                callBack, event);
    }

    /**
     * Stops a pending price request so its callback no longer fires; a second call does nothing
     * because the field is already null.
     */
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }


    /**
     * Google Play购买商品成后进行上传订单调用
     *
     * @param sku          购买成功商品ID
     * @param purchaseData 上传购买成功商品订单数据
     * @throws JSONException
     */
    public void postSubscription(String sku, String purchaseData) throws JSONException {

        // Nothing is sent when the app host is null or empty, and the caller gets no signal of
        // that.
        if (!TextUtils.isEmpty(ApiConstant.getAppHost())) {
            KLog.v(TAG, "postSubscription sku==" + sku + " purchase==" + purchaseData);
            HashMap<String, String> header = new HashMap<>(0);
            JSONObject body = new JSONObject();
            body.put("sku", sku);
            // Body fields are the sku, platform set to 1, this app's package name as bundle_id,
            // and the raw purchase data string.
            int platform = 1;
            body.put("platform", platform);
            body.put("bundle_id", UIUtils.getPackageName());
            body.put("purchase_data", purchaseData);
            // Sent on the IO scheduler with an empty header map, and results come back on the main
            // thread where they are only logged. The returned Disposable is not kept, so destroy
            // cannot cancel this upload.
            ApiService.Builder.getApiServer().postSubscription(header,
                    HttpParamUtils.getInstance()
                            .getPostBody(body.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBean<Object>>() {
                        @Override
                        public void accept(ResponseBean<Object> objectResponseBean) throws Exception {
                            KLog.e(TAG, "postSubscription CODE===" + objectResponseBean.code);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            KLog.e(TAG, "postSubscription throwable===" + throwable.getMessage());
                        }
                    });
        }
    }
}
