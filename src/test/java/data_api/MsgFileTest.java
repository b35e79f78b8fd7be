/*
 * Tests MsgFile's queue of stored messages. store() appends lines of the form time,base64 to the
 * open file; roll_file turns the file into a .snd file that pending() counts; process_msgs posts
 * pending files to the server, and check_drop discards old or oversized ones. A last test checks
 * that Zip.decompress returns cut-off input unchanged and does not hang.
 */
package data_api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class MsgFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * A new MsgFile per test; setUp opens it and tearDown closes it.
     */
    private final MsgFile file = new MsgFile();

    @Before
    public void setUp() throws Exception {
        server.start();
        Config.init();
        Config.load_default();
        Config.set("ROOT_DIR", tmp.getRoot().getPath() + "/");
        String url = server.url("/").toString();
        Config.set("CONF_URL", url.substring(0, url.length() - 1));
        // Opened only after ROOT_DIR points at the temporary folder.
        file.open();
    }

    @After
    public void tearDown() throws Exception {
        file.close();
        server.shutdown();
    }

    private void store(String msg) throws Exception {
        // Writes one line: the current UTC time, a comma, the base64 of the message, then a
        // newline.
        file.fp().write((Util.get_utc_time() + "," + Util.fencode_bs64(msg) + "\n").getBytes());
    }

    private int pending() {
        // Counts the .snd files waiting in the temporary folder.
        return tmp.getRoot().list((dir, name) -> name.endsWith(".snd")).length;
    }

    @Test
    public void storedMessagesAreSentOnceTheServerTakesThem() throws Exception {
        store("{\"a\":\"1\"}");
        store("{\"b\":\"2\"}");
        // Both stored messages are rolled into one file, so pending() counts 1.
        file.roll_file(10);
        // The 503 makes the first process_msgs return false and keep the file; the empty 200 lets
        // the second send it and remove it.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse());

        assertFalse(file.process_msgs(false));
        assertEquals(1, pending());
        assertTrue(file.process_msgs(false));
        assertEquals(0, pending());

        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/data?dtype=data", request.getPath());
        assertEquals("deflate", request.getHeader("Content-Encoding"));
        // The body is the decoded messages joined by a newline, deflated, with no trailing
        // newline.
        assertEquals("{\"a\":\"1\"}\n{\"b\":\"2\"}", new String(Zip.decompress(request.getBody().readByteArray()), "UTF-8"));
    }

    @Test
    public void oldAndOversizedMessagesAreDropped() throws Exception {
        store("{\"old\":\"1\"}");
        file.roll_file(10);
        File old = tmp.getRoot().listFiles((dir, name) -> name.endsWith(".snd"))[0];
        // Backdates the first file by 8 days, 8 × 24 × 3600 × 1000 = 691,200,000 ms.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
        store("{\"new\":\"1\"}");
        file.roll_file(10);

        // The first call drops the backdated file and returns true; the second finds nothing old
        // and returns false.
        assertTrue(file.check_drop());
        assertFalse(old.exists());
        assertEquals(1, pending());
        assertFalse(file.check_drop());

        // Lowering max_ to 10 makes the remaining file oversized, so it is dropped as well.
        file.max_ = 10;
        assertTrue(file.check_drop());
        assertEquals(0, pending());
    }

    @Test
    public void truncatedCompressedDataComesBackUnchanged() throws Exception {
        byte[] packed = Zip.compress("{\"a\":\"1\"}\n{\"b\":\"2\"}".getBytes("UTF-8"));
        // Two bytes are cut from the compressed data, so it ends before it is complete.
        byte[] cut = Arrays.copyOf(packed, packed.length - 2);

        // Robolectric's @Test(timeout) only interrupts the test thread, which cannot stop a busy
        // loop, so the call runs on a daemon thread and a hang fails the wait instead.
        FutureTask<byte[]> task = new FutureTask<>(() -> Zip.decompress(cut));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        // The expected result is the cut input itself, returned within five seconds.
        assertArrayEquals(cut, task.get(5, TimeUnit.SECONDS));
    }
}
