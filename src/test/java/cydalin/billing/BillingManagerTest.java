/*
 * Robolectric tests of BillingManager with no store present, recording each listener callback as a
 * string in events. Each test builds a manager on a new activity and idles the main looper so that
 * the connection attempt finishes first. The first test checks that, after setup reports
 * BILLING_UNAVAILABLE, details queries, purchase flows, purchase queries and consumes produce no
 * further callback. The second calls onPurchasesUpdated directly with three chosen results and
 * checks that only the OK one with a purchase list reaches the listener.
 */
package cydalin.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingManagerTest {

    /**
     * Callbacks logged in order: setup, consumed, or purchases followed by the list size.
     */
    private final List<String> events = new ArrayList<>();
    private final BillingManager.BillingUpdatesListener listener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            events.add("setup");
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            events.add("consumed");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            events.add("purchases " + purchases.size());
        }
    };

    /**
     * Each manager gets a new, fully set-up activity and the shared recording listener.
     */
    private BillingManager newManager() {
        return new BillingManager(Robolectric.buildActivity(Activity.class).setup().get(), listener);
    }

    @Test
    public void withoutAStoreBillingIsUnavailableAndNothingIsBought() throws Exception {
        BillingManager manager = newManager();
        // Setup completes once the main looper is idled. With no store, the response code ends as
        // BILLING_UNAVAILABLE, and the listener still gets setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, manager.getBillingClientResponseCode());

        List<String> answers = new ArrayList<>();
        // None of these calls reaches the listener or the details callback: afterwards events
        // holds only setup and answers stays empty.
        manager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, Collections.singletonList(BillingConstants.SKU_SUS_YEARLY),
                (result, list) -> answers.add("details"));
        manager.initiatePurchaseFlow(new SkuDetails("{\"productId\":\"" + BillingConstants.SKU_SUS_YEARLY
                + "\",\"type\":\"subs\",\"price_amount_micros\":29990000,\"price_currency_code\":\"USD\"}"), BillingClient.SkuType.SUBS);
        manager.queryPurchases();
        manager.consumeAsync("token");
        // Idling again runs anything these calls queued on the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("setup"), events);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void onlyAPurchaseTheStoreDeliveredReachesTheListener() throws Exception {
        BillingManager manager = newManager();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the setup entry so that only purchase callbacks are counted.
        events.clear();
        // The test plays the store answering a purchase flow.
        List<Purchase> purchases = Collections.singletonList(new Purchase(
                "{\"productId\":\"" + BillingConstants.SKU_SUS_YEARLY + "\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "sig"));
        // A USER_CANCELED result with purchases and an OK result with a null list both leave
        // events empty.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), purchases);
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), null);
        assertTrue(events.isEmpty());

        // An OK result with one purchase reaches the listener as a list of size 1.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
        assertEquals(Collections.singletonList("purchases 1"), events);
    }
}
