/*
 * Follows the old phone's path from the scan page to the install guide. The app is prepared and
 * granted every permission, ConnectActivity opens as the old phone with SHOW_CAPTURE, and its
 * install link is checked to be laid out, labelled and shown, then clicked. The InstallActivity is
 * built from the intent that click started and checked for its single toolbar title and its guide
 * text.
 */
package mt.cydalin.mobiletrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalin.mobiletrans.one.dev.Phone;

import cydalin.data.transfer.management.ConstantInfo;
import mt.cydalin.mobiletrans.connect.ConnectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 9: the old phone's scan page links to the install guide. */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        Phone.settleAnalytics();
    }

    @Test
    public void theScanPagesInstallLinkOpensTheInstallGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // The app is prepared before all permissions are granted.
        Phone.prepare(app);
        Phone.grantAll(app);
        // the old phone's scan page, as its selection screen opens it
        ConstantInfo.INSTANCE.setNewPhone(false);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class,
                new Intent(app, ConnectActivity.class).putExtra(ConnectActivity.SHOW_CAPTURE, true)).setup().get();
        // a phone that has been on for a while: the tap is no double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the page as laid out: the camera preview has room, the link shows its text
        ViewGroup link = connect.findViewById(R.id.flInstall);
        // The camera preview must be taller than the install link below it.
        assertTrue(connect.findViewById(R.id.previewView).getHeight() > link.getHeight());
        assertTrue(link.getWidth() > 0 && link.getHeight() > 0 && link.isShown());
        assertEquals(app.getString(R.string.remote_install_app), ((TextView) link.getChildAt(0)).getText().toString());
        link.performClick();
        // The intent is read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the activity gets whatever extras the link set.
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class, started).setup().get();
        ViewGroup toolbar = install.findViewById(R.id.toolbar);
        List<String> titles = new ArrayList<>();
        // Only TextView children are collected, so the check demands exactly one text title in the
        // toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                titles.add(((TextView) toolbar.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(Collections.singletonList(install.getString(R.string.install_guide_title)), titles);
        TextView guide = install.findViewById(R.id.you_can_mov);
        assertEquals(install.getString(R.string.install_guide_content), guide.getText().toString());
        // The guide text must be laid out and visible, not just set.
        assertTrue(guide.isShown());
    }
}
