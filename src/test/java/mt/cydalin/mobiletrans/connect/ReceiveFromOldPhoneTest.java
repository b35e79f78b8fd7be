/*
 * Runs the new phone's receive path end to end. NewPhone brings up the app with permissions
 * granted, the QR page is opened from the home screen, and its code is decoded and checked. An old
 * phone, loaded in its own class loader, then connects over 127.0.0.1. One test sends two
 * documents and follows the progress screen to the done screen, comparing received bytes and the
 * listed types and files. The other cuts the old phone off mid-file and checks the interrupted
 * done screen. Each started activity is taken in order with NewPhone.start, and the main looper is
 * idled by hand after clicks.
 */
package mt.cydalin.mobiletrans.connect;

import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static com.cydalin.mobiletrans.one.dev.Phone.call;
import static mt.cydalin.mobiletrans.connect.NewPhone.idle;
import static com.cydalin.mobiletrans.one.dev.Phone.states;
import static com.cydalin.mobiletrans.one.dev.Phone.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cydalin.data.transfer.management.FilePathHelp;
import cydalin.data.transfer.management.TransferEnd;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.send.TransferMainActivity;
import mt.cydalin.mobiletrans.send.progress.DoneNewFileListFragment;
import mt.cydalin.mobiletrans.send.progress.ProgressFragment;
import mt.cydalin.mobiletrans.send.progress.TransferDoneActivity;
import mt.cydalin.mobiletrans.send.progress.TransferDoneTypeListFragment;

import com.cydalin.mobiletrans.one.dev.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 3 from the home screen: the new phone creates its group, shows the QR code and receives from
 * an old phone on 127.0.0.1 (the engine tests' TransferEnd, in its own class loader), through the
 * progress screen to the done screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.HostWifiP2pManager.class)
public class ReceiveFromOldPhoneTest {

    private NewPhone phone;

    @Before
    public void setUp() {
        // A fresh NewPhone per test, because its constructor prepares the application state that
        // each run relies on.
        phone = new NewPhone();
    }

    @After
    public void tearDown() throws InterruptedException {
        // close destroys the home screen that openQrPage built, so the next test starts from its
        // own.
        phone.close();
    }

    @Test
    public void newPhoneShowsItsQrCodeAndReceivesFilesAndContacts() throws Exception {
        // write creates a source file of the given byte size under a relative path. That path is
        // kept on the receiving side, as the document/Documents folder checked below shows.
        File notes = write("Documents/notes.txt", 3000);
        File report = write("Documents/report.pdf", 20000);
        Object oldPhone = connectOldPhone();
        TransferMainActivity transfer = phone.start(TransferMainActivity.class);
        TextView connected = transfer.findViewById(R.id.tv_connect_desc);
        assertEquals(View.VISIBLE, connected.getVisibility());

        // 0L declares no extra length, unlike the 1L of the interrupted test, so this transfer can
        // complete.
        call(oldPhone, "send", Arrays.asList(notes.getPath(), report.getPath()),
                Arrays.asList("document", "document"), 0L, true);
        // The waits follow the transfer in order: the progress page shows, the old phone records
        // TransmitDoneSuccess, then TransferMainActivity finishes to open the done screen.
        await("the progress screen shows", () -> NewPhone.progress(transfer) != null);
        await("the old phone is done", () -> states(oldPhone).contains("TransmitDoneSuccess"));
        await("the done screen opens", () -> transfer.isFinishing());

        TransferDoneActivity done = phone.start(TransferDoneActivity.class);
        TextView title = done.findViewById(R.id.title_text);
        // The title is awaited because the done screen fills in its result after setup. The size
        // shown next is 3000 + 20000 = 23000 bytes, which reads as 23KB.
        await("the result shows", () -> title.getText().toString().equals(done.getString(R.string.done_new_title)));
        // two files, two contacts and an event
        assertEquals(done.getString(R.string.done_content, "5", "23KB"),
                ((TextView) done.findViewById(R.id.text_content)).getText().toString());
        // Received files land under ROOT_FOLDER, in a folder named by the type sent, followed by
        // the source's relative folder.
        File received = new File(FilePathHelp.ROOT_FOLDER, "document/Documents");
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(received, "notes.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(new File(received, "report.pdf").toPath()));

        // what arrived, by type, then the files of one type
        done.findViewById(R.id.layout_detail).performClick();
        // Idling runs the main-looper work the click queued, so the type list fragment exists
        // before it is looked up.
        idle();
        RecyclerView types = fragment(done, TransferDoneTypeListFragment.class).requireView().findViewById(R.id.recycler_view);
        // Rows are read in child order, so this also checks that documents come before contacts
        // and calendar.
        assertEquals(Arrays.asList(done.getString(R.string.type_document), done.getString(R.string.type_contact),
                done.getString(R.string.type_calendar)), texts(types, R.id.text_name));
        // Child 0 is the document row, as the assertion above established.
        types.getChildAt(0).performClick();
        idle();
        RecyclerView files = fragment(done, DoneNewFileListFragment.class).requireView().findViewById(R.id.list);
        // Each poll idles the main looper first, so queued updates reach the RecyclerView before
        // its children are counted.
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
        TransferMainActivity transfer = phone.start(TransferMainActivity.class);

        // the file is declared a byte longer than it is: the new phone waits for the rest
        call(oldPhone, "send", Collections.singletonList(report.getPath()), Collections.singletonList("document"), 1L, false);
        // Once all 20000 real bytes are on disk, the new phone is still waiting for the one
        // declared extra byte, so the transfer stays open.
        File received = new File(FilePathHelp.ROOT_FOLDER, "document/Documents/report.pdf");
        await("file data received", () -> received.length() == 20000);
        await("the progress screen shows", () -> NewPhone.progress(transfer) != null);
        // a progress report from the transfer thread reaches the shown list on the main thread
        ProgressFragment progress = NewPhone.progress(transfer);
        RecyclerView.Adapter<?> rows = ((RecyclerView) progress.requireView().findViewById(R.id.recycler_view)).getAdapter();
        int shown = rows.getItemCount();
        assertTrue(shown > 0);
        // onChange is called from a plain thread, as the transfer thread would call it. The count
        // is checked right after join, without idling the main looper, so an empty report must not
        // have changed the shown rows from the calling thread.
        Thread reporter = new Thread(() -> progress.onChange(new ArrayList<>()));
        reporter.start();
        reporter.join();
        assertEquals(shown, rows.getItemCount());
        // the old phone gives up its connection and does not come back
        NewPhone.peerCall(oldPhone, "cydalin.data.transfer.management.TransferManager", "onCancelConnect");

        // After onCancelConnect the old phone does not reconnect, so the transfer screen finishes
        // on its own and the done screen opens in its failure form.
        await("the transfer screen gives up", () -> transfer.isFinishing());
        TransferDoneActivity done = phone.start(TransferDoneActivity.class);
        TextView title = done.findViewById(R.id.title_text);
        await("the result shows", () -> title.getText().toString().equals(done.getString(R.string.done_new_title_fail)));
        assertEquals(done.getString(R.string.done_title_detail_fail),
                ((TextView) done.findViewById(R.id.title_detail_text)).getText().toString());
        TextView retry = done.findViewById(R.id.try_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(done.getString(R.string.reconnect), retry.getText().toString());
        // The retry button reading "reconnect" and the visible failure detail panel mark the
        // interrupted result.
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_fail_detail).getVisibility());
    }

