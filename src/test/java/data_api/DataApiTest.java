/*
 * Runs DataApi from init to stop against a MockWebServer. Three responses are queued, for the
 * config fetch, the init report and the final data post, and the test checks that the requests
 * arrive in that order, inflating their bodies with Zip. The event is expected to wait in msg.dat
 * and be posted only when data_stop runs.
 */
package data_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class DataApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String body(RecordedRequest request) throws Exception {
        return new String(Zip.decompress(request.getBody().readByteArray()), "UTF-8");
    }

    @Test
    public void eventsReachTheServerAfterInitAndAtStop() throws Exception {
        // Responses are served in order: the config with SEND_GAP, then empty ones for the init
        // report and the data post.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"conf\":{\"SEND_GAP\":\"10\"}}}"));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        server.start();
        String url = server.url("/").toString();
        // The trailing '/' is dropped so the client's paths join directly onto the base URL.
        HttpClient.CONF_SVR_URL = url.substring(0, url.length() - 1);

        assertEquals(DataApi.DATA_SUCESS, DataApi.data_init(tmp.getRoot().getPath(), "MobileTrans"));
        assertEquals(DataApi.DATA_SUCESS, DataApi.data_base_info("tid", 8156, "1.0", 8, "127.0.0.1", "en", "Android",
                "15", 64, "en", 0, "", ""));
        assertEquals(DataApi.DATA_SUCESS, DataApi.data_event("Transfer", "Start", "phone", 0));

        assertEquals("/v1/conf", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // The second request must carry the init report, with dtype init in its inflated body.
        assertTrue(body(server.takeRequest(10, TimeUnit.SECONDS)).contains("\"dtype\":\"init\""));
        // the event is kept in the message file until the end
        File msgs = new File(tmp.getRoot(), "msg.dat");
        // Waits up to 50 × 100 ms = 5 seconds for msg.dat to get content, so stop finds the event
        // stored.
        for (int i = 0; i < 50 && msgs.length() == 0; i++) {
            Thread.sleep(100);
        }
        // The 5000 passed to data_stop matches the 5-second wait above.
        DataApi.data_stop(5000);

        RecordedRequest last = server.takeRequest(10, TimeUnit.SECONDS);
        // The stored event goes out as a data post containing its act value.
        assertEquals("/v1/data?dtype=data", last.getPath());
        assertTrue(body(last).contains("\"act\":\"Start\""));
    }
}
