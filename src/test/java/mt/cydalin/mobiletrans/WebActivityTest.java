/*
 * Checks WebActivity started with a title resource id and a URL as extras. It should load that URL
 * into its WebView with JavaScript on and show the title in its toolbar. The bundled faq.html
 * asset is also read directly, to check that the page exists and has its heading.
 */
package mt.cydalin.mobiletrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the help pages open in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheFaqPageOfTheAssetsWithItsTitle() throws Exception {
        // Key_title carries the int resource id, not text; the assertion below shows the activity
        // resolves it to the string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("Key_title", R.string.menu_faq)
                .putExtra("Key_url", "file:////android_asset/faq.html");

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView view = web.findViewById(R.id.webView);
        // The shadow records the last URL handed to the WebView, so the page content is checked
        // separately by reading the asset below.
        assertEquals("file:////android_asset/faq.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(web.getString(R.string.menu_faq), titleOf(web.findViewById(R.id.toolbar)));
        try (InputStream page = web.getAssets().open("faq.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<h1>FAQ</h1>"));
        }
    }

    /**
     * Returns the text of the first direct TextView child whose text is non-empty, or null when
     * there is none. Only one level is searched, so a title nested deeper gives null.
     */
    private static String titleOf(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }
}
