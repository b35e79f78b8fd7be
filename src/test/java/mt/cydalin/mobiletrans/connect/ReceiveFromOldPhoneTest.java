package mt.cydalin.mobiletrans.connect;

import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.mobiletrans.one.MainApplication;
import com.cydalin.mobiletrans.one.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cydalin.common.utils.ClickUtil;
import cydalin.data.transfer.management.FilePathHelp;
import cydalin.data.transfer.management.PeerClassLoader;
import cydalin.data.transfer.management.StandInProvider;
import cydalin.data.transfer.management.TransferEnd;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.send.TransferMainActivity;
import mt.cydalin.mobiletrans.send.progress.DoneNewFileListFragment;
import mt.cydalin.mobiletrans.send.progress.ProgressFragment;
import mt.cydalin.mobiletrans.send.progress.TransferDoneActivity;
import mt.cydalin.mobiletrans.send.progress.TransferDoneTypeListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Job 3 from the home screen: the new phone creates its group, shows the QR code and receives from
 * an old phone on 127.0.0.1 (the engine tests' TransferEnd, in its own class loader), through the
 * progress screen to the done screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiveFromOldPhoneTest.HostWifiP2pManager.class)
public class ReceiveFromOldPhoneTest {

    @BeforeClass
    public static void settings() {
        // Read at start, before the application starts: the QR code names this machine, and mails
        // and the account API stay local.
        System.setProperty("mobiletrans.peer.host", "127.0.0.1");
        System.setProperty("mobiletrans.smtp", "127.0.0.1:1");
        System.setProperty("mobiletrans.server", "http://127.0.0.1:1/");
    }

    /** The host's Wi-Fi Direct: creating a group brings up the group that was asked for. */
    @Implements(WifiP2pManager.class)
    public static class HostWifiP2pManager extends ShadowWifiP2pManager {
        @Implementation
        @Override
        protected void createGroup(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
            WifiP2pGroup group = new WifiP2pGroup();
            group.setNetworkName(config.getNetworkName());
            group.setPassphrase(config.getPassphrase());
            group.setIsGroupOwner(true);
            setGroupInfo(channel, group);
            super.createGroup(channel, config, listener);
        }
    }

