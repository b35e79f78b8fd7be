/*
 * Robolectric tests that show the NPS dialog in a bare FragmentActivity and drive its WebView in
 * both directions. The test plays the page by calling the Java object the dialog registers under
 * "JsBridgeNative". It reads the dialog's replies from the shadow's last evaluated JavaScript.
 * Each step that posts work to the main thread is followed by an idle of the main looper, so
 * assertions see its effects. After each test, tearDown waits in Phone.settleAnalytics.
 */
package mt.cydalin.mobiletrans.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;

import cydalin.common.utils.UIUtils;
import mt.cydalin.mobiletrans.R;

import org.junit.Before;
import com.cydalin.mobiletrans.one.dev.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 9: the NPS survey dialog talks with its page through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class NpsDialogTest {

    private NpsDialog dialog;
    private WebView page;

    @Before
    public void setUp() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = new NpsDialog();
        dialog.show(host.getSupportFragmentManager(), "nps");
        // DialogFragment.show commits its transaction asynchronously, so without this idle
        // getView() would still be null on the next line.
        idle();
        page = dialog.getView().findViewById(R.id.web_view_nps);
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.settleAnalytics();
    }

    @Test
    public void thePageIsToldToShowAndGetsTheAppVersionItAsksFor() throws Exception {
        ShadowWebView web = shadowOf(page);
        assertTrue(web.getLastLoadedUrl().startsWith("https://survey.example/go.php?pid=8156&m=np&custom="));
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand; the
        // progress bar is expected to hide and the show-content message to be sent only after it.
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.progress_bar).getVisibility());
        assertTrue(web.getLastEvaluatedJavascript().contains("\"action\":\"WS_APP_SHOW_CONTENT\""));

        // The request carries session_id 42, which the reply below must echo so the page can match
        // it to its call.
        pageCalls("{\"mode\":\"h5_to_app\",\"action\":\"WS_APP_GET_VERSION\",\"session_id\":\"42\"}");

        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:WSAppInvoke({"));
        assertTrue(answer, answer.contains("\"action\":\"WS_APP_GET_VERSION\""));
        assertTrue(answer, answer.contains("\"session_id\":\"42\""));
        assertTrue(answer, answer.contains("\"status\":200"));
        // The version travels as a JSON string nested inside the outer JSON, so its quotes arrive
        // escaped as backslash-quote in the evaluated script.
        assertTrue(answer, answer.contains("\\\"version\\\":\\\"" + UIUtils.versionName + "\\\""));
    }

    @Test
    public void aLowScoreSubmittedOpensTheFeedbackPage() throws Exception {
        // A score event with StarReview 5 is logged first; the submit that follows is expected to
        // open the feedback screen for that score.
        pageCalls("{\"mode\":\"h5_to_app\",\"action\":\"WS_APP_COLLECT_LOG\",\"session_id\":\"1\","
                + "\"params\":{\"category\":\"NPS\",\"act\":\"Score\",\"label\":\"{\\\"StarReview\\\":\\\"5\\\"}\",\"value\":5}}");
        pageCalls("{\"mode\":\"h5_to_app\",\"action\":\"WS_APP_SUBMIT\",\"session_id\":\"2\"}");

        Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIUtils.getPackageName() + ".action.FEEDBACK", feedback.getAction());
        // Opening the feedback page also dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler("WSClientFunction", data). */
    private void pageCalls(String data) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("JsBridgeNative");
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        // Lets the reflective call go through even when the bridge's class is not public.
        callHandler.setAccessible(true);
        callHandler.invoke(bridge, "WSClientFunction", data, "");
        // The handler may post its reply to the main thread; idling runs it before the caller
        // reads the last evaluated script.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
