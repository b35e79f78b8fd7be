/*
 * Checks that OrderManager.postSubscription sends the purchase receipt to the host named in the
 * ApiConstant.HOST_PROPERTY system property, even with a different app host set through
 * setAppHost. A MockWebServer stands in as that host and returns one canned JSON reply. The
 * recorded request's path and JSON body are then asserted.
 */
package mt.cydalin.mobiletrans.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cydalin.common.utils.UIUtils;
import cydalin.common.utils.network_report.ApiConstant;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderManagerTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, and tearDown
     * shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps later tests in the same JVM from sending to this stopped
        // server.
        System.clearProperty(ApiConstant.HOST_PROPERTY);
        server.shutdown();
    }

    @Test
    public void receiptUploadReachesTheServerTheSettingNames() throws Exception {
        // Initialises UIUtils with the application and version values before any request is built.
        UIUtils.init(RuntimeEnvironment.getApplication(), 16, "1.0.0.16", true);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"\"}"));
        server.start();
        // server.url returns the base URL with the port assigned when the server started; the
        // property then points uploads at it.
        System.setProperty(ApiConstant.HOST_PROPERTY, server.url("/").toString());
        ApiConstant.setAppHost("https://api.example");

        OrderManager.getInstance().postSubscription("mobiletrans_app_android", "{\"orderId\":\"GPA.1\"}");

        // The upload can finish on another thread, so the test waits up to 10 seconds for it; null
        // means nothing arrived in time.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/new-api/v1/subscription/receipt", request.getRequestUrl().encodedPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("mobiletrans_app_android", body.getString("sku"));
        // platform goes out as the number 1, and purchase_data as the raw JSON string rather than
        // a nested object.
        assertEquals(1, body.getInt("platform"));
        assertEquals("{\"orderId\":\"GPA.1\"}", body.getString("purchase_data"));
    }
}