    /**
     * From the home screen: "new phone" opens the QR page, whose code names the group and the
     * port; an old phone connects to it and the transfer screen is next.
     */
    private Object connectOldPhone() throws Exception {
        // openQrPage returns only once the QR image is visible, so its drawable already holds the
        // generated code.
        ConnectActivity connect = phone.openQrPage();
        ImageView code = connect.findViewById(R.id.image_code);
        // The code's text is JSON. Its network, password and ip fields are Base64 text, while port
        // and the two flags are plain values.
        JsonObject qr = JsonParser.parseString(decode(((BitmapDrawable) code.getDrawable()).getBitmap())).getAsJsonObject();
        String network = base64(qr.get("network").getAsString());
        // Wi-Fi Direct group names start with DIRECT-, and the decoded name must match the one
        // shown on the page.
        assertTrue(network, network.startsWith("DIRECT-"));
        assertEquals(network, ((TextView) connect.findViewById(R.id.tv_wifi)).getText().toString());
        // The password must equal the one in the view model's group, so the QR code and the group
        // actually made agree.
        assertEquals(new ViewModelProvider(connect).get(CreateGroupViewModel.class).getWifiGroup().getValue().password,
                base64(qr.get("password").getAsString()));
        assertEquals("127.0.0.1", base64(qr.get("ip").getAsString()));
        assertEquals(8846, qr.get("port").getAsInt());
        assertTrue(qr.get("newPhone").getAsBoolean());
        assertTrue(qr.get("isPhoneTransfer").getAsBoolean());

        // The old phone is a TransferEnd built in a separate class loader, so it is driven only by
        // reflection through call and states.
        Object oldPhone = phone.oldPhone(TransferEnd.class);
        // connect returns once the old phone has recorded ConnectSuccess and the QR page is
        // finishing.
        NewPhone.connect(oldPhone, "connect", connect);
        return oldPhone;
    }

    /**
     * Returns the first top-level fragment that is an instance of cls. It fails the test instead
     * of returning null, so a missing page is reported by name.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Reads only attached child views, so any row not laid out is left out of the list.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Copies the ARGB pixels row by row, using a stride equal to the width, as the input for the
     * ZXing luminance source.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the bitmap is the generated code itself: read it as a pure code
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Decodes with Base64.DEFAULT and turns the bytes into text with the platform default charset.
     */
    private static String base64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT));
    }
}
