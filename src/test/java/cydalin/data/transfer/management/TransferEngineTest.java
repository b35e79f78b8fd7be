/*
 * Runs the phone-to-phone transfer end to end and checks two parts of it directly. Each scenario
 * builds a receiving and a sending phone with phone(), joins them with connect(), drives them
 * through reflective call() and polls each phone's list of reported states with awaitState().
 * setUp registers the contacts and calendar authorities so that inserts made by the receiving side
 * can be read back with rows(). tearDown closes every phone that was created. holdMidFile() leaves
 * a transfer stalled one byte short of its end, and the cancel and link-loss tests start from that
 * point.
 */
package cydalin.data.transfer.management;

import static com.cydalin.mobiletrans.one.dev.Phone.call;
import static com.cydalin.mobiletrans.one.dev.Phone.states;
import static com.cydalin.mobiletrans.one.dev.Phone.write;
import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import cydalin.base.data.management.ProgressState;
import cydalin.base.data.management.TypeItem;
import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.bean.FileReceiveInfo;
import cydalin.data.transfer.management.bean.TransferInfoRequest;

/**
 * Two phones meet on 127.0.0.1: each runs in its own class loader (TransferEnd), so each has its
 * own TransferManager, ConstantInfo and socket managers, as two processes would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferEngineTest {

    static {
        // Read once when WifiHelp loads: the old phone connects to this machine.
        System.setProperty("mobiletrans.peer.host", "127.0.0.1");
    }

    /**
     * Holds every phone made by phone(), so tearDown can close them all; as an instance field it
     * starts empty in each test.
     */
    private final List<Object> mPhones = new ArrayList<>();

    @Before
    public void setUp() {
        // Both authorities are served by StandInProvider and registered before each test, so the
        // contacts and the event the new phone inserts can be queried by rows().
        Robolectric.setupContentProvider(StandInProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(StandInProvider.class, CalendarContract.AUTHORITY);
    }

    /**
     * Closes every phone's sockets, so the next test's new phone gets the port.
     */
    @After
    public void tearDown() {
        // Goes through call() because each phone's class comes from its own loader and cannot be
        // cast to this test's TransferEnd.
        for (Object phone : mPhones) {
            call(phone, "close");
        }
    }

    @Test
    public void oldPhoneSendsFilesContactsAndEventToNewPhone() throws Exception {
        // write() creates a source file of the given byte count at the given relative path; the
        // receiver keeps the path below the top folder under the type's folder, so
        // DCIM/Camera/photo.jpg arrives as image/Camera/photo.jpg.
        File photo = write("DCIM/Camera/photo.jpg", 20000);
        File clip = write("Movies/clip.mp4", 9000);
        File notes = write("Documents/notes.txt", 300);
        // The boolean marks the receiving side; connect() relies on the new phone opening its
        // group before the old phone connects.
        Object newPhone = phone("new", true);
        Object oldPhone = phone("old", false);
        connect(newPhone, oldPhone);

        // Paths and types are paired by position; the 0L keeps each file's declared length exact,
        // where holdMidFile passes 1L to leave the transfer short of its end.
        call(oldPhone, "send", Arrays.asList(photo.getPath(), clip.getPath(), notes.getPath()),
                Arrays.asList("image", "video", "document"), 0L, true);
        // await polls until the state shows up, so it does not matter which side finishes first.
        awaitState(newPhone, "TransmitDoneSuccess");
        awaitState(oldPhone, "TransmitDoneSuccess");

        // Each received copy must match its source byte for byte.
        String receive = (String) call(newPhone, "receiveFolder");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(receive, "image/Camera/photo.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(receive, "video/Movies/clip.mp4").toPath()));
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(receive, "document/Documents/notes.txt").toPath()));
        // The contacts and event are inserted after the files arrive, so their rows are polled:
        // two raw contacts and one event, matching the "type 3 2/2" and "type 6 1/1" records
        // below.
        await("contacts and event inserted", () -> rows(ContactsContract.RawContacts.CONTENT_URI, null).size() == 2
                && rows(ContactsContract.Data.CONTENT_URI, "data1").containsAll(Arrays.asList("Ada Lovelace", "Alan Turing"))
                && rows(CalendarContract.Events.CONTENT_URI, null).size() == 1);
        assertEquals(Collections.singletonList("Moving day"), rows(CalendarContract.Events.CONTENT_URI, "title"));

        // The record count only reaches nine some time after done, so it is polled before the list
        // is compared.
        call(newPhone, "done");
        // The record and a row for each of its five types and three files.
        await("transfer recorded", () -> ((List<?>) call(newPhone, "records")).size() == 9);
        // The six items are three files, two contacts and one event; each file type's row is
        // followed by one line for its file.
        assertEquals(Arrays.asList(
                "all 6/6 received",
                "type 0 1/1 received", "  photo.jpg ok",
                "type 1 1/1 received", "  clip.mp4 ok",
                "type 2 1/1 received", "  notes.txt ok",
                "type 3 2/2 received",
                "type 6 1/1 received"), call(newPhone, "records"));
        // The finished transfer leaves no request to resume, and its detail and progress stored.
        await("request cleared", () -> ((List<?>) call(newPhone, "storedTransfer")).contains("requests=0"));
        // Copied once so the assertion message and containsAll check the same snapshot.
        List<?> stored = new ArrayList<>((List<?>) call(newPhone, "storedTransfer"));
        // Each detail line gives type, name and received/total bytes, e.g. photo.jpg at
        // 20000/20000, the size written at the start.
        assertTrue(stored.toString(), stored.containsAll(Arrays.asList("image photo.jpg 20000/20000",
                "video clip.mp4 9000/9000", "document notes.txt 300/300", "progress rows=1")));
    }

    @Test
    public void packagesReadBeforeThePeerClosesAreAllHandedOn() throws Exception {
        // Port 0 lets the system pick a free loopback port; a backlog of 1 is enough for the
        // single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket is passed unconnected; client.connect() below opens it to the server's
            // port.
            SocketClient client = new SocketClient("client", new Socket());
            client.setReader(new VarLengthPackageReader());
            // Synchronized because the read callback may run on a thread other than the test's.
            List<Integer> handedOn = Collections.synchronizedList(new ArrayList<>());
            CountDownLatch closed = new CountDownLatch(1);
            client.setPackageReadCallback((basePackage, socket) -> {
                // a receiver slower than the wire
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                handedOn.add(((VarLengthPackage) basePackage).getHeader().type);
            });
            // The test reads handedOn only after the close callback fires, so it requires all ten
            // packages to be handed on by the time the close is reported.
            client.setSocketClosedCallback(socket -> closed.countDown());
            assertTrue(client.connect("127.0.0.1", server.getLocalPort()));
            // the peer sends its last packages and closes at once
            try (Socket peer = server.accept()) {
                // Ten heartbeat packages with the body "{}" are written back to back, and leaving
                // the try block closes the peer at once.
                for (int i = 0; i < 10; i++) {
                    BasePackage last = ProtocolFactory.getBasePackage("{}", ProtocolConstants.TYPE_TRANSFER_HEART);
                    peer.getOutputStream().write(last.getPackageData(), 0, last.getPackageLength());
                }
            }
            // Bounded at ten seconds so a close that is never reported fails the test instead of
            // hanging it.
            assertTrue(closed.await(10, TimeUnit.SECONDS));
            assertEquals(Collections.nCopies(10, ProtocolConstants.TYPE_TRANSFER_HEART), handedOn);
        }
    }

    @Test
    public void cancelFromEitherSideEndsTheTransferOnBoth() throws Exception {
        // Each pass builds a new pair; index 0 is the new phone and index 1 the old one, in
        // holdMidFile's return order.
        for (boolean fromNewPhone : new boolean[]{true, false}) {
            Object[] phones = holdMidFile();
            call(phones[fromNewPhone ? 0 : 1], "cancel");
            for (Object phone : phones) {
                awaitState(phone, "TransmitFail");
                // A cancel ends in TransmitFail on both sides, with TransmitCancel somewhere in
                // each history.
                assertTrue(states(phone).toString(), states(phone).contains("TransmitCancel"));
            }
        }
    }

    @Test
    public void linkLostMidFileIsReportedAsFailed() throws Exception {
        Object[] phones = holdMidFile();
        // Only the new phone drops the link; the old phone must still notice the interruption.
        call(phones[0], "dropLink");
        for (Object phone : phones) {
            awaitState(phone, "TransmitInterrupt");
        }
        // No reconnect within ten seconds: the interruption counts as failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the looper has advanced ten seconds, each side must have turned the interruption
        // into a failure.
        for (Object phone : phones) {
            awaitState(phone, "TransmitFail");
            List<String> states = states(phone);
            assertTrue(states.toString(), states.contains("TransmitInterrupt"));
            // Tells a lost link apart from a cancel, which would leave TransmitCancel in the
            // history.
            assertFalse(states.toString(), states.contains("TransmitCancel"));
        }
    }

    @Test
    public void repeatedFinalProgressOfAFileCountsItOnce() throws Exception {
        // Declares one document of 300 bytes as the whole transfer, so finishing that one file
        // completes everything.
        TransferInfoRequest.TypeInfo typeInfo = new TransferInfoRequest.TypeInfo();
        typeInfo.type = "document";
        typeInfo.count = 1;
        typeInfo.length = 300;
        TransferInfoRequest request = new TransferInfoRequest();
        request.length = 300;
        request.list = Collections.singletonList(typeInfo);
        TransferProgressHelp help = TransferProgressHelp.getInstance();
        // Clears whatever earlier use of the instance returned by getInstance() left behind.
        help.resetProgress();
        // Room refuses the main thread, where the test runs.
        FutureTask<Void> start = new FutureTask<>(() -> help.onTransferStart(RuntimeEnvironment.getApplication(), request, null), null);
        new Thread(start).start();
        // get() blocks until onTransferStart has finished on the other thread and rethrows any
        // failure it raised.
        start.get();

        // A final progress for file 1, with end and progress equal to its 300-byte length.
        FileReceiveInfo done = new FileReceiveInfo();
        done.id = 1;
        done.type = "document";
        done.length = 300;
        done.end = 300;
        done.progress = 300;
        help.onTransferProgress(RuntimeEnvironment.getApplication(), done);
        // The same final progress arrives twice; the file must still count once, so completeCount
        // is 1, not 2.
        help.onTransferProgress(RuntimeEnvironment.getApplication(), done);

        // The all-types item must show one file of one complete and a Success state.
        TypeItem all = help.getAllItem();
        assertEquals(all.toString(), 1, all.completeCount);
        assertEquals(1, all.count);
        assertEquals(ProgressState.Success, all.state);
    }

    /**
     * Starts a transfer whose one file is declared a byte longer than it is: the new phone has
     * written what came and waits for the rest.
     */
    private Object[] holdMidFile() throws Exception {
        // 20000 bytes, which the receiver is awaited to have written in full.
        File file = write("Documents/report.pdf", 20000);
        Object newPhone = phone("new", true);
        Object oldPhone = phone("old", false);
        connect(newPhone, oldPhone);
        call(oldPhone, "send", Collections.singletonList(file.getPath()), Collections.singletonList("document"), 1L, false);
        File received = new File((String) call(newPhone, "receiveFolder"), "document/Documents/report.pdf");
        // The file already holds every byte that was sent, yet both sides must still report
        // Transmitting while they wait for the declared extra byte.
        await("file data received", () -> received.length() == 20000);
        awaitState(newPhone, "Transmitting");
        awaitState(oldPhone, "Transmitting");
        return new Object[]{newPhone, oldPhone};
    }

    /**
     * openGroup on the new phone comes first so the old phone has something to connect to; both
     * sides must reach ConnectSuccess before any sending.
     */
    private void connect(Object newPhone, Object oldPhone) throws Exception {
        call(newPhone, "openGroup");
        call(oldPhone, "connect");
        awaitState(newPhone, "ConnectSuccess");
        awaitState(oldPhone, "ConnectSuccess");
    }

    /**
     * A new PeerClassLoader per phone loads TransferEnd apart from the test's loader, so each
     * phone's static state is its own; System.nanoTime() keeps two phone names from matching.
     */
    private Object phone(String name, boolean newPhone) throws Exception {
        Class<?> end = new PeerClassLoader(getClass().getClassLoader()).loadClass(TransferEnd.class.getName());
        Object phone = end.getConstructor(Context.class, String.class, boolean.class)
                .newInstance(RuntimeEnvironment.getApplication(), name + System.nanoTime(), newPhone);
        mPhones.add(phone);
        return phone;
    }

    /**
     * On a timeout the error is rethrown with the phone's states appended, so a failure shows how
     * far that side got.
     */
    private static void awaitState(Object phone, String state) {
        try {
            await(state, () -> states(phone).contains(state));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (states " + states(phone) + ")");
        }
    }


    /**
     * One column of every row of a stand-in provider table (with a null column, just the row count
     * matters).
     */
    private static List<String> rows(Uri uri, String column) {
        // With a null column the projection is null and each row adds "", so the list size is the
        // row count.
        List<String> values = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, column == null ? null : new String[]{column}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Column 0 is the single requested column.
                values.add(column == null ? "" : cursor.getString(0));
            }
        }
        return values;
    }
}
