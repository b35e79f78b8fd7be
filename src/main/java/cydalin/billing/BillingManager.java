package cydalin.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import cydalin.common.klog.KLog;

/**
 * Google Play billing for the purchase screens. It connects when created, tells the listener once
 * the connection has answered (getBillingClientResponseCode then holds the answer), hands on the
 * purchases the store already holds and every purchase made, and runs SKU queries, the purchase
 * flow and consumption once connected.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * The response code until the store has answered the first connection.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private final Context mContext;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    private boolean mIsServiceConnected;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Callbacks arrive on the main thread.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /**
     * The purchase flow needs an Activity as context; any context serves the queries.
     */
    public BillingManager(Context context, BillingUpdatesListener updatesListener) {
        mContext = context;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Posted: without a store the answer comes at once, before the caller holds this
                // manager.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mBillingClient == null) {
                        return;
                    }
                    onConnectionAnswered(billingResult);
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    if (mIsServiceConnected) {
                        queryPurchases();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    private void onConnectionAnswered(BillingResult billingResult) {
        mBillingClientResponseCode = billingResult.getResponseCode();
        mIsServiceConnected = mBillingClientResponseCode == BillingClient.BillingResponseCode.OK;
        KLog.d(TAG, "billing setup finished: " + mBillingClientResponseCode + " " + billingResult.getDebugMessage());
    }

    /**
     * Runs the request now when connected, else after a new connection succeeds; a failed
     * connection drops it and leaves the failure in getBillingClientResponseCode.
     */
    private void executeServiceRequest(final Runnable runnable) {
        if (mBillingClient == null) {
            return;
        }
        if (mIsServiceConnected) {
            runnable.run();
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                onConnectionAnswered(billingResult);
                if (mIsServiceConnected) {
                    runnable.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(new ArrayList<>(skuList)).setType(itemType).build();
            mBillingClient.querySkuDetailsAsync(params, listener);
        });
    }

    /**
     * The store reports the outcome through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails, final String billingType) {
        if (!(mContext instanceof Activity)) {
            KLog.e(TAG, "initiatePurchaseFlow needs an Activity, sku " + skuDetails.getSku());
            return;
        }
        executeServiceRequest(() -> {
            KLog.d(TAG, "launching " + billingType + " purchase of " + skuDetails.getSku());
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            BillingResult result = mBillingClient.launchBillingFlow((Activity) mContext, params);
            KLog.d(TAG, "launchBillingFlow: " + result.getResponseCode());
        });
    }

    /**
     * Hands the one-time products and subscriptions the store holds to onPurchasesUpdated, in one
     * list.
     */
    public void queryPurchases() {
        executeServiceRequest(() -> mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                (inappResult, inappPurchases) -> mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                        (subsResult, subsPurchases) -> {
                            List<Purchase> purchases = new ArrayList<>();
                            if (inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                purchases.addAll(inappPurchases);
                            }
                            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                purchases.addAll(subsPurchases);
                            }
                            KLog.d(TAG, "queryPurchases: " + purchases.size());
                            mBillingUpdatesListener.onPurchasesUpdated(purchases);
                        })));
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(() -> {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(params, (billingResult, token) ->
                    mBillingUpdatesListener.onConsumeFinished(token, billingResult.getResponseCode()));
        });
    }

    /**
     * A purchase the user made or cancelled; only delivered purchases reach the listener.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            KLog.e(TAG, "onPurchasesUpdated: " + code + " " + billingResult.getDebugMessage());
        }
    }

    public void destroy() {
        KLog.d(TAG, "Destroying the manager.");
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
        mIsServiceConnected = false;
    }
}
