/*
 * Tests the About screen built with Robolectric: the version text, the tap counter on that text
 * that flips WifiHelp.isTestHotSpot on the tenth tap and shows a toast, and the agreement and
 * policy links that start WebActivity with a page and a title.
 */
package mt.cydalin.mobiletrans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cydalin.common.utils.UIUtils;
import cydalin.wifi.management.wifi.WifiHelp;

import com.cydalin.mobiletrans.one.dev.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the About screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        Phone.settleAnalytics();
    }

    @Test
    public void showsTheVersionOfTheApp() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        TextView version = about.findViewById(R.id.mobileVersion);
        // The label is the version string followed directly by UIUtils.versionName.
        assertEquals(about.getString(R.string.version) + UIUtils.versionName, version.getText().toString());
    }

    @Test
    public void tenQuickTapsOnTheVersionSwitchTheTestHotspot() {
        // isTestHotSpot is static, so its value is saved here and put back in finally, keeping
        // other tests unaffected.
        boolean before = WifiHelp.isTestHotSpot;
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            TextView version = about.findViewById(R.id.mobileVersion);

            // Nine taps leave the flag as it was; the tenth flips it.
            for (int i = 0; i < 9; i++) {
                version.performClick();
            }
            assertEquals(before, WifiHelp.isTestHotSpot);
            version.performClick();
            assertEquals(!before, WifiHelp.isTestHotSpot);
            // Idling the main looper lets the posted toast show before its text is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("isTestHotSpot:" + !before, ShadowToast.getTextOfLatestToast());
        } finally {
            WifiHelp.isTestHotSpot = before;
        }
    }

    @Test
    public void theAgreementAndThePolicyOpenTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.tv_agreement).performClick();
        // getNextStartedActivity returns intents in the order they were started, so the agreement
        // is read before the policy is clicked.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        about.findViewById(R.id.tv_policy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();

        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("file:////android_asset/user_agreement.html", agreement.getStringExtra("Key_url"));
        // The title goes as a string resource id; 0 is returned if the extra is missing.
        assertEquals(R.string.user_agreement, agreement.getIntExtra("Key_title", 0));
        assertEquals("file:////android_asset/mt_privacy_policy_permission.html", policy.getStringExtra("Key_url"));
        assertEquals(R.string.privacy_agreement, policy.getIntExtra("Key_title", 0));
    }
}
