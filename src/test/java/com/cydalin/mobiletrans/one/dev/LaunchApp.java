package com.cydalin.mobiletrans.one.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (its name does not end in Test): plays the host's part in starting the app. Starts
 * the launcher activity of the manifest under Robolectric, grants the manifest's permissions as a
 * user would, follows every activity the app starts, prints each one reached with its view tree
 * (and the dialog it shows), and writes a PNG of the last screen.
 * <p>
 * {@code -Daccept=true} also answers the Guide screen as a user does (agrees in the dialog, ticks
 * the terms box, taps the button), so the run goes on to the home screen. The servers the app
 * talks to are a local server (settings mobiletrans.server and data_api.server).
 * <p>
 * Run: {@code mvn -B -q test-compile exec:exec@run-app} (or {@code mvn test -Dtest=LaunchApp}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        boolean accept = Boolean.getBoolean("accept");
        // the servers the app talks to are one local server: the account API answers the
        // registration, anything else (analytics) finds no service
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("  (local server: " + request.getMethod() + " " + request.getPath() + ")");
                if (request.getPath().startsWith("/register/")) {
                    return new MockResponse().setBody(
                            "{\"access_token\":\"local-token\",\"uuid\":\"local-user\",\"alread_user\":false}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("mobiletrans.server", server.url("/").toString());
        System.setProperty("data_api.server", server.url("").toString().replaceAll("/$", ""));
        Application app = RuntimeEnvironment.getApplication();
        Phone.prepare(app);
        Phone.grantAll(app);
        System.out.println("granted: every permission of the manifest, all files access included");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher intent: " + launch);
        Activity current = start(launch);
        Activity shown = current;
        for (int i = 0; i < 10; i++) {
            if (accept && answerGuide(current)) {
                idle();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                System.out.println("started (outside the app): " + next);
                continue;
            }
            current = start(next);
            if (!current.isFinishing()) {
                shown = current;
            }
        }
        if (accept) {
            // the home screen registers the account about two seconds after it opens
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
        }
        screenshot(shown, System.getProperty("screenshot", "target/launch.png"));
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Activity activity = controller.setup().get();
        idle();
        System.out.println();
        System.out.println("=== activity reached: " + cls.getName()
                + (activity.isFinishing() ? " (finished itself)" : ""));
        dump(activity.getWindow().getDecorView(), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  --- dialog:");
            dump(dialog.getWindow().getDecorView(), 2);
        }
        return activity;
    }

    /** Agrees to the terms on the Guide screen the way a user does. */
    private static boolean answerGuide(Activity activity) {
        View accept = find(activity, "cb_accept");
        View button = find(activity, "login_button");
        if (accept == null || button == null || activity.isFinishing()) {
            return false;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View ok = dialog.findViewById(id(activity, "btn_ok"));
            if (ok != null) {
                ok.performClick();
            }
        }
        accept.performClick();
        button.performClick();
        System.out.println("  (answered the Guide screen: agreed, ticked the terms, tapped "
                + ((TextView) button).getText() + ")");
        return true;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static View find(Activity activity, String name) {
        int id = id(activity, name);
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void screenshot(Activity activity, String out) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // the dialog's window over a dimmed screen, centred
            canvas.drawColor(Color.argb(0x66, 0, 0, 0));
            View d = dialog.getWindow().getDecorView();
            int save = canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println();
        System.out.println("screenshot of " + activity.getClass().getSimpleName() + ": " + out
                + " " + root.getWidth() + "x" + root.getHeight());
    }

    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (v instanceof TextView) {
            sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
