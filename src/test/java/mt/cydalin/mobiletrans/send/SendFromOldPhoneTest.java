/*
 * Drives the old-phone send flow under Robolectric, from the home screen through selection,
 * payment or trial, and the connection, to a peer phone in the same JVM. Each flow test first
 * writes its photos, then goes through openSelection, which leaves the selection activity whose
 * rows row reads as text such as "3/3 ...". setUp grants every requested permission, registers
 * fake providers holding one contact and no photos, and clears the selection and scan state. Peers
 * made by peer go into peers, and tearDown closes them before this phone cancels and resets its
 * TransferManager. await waits on a condition, and idle runs the main looper's queued tasks so
 * that clicks take effect.
 */
package mt.cydalin.mobiletrans.send;

import static com.cydalin.mobiletrans.one.dev.Phone.call;
import static com.cydalin.mobiletrans.one.dev.Phone.shows;
import static com.cydalin.mobiletrans.one.dev.Phone.states;
import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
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
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.CameraScan;

import cydalin.android.data.management.DataScanManager;
import cydalin.android.data.management.TableProvider;
import cydalin.base.data.management.TransferType;
import cydalin.common.utils.FileUtils;
import cydalin.common.utils.TimeUtil;
import cydalin.data.transfer.management.PeerClassLoader;
import cydalin.data.transfer.management.TransferEnd;
import cydalin.data.transfer.management.TransferManager;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.connect.ConnectActivity;
import mt.cydalin.mobiletrans.connect.ConnectWaitActivity;
import mt.cydalin.mobiletrans.connect.fragment.PhoneTransQrCodeFragment;
import mt.cydalin.mobiletrans.connect.fragment.ScanCodeFragment;
import mt.cydalin.mobiletrans.send.select.GridSelectFragment;
import mt.cydalin.mobiletrans.send.select.ViewModelFactory;

import com.cydalin.mobiletrans.one.dev.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 4 from the home screen: the old phone lists its data, the user picks what to send, the
 * purchase gate or the 20-item trial decides whether it goes on, the old phone connects from the
 * receiver's QR code (a new phone on 127.0.0.1: the engine tests' TransferEnd in its own class
 * loader) and sends; to an iPhone it serves the QR code itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.HostWifiP2pManager.class)
public class SendFromOldPhoneTest {