    private Application app;
    private File storage;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the host's Wi-Fi Direct service (the app's Wi-Fi helper keeps its channel from an earlier start)
        app.getSystemService(WifiP2pManager.class).initialize(app, Looper.getMainLooper(), null);
        ShadowEnvironment.addExternalDir("sdcard");
        storage = Environment.getExternalStorageDirectory();
        Robolectric.setupContentProvider(StandInProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(StandInProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String op : new String[] {AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.OPSTR_WRITE_SETTINGS}) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, Process.myUid(), app.getPackageName(),
                    AppOpsManager.MODE_ALLOWED);
        }
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // the terms were accepted on an earlier start (the guide then starts the app's services)
        MainApplication.Companion.getMInstance().startInitAppThirdPart();
        // a fresh start of the app on a phone that has been on for a while: no click just before
        ReflectionHelpers.setStaticField(ClickUtil.class, "mLastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // the home screen keeps its pages until it is destroyed
        if (home != null) {
            home.destroy();
        }
    }

    @Test
    public void newPhoneShowsItsQrCodeAndReceivesFilesAndContacts() throws Exception {
        File notes = write("Documents/notes.txt", 3000);
        File report = write("Documents/report.pdf", 20000);
        Object oldPhone = connectOldPhone();
        TransferMainActivity transfer = start(TransferMainActivity.class);
        TextView connected = transfer.findViewById(R.id.tv_connect_desc);
        assertEquals(View.VISIBLE, connected.getVisibility());

        call(oldPhone, "send", Arrays.asList(notes.getPath(), report.getPath()),
                Arrays.asList("document", "document"), 0L, true);
        await("the progress screen shows", () -> progress(transfer) != null);
        await("the old phone is done", () -> states(oldPhone).contains("TransmitDoneSuccess"));
        await("the done screen opens", () -> transfer.isFinishing());

        TransferDoneActivity done = start(TransferDoneActivity.class);
        TextView title = done.findViewById(R.id.title_text);
        await("the result shows", () -> title.getText().toString().equals(done.getString(R.string.done_new_title)));
        // two files, two contacts and an event
        assertEquals(done.getString(R.string.done_content, "5", "23KB"),
                ((TextView) done.findViewById(R.id.text_content)).getText().toString());
        File received = new File(FilePathHelp.ROOT_FOLDER, "document/Documents");
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(received, "notes.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(new File(received, "report.pdf").toPath()));

        // what arrived, by type, then the files of one type
        done.findViewById(R.id.layout_detail).performClick();
        idle();
        RecyclerView types = fragment(done, TransferDoneTypeListFragment.class).requireView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList(done.getString(R.string.type_document), done.getString(R.string.type_contact),
                done.getString(R.string.type_calendar)), texts(types, R.id.text_name));
        types.getChildAt(0).performClick();
        idle();
        RecyclerView files = fragment(done, DoneNewFileListFragment.class).requireView().findViewById(R.id.list);
        await("the received files are listed", () -> {
            idle();
            return files.getChildCount() == 2;
        });
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), texts(files, R.id.text_name));
    }

    @Test
    public void oldPhoneDroppingMidFileEndsOnTheInterruptedDoneScreen() throws Exception {
        File report = write("Documents/report.pdf", 20000);
        Object oldPhone = connectOldPhone();
        TransferMainActivity transfer = start(TransferMainActivity.class);

        // the file is declared a byte longer than it is: the new phone waits for the rest
        call(oldPhone, "send", Collections.singletonList(report.getPath()), Collections.singletonList("document"), 1L, false);
        File received = new File(FilePathHelp.ROOT_FOLDER, "document/Documents/report.pdf");
        await("file data received", () -> received.length() == 20000);
        await("the progress screen shows", () -> progress(transfer) != null);
        // the old phone gives up its connection and does not come back
        peerCall(oldPhone, "cydalin.data.transfer.management.TransferManager", "onCancelConnect");

        await("the transfer screen gives up", () -> transfer.isFinishing());
        TransferDoneActivity done = start(TransferDoneActivity.class);
        TextView title = done.findViewById(R.id.title_text);
        await("the result shows", () -> title.getText().toString().equals(done.getString(R.string.done_new_title_fail)));
        assertEquals(done.getString(R.string.done_title_detail_fail),
                ((TextView) done.findViewById(R.id.title_detail_text)).getText().toString());
        TextView retry = done.findViewById(R.id.try_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(done.getString(R.string.reconnect), retry.getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_fail_detail).getVisibility());
    }

    /**
     * From the home screen: "new phone" opens the QR page, whose code names the group and the
     * port; an old phone connects to it and the transfer screen is next.
     */
    private Object connectOldPhone() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        idle();
        main.findViewById(R.id.connect_new).performClick();
        idle();
        ConnectActivity connect = start(ConnectActivity.class);
        ImageView code = connect.findViewById(R.id.image_code);
        await("the QR code shows", () -> code.getVisibility() == View.VISIBLE);

        JsonObject qr = JsonParser.parseString(decode(((BitmapDrawable) code.getDrawable()).getBitmap())).getAsJsonObject();
        String network = base64(qr.get("network").getAsString());
        assertTrue(network, network.startsWith("DIRECT-"));
        assertEquals(network, ((TextView) connect.findViewById(R.id.tv_wifi)).getText().toString());
        assertEquals("12345678", base64(qr.get("password").getAsString()));
        assertEquals("127.0.0.1", base64(qr.get("ip").getAsString()));
        assertEquals(8846, qr.get("port").getAsInt());
        assertTrue(qr.get("newPhone").getAsBoolean());
        assertTrue(qr.get("isPhoneTransfer").getAsBoolean());

        Object oldPhone = new PeerClassLoader(getClass().getClassLoader()).loadClass(TransferEnd.class.getName())
                .getConstructor(Context.class, String.class, boolean.class)
                .newInstance(app, "old" + System.nanoTime(), false);
        call(oldPhone, "connect");
        await("the old phone connects", () -> states(oldPhone).contains("ConnectSuccess"));
        await("the QR page moves on", () -> connect.isFinishing());
        return oldPhone;
    }

    /** Starts the next activity of this app that was started, which must be of the given class. */
    private <T extends Activity> T start(Class<T> cls) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            assertTrue("no " + cls.getSimpleName() + " started", intent != null);
        } while (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName()));
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The progress page of the transfer screen, once it shows. */
    private static ProgressFragment progress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProgressFragment && fragment.isVisible()) {
                return (ProgressFragment) fragment;
            }
        }
        return null;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static String base64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT));
    }

    private File write(String path, int size) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static Object call(Object target, String name, Object... args) {
        try {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(target, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
        throw new AssertionError("no method " + name);
    }

    /** Calls a method of the old phone's own instance of one of its Kotlin objects. */
    private static void peerCall(Object peer, String object, String name) throws Exception {
        call(peer.getClass().getClassLoader().loadClass(object).getField("INSTANCE").get(null), name);
    }

    @SuppressWarnings("unchecked")
    private static List<String> states(Object phone) {
        return (List<String>) call(phone, "states");
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
