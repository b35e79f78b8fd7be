package mt.cydalin.mobiletrans.connect;

import static com.cydalin.mobiletrans.one.dev.Phone.call;
import static com.cydalin.mobiletrans.one.dev.Phone.states;
import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydalin.mobiletrans.one.MainApplication;
import com.cydalin.mobiletrans.one.dev.Phone;
import com.cydalin.mobiletrans.one.ui.MainActivity;

import cydalin.data.transfer.management.PeerClassLoader;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.send.progress.ProgressFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The new phone of a transfer test (the app, its screens driven as a user does) and its old phone
 * (an engine test's end, in its own class loader), meeting on 127.0.0.1. Tests using it run with
 * the Phone.HostWifiP2pManager shadow.
 */
final class NewPhone {

    final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> home;

    /** The app as a user left it: terms accepted on an earlier start, all permissions granted. */
    NewPhone() {
        // the host's Wi-Fi Direct service (the app's Wi-Fi helper keeps its channel from an earlier start)
        app.getSystemService(WifiP2pManager.class).initialize(app, Looper.getMainLooper(), null);
        Phone.prepare(app);
        Phone.grantAll(app);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // the guide then starts the app's services
        MainApplication.Companion.getMInstance().startInitAppThirdPart();
        // a fresh start of the app on a phone that has been on for a while: no click just before
        Phone.resetLastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void close() throws InterruptedException {
        // the home screen keeps its pages until it is destroyed
        if (home != null) {
            home.destroy();
        }
        Phone.settleAnalytics();
    }

    /** From the home screen: "new phone" opens the QR page, once its code shows. */
    ConnectActivity openQrPage() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        home.get().findViewById(R.id.connect_new).performClick();
        idle();
        return showsQrCode(start(ConnectActivity.class));
    }

    static ConnectActivity showsQrCode(ConnectActivity connect) {
        ImageView code = connect.findViewById(R.id.image_code);
        await("the QR code shows", () -> code.getVisibility() == View.VISIBLE);
        return connect;
    }

    /** An old phone of the given end class (TransferEnd or a subclass). */
    Object oldPhone(Class<?> end) throws Exception {
        return new PeerClassLoader(getClass().getClassLoader()).loadClass(end.getName())
                .getConstructor(Context.class, String.class, boolean.class)
                .newInstance(app, "old" + System.nanoTime(), false);
    }

    /** The old phone connects to the QR page, which moves on to the transfer screen. */
    static void connect(Object oldPhone, String how, ConnectActivity connect) {
        int from = states(oldPhone).size();
        call(oldPhone, how);
        await("the old phone connects", () -> states(oldPhone).subList(from, states(oldPhone).size()).contains("ConnectSuccess"));
        await("the QR page moves on", connect::isFinishing);
    }

    /** Starts the next activity of this app that was started, which must be of the given class. */
    <T extends Activity> T start(Class<T> cls) {
        return Phone.start(app, cls);
    }

    /** Calls a method of the old phone's own instance of one of its Kotlin objects. */
    static void peerCall(Object peer, String object, String name) throws Exception {
        call(peer.getClass().getClassLoader().loadClass(object).getField("INSTANCE").get(null), name);
    }

    /** The progress page of the transfer screen, once it shows. */
    static ProgressFragment progress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProgressFragment && fragment.isVisible()) {
                return (ProgressFragment) fragment;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
