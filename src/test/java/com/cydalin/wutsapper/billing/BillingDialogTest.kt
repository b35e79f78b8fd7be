/*
 * Robolectric tests of the purchase dialog, the billing manager and the price-percent request. The
 * first test builds a dialog with no prices and shows that buy does nothing. It then gives the
 * dialog one yearly SKU, checks the price, original price and discount texts, clicks buy, and
 * starts a purchase flow that has no store to reach. The second test serves a two-row price list
 * from a local MockWebServer, copies the rows into the dialog's own PricePercent type, and checks
 * the discount the dialog shows in the viewWa row. The second test changes a host system property
 * and the config singleton, and both are put back afterwards.
 */
package com.cydalin.wutsapper.billing

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import cydalin.billing.BillingConstants
import cydalin.billing.BillingManager
import cydalin.billing.R
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.utils.network_report.ApiConstant
import mt.cydalin.mobiletrans.billing.OrderManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs on Robolectric with the plain Application class, so activities, dialogs and the billing
 * client are built without a device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingDialogTest {
    private lateinit var activity: Activity
    /**
     * Collects every SKU passed to onBuy, in click order. The first test compares it with a
     * one-element list, so a second buy, or a buy with nothing priced, would show up there.
     */
    private val bought = ArrayList<String>()
    private val listener = object : BillingDialog.OnDialogButtonClickListener {
        override fun onBuy(buySku: String) {
            bought.add(buySku)
        }

        override fun onCancel() {}
        override fun onFree() {}
        override fun onLogin() {}
    }

    @Before
    fun setUp() {
        // The shared UI utility is initialised with the test application before any activity or
        // dialog is built.
        UIUtils.init(RuntimeEnvironment.getApplication(), 16, "1.0.0.16", true)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // System properties live for the whole JVM, so the host pointed at the mock server in the
        // second test is cleared here rather than left for later tests.
        System.clearProperty(ApiConstant.HOST_PROPERTY)
    }

    /**
     * Builds SkuDetails from JSON that the billing library parses. price_amount_micros counts
     * millionths of the currency unit, so 29_990_000 is 29.99 USD.
     */
    private fun details(sku: String, micros: Long) = SkuDetails(
        """{"productId":"$sku","type":"subs","price_amount_micros":$micros,"price_currency_code":"USD"}"""
    )

    /**
     * Reads the current text of a TextView found by id in the dialog's root view, so the asserts
     * compare plain strings.
     */
    private fun BillingDialog.text(id: Int) = viewRoot.findViewById<TextView>(id).text.toString()

    @Test
    fun showsThePhoneTransferPlanAndStaysClosedToPurchaseWithoutAStore() {
        val purchases = ArrayList<Purchase>()
        // The manager's listener only collects delivered purchases and ignores the other
        // callbacks.
        val manager = BillingManager(activity, object : BillingManager.BillingUpdatesListener {
            override fun onBillingClientSetupFinished() {}
            override fun onConsumeFinished(token: String?, result: Int) {}
            override fun onPurchasesUpdated(list: List<Purchase>) {
                purchases.addAll(list)
            }
        })
        val dialog = BillingDialog(activity, listener, false)
        dialog.show()
        // Clicking buy before showPrice has set any plan must neither call onBuy nor close the
        // dialog.
        dialog.viewRoot.findViewById<View>(R.id.btn_buy).performClick()
        assertTrue("nothing chosen: the dialog stays", dialog.isShowing)
        assertTrue(bought.isEmpty())

        val plan = details(BillingConstants.SKU_SUS_YEARLY, 29_990_000)
        // fromMtBuPage is called before showPrice. The asserts below expect the viewPhoneTrans row
        // to be visible and viewWa to be gone after it.
        dialog.fromMtBuPage()
        // No percent rows are passed, only the yearly SKU's details.
        dialog.showPrice(listOf(), hashMapOf(BillingConstants.SKU_SUS_YEARLY to plan), false, -1, false)
        assertEquals(View.VISIBLE, dialog.viewRoot.findViewById<View>(R.id.viewPhoneTrans).visibility)
        assertEquals(View.GONE, dialog.viewRoot.findViewById<View>(R.id.viewWa).visibility)
        // The expected texts agree with each other: 29.99 / (1 − 0.40) ≈ 49.98, the original price
        // shown beside 40% off.
        assertEquals("$ 29.99", dialog.text(R.id.tv_price_PhoneTrans))
        assertEquals("$ 49.98", dialog.text(R.id.tv_origin_price_PhoneTrans))
        assertEquals("40% off", dialog.text(R.id.tvPercentPhoneTrans))

        // Once a plan is priced, the same click reports the yearly SKU to the listener once and
        // dismisses the dialog.
        dialog.viewRoot.findViewById<View>(R.id.btn_buy).performClick()
        assertEquals(listOf(BillingConstants.SKU_SUS_YEARLY), bought)
        assertFalse(dialog.isShowing)
        manager.initiatePurchaseFlow(plan, BillingClient.SkuType.SUBS)
        // Idling the main looper runs the billing callbacks queued there before the response code
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // No Play Store service exists under Robolectric, so the client reports
        // BILLING_UNAVAILABLE and no purchase reaches the listener.
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, manager.billingClientResponseCode)
        assertTrue("unpaid", purchases.isEmpty())
    }

    @Test
    fun priceListFromTheServerSetsTheWhatsAppDiscount() {
        // use closes the mock server when the block ends, even when an assert fails.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(
                """[{"id":29,"name":"MobiletransApp","old_value":1,"new_value":1,"percent":70},""" +
                    """{"id":38,"name":"MobiletransApp","old_value":2,"new_value":1,"percent":0}]"""))
            // Points the request host at the mock server's base URL. tearDown clears the property
            // again.
            System.setProperty(ApiConstant.HOST_PROPERTY, server.url("/").toString())
            var fetched: List<mt.cydalin.mobiletrans.billing.PricePercent>? = null
            OrderManager.getInstance().getPricePercent(object : RequestCallBack<List<mt.cydalin.mobiletrans.billing.PricePercent>> {
                override fun onError(s: String?) {}
                override fun success(t: List<mt.cydalin.mobiletrans.billing.PricePercent>) {
                    fetched = t
                }
            })
            // The fetch is asynchronous. The loop idles the main looper so that a callback posted
            // there can run, then sleeps 20 ms between rounds, for at most 10 seconds.
            val end = System.currentTimeMillis() + 10_000
            while (fetched == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // The one enqueued response must have answered a request to this path.
            assertEquals("/dfupdating/getvalue", server.takeRequest().requestUrl.encodedPath())
            // The fetched list is also what the static getPricePercentList returns afterwards.
            assertEquals(fetched, mt.cydalin.mobiletrans.billing.PricePercent.getPricePercentList())

            // handed on as SendDataTypeSelectHelper.createBillingDialog does
            val percents = fetched!!.map {
                // Each row is copied field by field into the billing package's PricePercent, the
                // type that showPrice takes.
                PricePercent().apply {
                    id = it.id; name = it.name; old_value = it.old_value; new_value = it.new_value; percent = it.percent
                }
            }
            // the WhatsApp plan (the row the list prices) is configured for this test only
            val config = AppKeyAndIdConfig.getInstance()
            // AppKeyAndIdConfig is one process-wide instance, so its four values are saved here
            // and restored in finally, in the order initGooglePlay takes its arguments.
            val kept = listOf(config.getSKU_CURRENT_YEARLY(), config.getSKU_GOLD_YEARLY(), config.getSKU_WB_GOLD_YEARLY(),
                config.getBASE_64_ENCODED_PUBLIC_KEY())
            val sku = BillingConstants.SKU_SUS_YEARLY_OF_WUTSAPPER
            // Going by the restore order, the second argument is the gold yearly SKU, so the SKU
            // priced below takes that slot. The other two SKUs are emptied for the test.
            config.initGooglePlay("", sku, "", "key")
            try {
                val dialog = BillingDialog(activity, listener)
                // Both server rows are passed. The expected 30% off and 21.41 fit 14.99 / (1 −
                // 0.30) ≈ 21.41, where 30 is 100 minus the first row's percent of 70.
                dialog.showPrice(percents, hashMapOf(sku to details(sku, 14_990_000)), false, -1, false)
                assertEquals(View.VISIBLE, dialog.viewRoot.findViewById<View>(R.id.viewWa).visibility)
                assertEquals("$ 14.99", dialog.text(R.id.tv_price_wa))
                assertEquals("$ 21.41", dialog.text(R.id.tv_origin_price_wa))
                assertEquals("30% off", dialog.text(R.id.tvPercentWa))
            } finally {
                config.initGooglePlay(kept[0], kept[1], kept[2], kept[3])
            }
        }
    }
}