    private Application app;
    /**
     * The media provider's database: photos inserts a row per written file into its
     * external_images_media table, so the scan can list it.
     */
    private TableProvider media;
    private ActivityController<MainActivity> home;
    /**
     * Each peer made by peer is kept here so tearDown can close it after every test.
     */
    private final List<Object> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // Grants every permission the manifest requests, so the screens find each permission
        // already granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // All-files access is an app op, not a runtime permission, so the grant above does not
        // cover it and it is allowed here separately.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        Phone.installProviders(app);
        Phone.wifiDirect(app);
        // the terms were accepted on an earlier start (the guide then starts the app's services)
        MainApplication.Companion.getMInstance().startInitAppThirdPart();
        // the phone's media, contacts and calendar providers
        media = TableProvider.register("media", Phone.MEDIA);
        // One raw contact with one name row, which is why the contact row is expected to read 1/1
        // in the first test.
        TableProvider contacts = TableProvider.register("com.android.contacts", TableProvider.CONTACTS);
        contacts.db.execSQL("insert into raw_contacts (_id, contact_id, account_type) values (1, 1, 'local')");
        contacts.db.execSQL("insert into data (data1, data2, data3, raw_contact_id, mimetype) values ('Ann Lee', 'Ann', 'Lee', 1, ?)",
                new Object[]{"vnd.android.cursor.item/name"});
        TableProvider.register("com.android.calendar", TableProvider.CALENDAR);
        // a new process: no selection, no scan and no last click left over from an earlier test
        Phone.resetLastClick();
        ViewModelFactory.Companion.getHashMapViewModel().clear();
        DataScanManager.getInstance().emptyData();
    }

    @After
    public void tearDown() {
        // Peers are closed before this phone cancels its own connection and resets its manager.
        for (Object peer : peers) {
            call(peer, "close");
        }
        // the user leaves: this phone ends its connection, as the wait screen's cancel does
        TransferManager.INSTANCE.onCancelConnect();
        TransferManager.INSTANCE.onReset(app);
        // home is set only by openSelection, and the closed-screen test never calls it, so it can
        // be null here.
        if (home != null) {
            home.destroy();
        }
    }

    @Test
    public void oldPhoneSendsTheTrialPhotosItPicksToANewAndroidPhone() throws Exception {
        // Three photos of 5000, 5001 and 5002 bytes, written under DCIM/Camera and listed in the
        // media table.
        List<File> photos = photos(3);
        SendDataTypeSelectActivity select = openSelection(R.id.ll_choose_android);
        // the scan lists what the providers and the files hold, everything selected
        await("the photos are listed", () -> row(select, TransferType.Image).startsWith("3/3"));
        assertTrue(row(select, TransferType.Contact), row(select, TransferType.Contact).startsWith("1/1"));

        // openTrial deselects every image first, so the only selected items are the two checkboxes
        // clicked below.
        GridSelectFragment trial = openTrial(select);
        RecyclerView grid = trial.requireView().findViewById(R.id.list);
        // Grid children 0 and 2 are checked, the first and third photos, which is why exactly 2
        // files are expected at the receiver.
        grid.getChildAt(0).findViewById(R.id.image_checkbox).performClick();
        grid.getChildAt(2).findViewById(R.id.image_checkbox).performClick();
        trial.requireView().findViewById(R.id.btn_send).performClick();
        ConnectActivity connect = Phone.start(app, ConnectActivity.class);

        // true makes the peer a new Android phone; the iPhone test passes false.
        Object newPhone = peer(true);
        call(newPhone, "openGroup");
        // the receiver's QR code, as its screen encodes it: this machine, port 8846
        JsonObject qr = new JsonObject();
        // Text fields are Base64 with NO_WRAP via base64, while port, newPhone and wifiType stay
        // plain values, matching what the iPhone test reads back from the app's own code.
        qr.addProperty("device_name", base64("Pixel"));
        qr.addProperty("ip", base64("127.0.0.1"));
        qr.addProperty("network", base64("DIRECT-ab-Pixel"));
        qr.addProperty("password", base64("12345678"));
        qr.addProperty("newPhone", true);
        qr.addProperty("port", 8846);
        qr.addProperty("wifiType", 2);
        // handed on as the camera's analyzer hands on what it decoded
        ScanCodeFragment scanner = fragment(connect, ScanCodeFragment.class);
        // Going through the callback interface checks at compile time that ScanCodeFragment
        // implements it; the AnalyzeResult carries no image, only the one JSON string.
        CameraScan.OnScanResultCallback<List<? extends String>> scan = scanner;
        scan.onScanResultCallback(new AnalyzeResult<List<? extends String>>(null, Collections.singletonList(qr.toString())));
        ConnectWaitActivity wait = Phone.start(app, ConnectWaitActivity.class);
        // the host has joined the receiver's network
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(joined);
        await("the new phone is connected", () -> states(newPhone).contains("ConnectSuccess"));
        await("the wait screen moves on", wait::isFinishing);
        // the connect time reported is the wait's own (seconds), not the time since 1970
        File log = new File(FileUtils.getStorageLogDir(), TimeUtil.getFormatDate() + ".txt");
        // connectTime keeps the last match in the log, so an earlier entry from the same day does
        // not hide the latest report.
        await("the connect time is reported", () -> connectTime(log) != null);
        assertNotEquals("1m+", connectTime(log));
        Phone.start(app, TransferMainActivity.class);

        await("the new phone has received", () -> states(newPhone).contains("TransmitDoneSuccess"));
        // The peer names its receive folder through its receiveFolder method, and the images are
        // expected under image/Camera inside it.
        File[] received = new File((String) call(newPhone, "receiveFolder"), "image/Camera").listFiles();
        assertEquals(2, received.length);
        // Each received file is matched by name to its source in DCIM/Camera and must be
        // byte-identical; because every photo has a different size, a swapped file would fail.
        for (File file : received) {
            assertArrayEquals(Files.readAllBytes(new File(photos.get(0).getParentFile(), file.getName()).toPath()),
                    Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void moreThan20TrialPhotosStopAtTheOverPayDialogAndOnlyAPurchaseGoesOn() throws Exception {
        // 21 photos, one more than the trial's 20-item limit once all of them are selected.
        photos(21);
        SendDataTypeSelectActivity select = openSelection(R.id.ll_choose_android);
        await("the photos are listed", () -> row(select, TransferType.Image).startsWith("21/21"));

        GridSelectFragment trial = openTrial(select);
        trial.requireView().findViewById(R.id.select_all).performClick();
        trial.requireView().findViewById(R.id.btn_send).performClick();
        idle();
        // No activity started after the send click: the flow stops at the dialog checked next.
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog overPay = ShadowDialog.getLatestDialog();
        assertTrue(overPay.isShowing());
        // its button leads back to the selection, to buy
        overPay.findViewById(R.id.btn_ok).performClick();
        idle();
        // The cast holds only if, after the dialog's button, the container again holds the
        // selection fragment rather than the trial grid.
        SendDataTypeSelectFragment selection = (SendDataTypeSelectFragment)
                select.getSupportFragmentManager().findFragmentById(R.id.container);

        // unpaid, with no store on this host: the gate says so and nothing goes on
        selection.requireView().findViewById(R.id.select_done_button).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.bill_error_dialog)));

        // the test plays the store: its answer to the price query, then the purchase
        ReflectionHelpers.setField(selection, "mSkuDetailsList", Phone.prices());
        selection.onPurchasesUpdated(Phone.purchase());
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
        // Besides the target class, the started intent must ask ConnectActivity for its capture
        // mode through SHOW_CAPTURE.
        assertTrue(next.getBooleanExtra(ConnectActivity.SHOW_CAPTURE, false));
    }

    @Test
    public void toAnIPhoneTheOldPhoneShowsItsQrCodeAndServesThePeer() throws Exception {
        photos(1);
        // The iPhone target; the whole listed selection goes through the purchase, with no trial
        // grid.
        SendDataTypeSelectActivity select = openSelection(R.id.ll_choose_iphone);
        await("the photos are listed", () -> row(select, TransferType.Image).startsWith("1/1"));
        SendDataTypeSelectFragment selection = (SendDataTypeSelectFragment)
                select.getSupportFragmentManager().findFragmentById(R.id.container);
        selection.requireView().findViewById(R.id.select_done_button).performClick();
        idle();
        ReflectionHelpers.setField(selection, "mSkuDetailsList", Phone.prices());
        selection.onPurchasesUpdated(Phone.purchase());
        ConnectActivity connect = Phone.start(app, ConnectActivity.class);
        // fragment throws an AssertionError when no such fragment is present, so this checks that
        // ConnectActivity shows the QR page for an iPhone.
        fragment(connect, PhoneTransQrCodeFragment.class);
        ImageView code = connect.findViewById(R.id.image_code);
        await("the QR code shows", () -> code.getVisibility() == View.VISIBLE && code.getDrawable() instanceof BitmapDrawable);
        // The shown bitmap is decoded with ZXing; its JSON uses the same Base64 ip and plain port
        // fields as the receiver's code built in the first test.
        JsonObject qr = JsonParser.parseString(decode(((BitmapDrawable) code.getDrawable()).getBitmap())).getAsJsonObject();
        assertEquals("127.0.0.1", new String(Base64.decode(qr.get("ip").getAsString(), Base64.DEFAULT)));
        assertEquals(8846, qr.get("port").getAsInt());

        // false: this peer plays an iPhone and connects to the code this phone serves.
        Object iPhone = peer(false);
        call(iPhone, "connect");
        await("the iPhone is connected", () -> states(iPhone).contains("ConnectSuccess"));
        await("the QR page moves on", connect::isFinishing);
        Phone.start(app, TransferMainActivity.class);
    }

    @Test
    public void aClosedTransferScreenNoLongerFollowsTheConnection() {
        // The transfer screen runs its whole lifecycle to destroy before anything drops.
        Robolectric.buildActivity(TransferMainActivity.class).setup().pause().stop().destroy();
        idle();
        // Counted after idling, so that only a toast caused by the cancel below could change the
        // count.
        int toasts = ShadowToast.shownToastCount();
        // the connection then drops: no screen is left to tell it
        TransferManager.INSTANCE.onCancelConnect();
        idle();
        // An unchanged count means the destroyed screen showed no toast for the dropped
        // connection.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Home screen, "old phone", then the given target in the bottom sheet. */
    private SendDataTypeSelectActivity openSelection(int target) {
        // Kept in the field so that tearDown destroys it.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper by one second, so that delayed posts from the home screen's
        // start have run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.get().findViewById(R.id.connect_old).performClick();
        idle();
        // The click opens a dialog, and the target id picks the Android or iPhone choice in it.
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        return Phone.start(app, SendDataTypeSelectActivity.class);
    }

    /**
     * No screen of this version leads to the trial (the billing dialog's trial button is gone):
     * the test clears the selection and opens the trial grid as the selection screen's goTrail does.
     */
    private GridSelectFragment openTrial(SendDataTypeSelectActivity select) {
        // image_all toggles the image row off; the check that the row starts with "0/" confirms
        // that nothing is selected before the grid opens.
        select.findViewById(R.id.image_all).performClick();
        assertTrue(row(select, TransferType.Image).startsWith("0/"));
        // The arguments pick the image type, the Camera bucket and the trial mode.
        GridSelectFragment trial = GridSelectFragment.newInstance("image", "Camera", "isTry");
        // Added to the back stack, so popping it brings back the fragment it replaced.
        select.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, trial, "FileSelect").addToBackStack(null).commit();
        idle();
        return trial;
    }

    private List<File> photos(int count) throws IOException {
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Size 5000 + i gives each photo a distinct length; i is also its date_modified.
            File file = Phone.write("DCIM/Camera/photo" + i + ".jpg", 5000 + i);
            // The row's path and size match the written file, so the scan lists the file with its
            // real length.
            media.db.execSQL("insert into external_images_media (_display_name, _data, _size, bucket_display_name, date_modified)"
                    + " values (?, ?, ?, 'Camera', ?)", new Object[]{file.getName(), file.getPath(), file.length(), i});
            photos.add(file);
        }
        return photos;
    }

    /** The selection text of a type's row, e.g. "3/3 items, 15 KB". */
    private String row(SendDataTypeSelectActivity select, TransferType type) {
        // Idles first, so that pending list updates are bound before the children are read.
        idle();
        RecyclerView list = select.findViewById(R.id.list);
        // Only child views currently laid out are searched; if no row's name matches, the result
        // is an empty string.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on their displayed name, the string resource that the TransferType
            // names.
            if (((TextView) row.findViewById(R.id.text_name)).getText().toString().equals(app.getString(type.nameId))) {
                return ((TextView) row.findViewById(R.id.text_content)).getText().toString();
            }
        }
        // An empty string makes the callers' startsWith checks fail, so their awaits keep waiting.
        return "";
    }

    /** A phone on 127.0.0.1 with its own TransferManager and socket managers. */
    private Object peer(boolean newPhone) throws Exception {
        // Loading through a PeerClassLoader gives the peer its own copies of the static managers;
        // its class is then not this loader's TransferEnd, so it is used only through call.
        Object peer = new PeerClassLoader(getClass().getClassLoader()).loadClass(TransferEnd.class.getName())
                .getConstructor(Context.class, String.class, boolean.class)
                .newInstance(app, "peer" + System.nanoTime(), newPhone);
        peers.add(peer);
        return peer;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment of the class that the support manager currently holds.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills the array row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the code is drawn with a one-module margin: read it as a pure code
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The bucket of the connect time that the analytics were last sent, as the app's log holds it. */
    private static String connectTime(File log) {
        // A matching line holds the event, then the bucket, then "--label"; the bucket is the text
        // in between.
        String event = "category--Qrcode_Connect_Time--action--";
        String bucket = null;
        try {
            // Later matches overwrite bucket; the result is null when nothing matched or the log
            // cannot be read yet, which keeps the await waiting.
            for (String line : Files.readAllLines(log.toPath())) {
                int at = line.indexOf(event);
                if (at >= 0) {
                    bucket = line.substring(at + event.length(), line.indexOf("--label", at));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return bucket;
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoded value on a single line with no line breaks; getBytes uses the
        // platform's default charset.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    private static void idle() {
        // Runs tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
