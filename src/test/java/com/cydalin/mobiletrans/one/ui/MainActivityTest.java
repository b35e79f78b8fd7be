/*
 * Tests the home screen against a MockWebServer that answers every request with one fixed
 * registration body. Its address reaches the app through the mobiletrans.server system property,
 * set before any test starts. One test waits for the registration POST and then for the token,
 * flag and user id that the app saves; the other presses each toolbar menu item and checks which
 * screen it starts. Before each test the settings are cleared and Wi-Fi Direct is initialised, and
 * after each the analytics threads are given time to settle.
 */
package com.cydalin.mobiletrans.one.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.cydalin.mobiletrans.one.R;
import com.cydalin.mobiletrans.one.dev.Phone;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cydalin.web.file.transfer.UISaveUtils;
import mt.cydalin.mobiletrans.AboutActivity;
import mt.cydalin.mobiletrans.TransSmsActivity;
import mt.cydalin.mobiletrans.WebActivity;
import mt.cydalin.mobiletrans.record.RecordActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 2 (account registration from the home screen) and the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The account API (the setting that names it is read when the app starts): it registers everyone. */
    private static MockWebServer server;

    /**
     * Robolectric's application for the current test, fetched again in setUp.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        // The dispatcher ignores path and method, so any request, repeated or not, gets the same
        // successful registration.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(
                        "{\"access_token\":\"token-1\",\"alread_user\":true,\"uuid\":\"user-7\"}");
            }
        });
        server.start();
        // server.url("/") ends with a slash, so the app's requests arrive with paths such as
        // "/register/?...".
        System.setProperty("mobiletrans.server", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.shutdown();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that a user id saved by an earlier test cannot end the wait for the new
        // registration early.
        Phone.clearSettings(app);
        Phone.wifiDirect(app);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Gives the analytics threads started by the screen up to five seconds to finish before
        // Robolectric resets preferences.
        Phone.settleAnalytics();
    }

    @Test
    public void theHomeScreenRegistersTheAccountAndSavesItsToken() throws Exception {
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();

        // about two seconds after the home screen opens
        RecordedRequest request = null;
        // Each pass idles the main looper, so the screen's delayed registration can run, then
        // waits 50 ms for a request. It stops after ten seconds of wall time.
        long end = System.currentTimeMillis() + 10_000;
        while (request == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no registration", request);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath(), request.getPath().startsWith("/register/?"));
        // The body is form encoded and starts with the uuid field.
        assertTrue(request.getBody().readUtf8().startsWith("uuid="));

        end = System.currentTimeMillis() + 5_000;
        // saved by the registration's thread: token, "already user", user id
        while (!"user-7".equals(UISaveUtils.getUserId()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("token-1", UISaveUtils.getAccToken());
        assertEquals("user-7", UISaveUtils.getUserId());
        assertTrue(UISaveUtils.getAlreadyUser());
        home.destroy();
    }

    @Test
    public void theMenuItemsOpenTheirPages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();

        assertEquals(AboutActivity.class.getName(), open(menu, R.id.action_about).getComponent().getClassName());
        assertEquals(RecordActivity.class.getName(), open(menu, R.id.action_record).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), open(menu, R.id.action_feedback).getComponent().getClassName());
        assertEquals(TransSmsActivity.class.getName(), open(menu, R.id.action_trans_sms).getComponent().getClassName());
        Intent faq = open(menu, R.id.action_faq);
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ page gets its title as a string resource id and its page as an asset URL.
        assertEquals(R.string.menu_faq, faq.getIntExtra("Key_title", 0));
        assertEquals("file:////android_asset/faq.html", faq.getStringExtra("Key_url"));
    }

    private Intent open(Menu menu, int itemId) {
        // The item must report itself handled. Its start is then read from the application's
        // record of started activities, and a null there means the item started nothing.
        assertTrue(menu.performIdentifierAction(itemId, 0));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
