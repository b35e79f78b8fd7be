/*
 * Tests the app's first start: the launch intent opens Splash, Splash forwards to Guide, and Guide
 * shows the notice dialog, the terms tick box and button, and the permission requests before
 * handing over to Main. A last test has the crash handler save a crash file. Each test prepares
 * the fake phone's uid, storage and providers, clears the settings, and lets the analytics threads
 * settle afterwards. Robolectric records activity starts without running them, so nextStarted
 * reads the recorded intent and the test builds the next screen from it.
 */
package com.cydalin.mobiletrans.one.ui;

import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cydalin.mobiletrans.one.MainApplication;
import com.cydalin.mobiletrans.one.R;
import com.cydalin.mobiletrans.one.dev.Phone;
import com.google.android.material.tabs.TabLayout;

import cydalin.common.utils.CrashHandler;
import cydalin.common.utils.SaveUtils;
import cydalin.common.utils.TimeUtil;
import cydalin.web.file.transfer.UISaveUtils;
import mt.cydalin.mobiletrans.connect.fragment.PhoneTransferFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Job 1: the start, Splash -> Guide (terms, permissions, licence_pass) -> Main. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the uid, shared storage and providers the first screens need. Cleared settings
        // then make Guide behave as on a first start.
        Phone.prepare(app);
        Phone.clearSettings(app);
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.settleAnalytics();
    }

    @Test
    public void launcherStartsSplashWhichForwardsToGuide() {
        // The manifest's launcher entry, so this checks the real start screen rather than one
        // picked by the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Splash finishes during setup and leaves only its start of Guide behind.
        assertTrue(splash.isFinishing());
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void acceptingTheTermsWithPermissionsOpensThePhoneTransferHome() {
        // With every permission and all files access granted, the button goes straight to Main
        // without asking for anything.
        Phone.grantAll(app);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // first start: the notice dialog, then the terms box and the button
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btn_ok).performClick();
        guide.findViewById(R.id.cb_accept).performClick();
        guide.findViewById(R.id.login_button).performClick();
        // Runs the work that the click posted to the main looper, such as saving the setting and
        // starting Main.
        idle();

        assertTrue(SaveUtils.getInstance(app).getBoolean("licence_pass", false));
        assertTrue(UISaveUtils.hasPermission());
        assertTrue(guide.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_first", false));

        // Built from the recorded intent, so Main receives the is_first extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        TextView tabText = tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTab);
        assertEquals(main.getString(R.string.to_trans_phone), tabText.getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        androidx.fragment.app.Fragment page =
                ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(page instanceof PhoneTransferFragment);
        // The pager attaches and resumes its page during setup and the idle that follows.
        assertTrue(page.isResumed());
        assertNotNull(pager.findViewById(R.id.connect_new));

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertEquals(5, menu.size());
        for (int id : new int[] {R.id.action_record, R.id.action_trans_sms, R.id.action_faq,
                R.id.action_feedback, R.id.action_about}) {
            assertNotNull(menu.findItem(id));
        }

        // the next start of the app skips the terms
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        idle();
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so a false here proves the extra was set to false.
        assertFalse(next.getBooleanExtra("is_first", true));
    }

    @Test
    public void theButtonWithoutTheTickOnlyAsksToAcceptTheTerms() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // Without ticking the terms box, the button only shows a toast.
        guide.findViewById(R.id.login_button).performClick();
        idle();

        assertFalse(SaveUtils.getInstance(app).getBoolean("licence_pass", false));
        assertFalse(guide.isFinishing());
        assertNull(nextStarted());
        // The toast uses the app's own view, so the text is read from its tv_toast view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(guide.getString(R.string.license_check), text.getText().toString());
    }

    @Test
    public void decliningTheNoticeClosesTheGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // Cancelling the notice finishes Guide without saving licence_pass.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        assertTrue(guide.isFinishing());
        assertFalse(SaveUtils.getInstance(app).getBoolean("licence_pass", false));
        assertNull(nextStarted());
    }

    @Test
    public void decliningThePermissionsStillOpensHomeWithoutThem() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED leaves all files access denied, so Guide sends the user to a settings page.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        guide.findViewById(R.id.cb_accept).performClick();
        guide.findViewById(R.id.login_button).performClick();
        idle();

        // all files access: the settings page opens, the user comes back without granting it
        ShadowActivity shadowGuide = shadowOf(guide);
        ShadowActivity.IntentForResult settings = shadowGuide.getNextStartedActivityForResult();
        assertTrue(settings.intent.getAction().startsWith("android.settings."));
        // A cancelled result with no data stands for coming back without granting access.
        shadowGuide.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        // then the runtime dialog for the phone state, denied
        ShadowActivity.PermissionsRequest asked = shadowGuide.getLastRequestedPermission();
        assertEquals("android.permission.READ_PHONE_STATE", asked.requestedPermissions[0]);
        // Robolectric records the permission request without answering it, so the test delivers
        // the denial by calling the callback itself.
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();

        // The terms count as accepted even though the permissions were refused.
        assertTrue(SaveUtils.getInstance(app).getBoolean("licence_pass", false));
        assertFalse(UISaveUtils.hasPermission());
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCrashAfterTheStartIsSavedBeforeThePreviousHandlerEndsTheProcess() throws Exception {
        // The host's handler is put back in finally, so later tests keep it.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // the platform's handler ends the process: nothing after it runs
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            throw new IllegalStateException("the process has ended");
        });
        try {
            // Runs the app's third-party start-up, after which a crash is expected to reach the
            // app's handler and not only the one set above.
            MainApplication.Companion.getMInstance().startInitAppThirdPart();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash under test");
            });
            crashing.start();
            // The uncaught handler runs on the crashing thread before it ends, so join returns
            // only after the handler has run.
            crashing.join();
            keepProcess();
            File saved = new File(Environment.getExternalStorageDirectory(),
                    "MobileTrans/mobiletrans_log/crash_trans_" + TimeUtil.getFormatDate() + ".txt");
            // Polls for up to 30 seconds while running the main looper, because the file may be
            // written after the handler returns.
            await("the crash is saved", () -> saved.length() > 0);
            assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("crash under test"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    /** The crash handler ends the process 3 s after a crash: the test's process goes on. */
    private static void keepProcess() {
        // Each thread whose stack holds both a sleep frame and a frame of CrashHandler, or of a
        // class nested in it, is interrupted. This cuts short the handler's wait before it ends
        // the process.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean sleeping = false;
            boolean crashHandler = false;
            for (StackTraceElement frame : thread.getValue()) {
                // The flags build up across all frames, so the two frames may sit anywhere in the
                // stack.
                sleeping |= frame.getMethodName().equals("sleep");
                crashHandler |= frame.getClassName().startsWith(CrashHandler.class.getName());
            }
            if (sleeping && crashHandler) {
                thread.getKey().interrupt();
            }
        }
    }

    /** The next activity of this app that was started, skipping pages of other apps. */
    private Intent nextStarted() {
        Intent intent;
        // Other apps' intents, such as settings pages, are taken from the queue and dropped, so
        // they cannot be read again later.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return intent;
            }
        }
        // Null once the queue holds no start of this app.
        return null;
    }

    private static void idle() {
        // Runs only the main-looper tasks already due. It does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
