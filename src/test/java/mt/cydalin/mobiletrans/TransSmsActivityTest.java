/*
 * Drives the SMS page under Robolectric. While a network is reported, its more button opens
 * WebActivity with the transfer help page in Key_url. Once the shadowed ConnectivityManager
 * reports no active network, the same click starts nothing and shows the network-error toast
 * instead.
 */
package mt.cydalin.mobiletrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the SMS page. */
@RunWith(RobolectricTestRunner.class)
public class TransSmsActivityTest {

    @Test
    public void itsButtonOpensTheTransferPageOnlineAndWarnsOffline() {
        // setup() takes the activity through create, start and resume, so the button already has
        // its click listener.
        TransSmsActivity sms = Robolectric.buildActivity(TransSmsActivity.class).setup().get();

        sms.findViewById(R.id.btn_more).performClick();
        Intent web = shadowOf(sms).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.vendor.example/phone-to-phone-transfer.html", web.getStringExtra("Key_url"));

        ConnectivityManager cm = (ConnectivityManager) sms.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case; the same activity and button are reused, so
        // only connectivity differs between the two clicks.
        shadowOf(cm).setActiveNetworkInfo(null);
        sms.findViewById(R.id.btn_more).performClick();
        // The first getNextStartedActivity call already consumed the WebActivity intent, so null
        // here means the second click started nothing.
        assertNull(shadowOf(sms).getNextStartedActivity());
        // The toast uses a custom view, so its text is read from that view's tv_toast and not from
        // the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(sms.getString(R.string.mt_network_err), toast.getText().toString());
    }
}
