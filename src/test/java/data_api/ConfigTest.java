/*
 * Tests how Config saves, reloads and fetches its settings, with a MockWebServer for the server.
 * setUp points HttpClient.CONF_SVR_URL at the server, resets Config and roots it in a temporary
 * folder. One test saves to sdk.cf and reloads with no request sent; the other has no saved file,
 * so the settings come from the server after one failed attempt.
 */
package data_api;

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
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        String url = server.url("/").toString();
        // Drops the final '/' that url() adds, so paths such as /v1/conf join onto it without a
        // double slash.
        HttpClient.CONF_SVR_URL = url.substring(0, url.length() - 1);
        Config.init();
        // ROOT_DIR ends with '/' so sdk.cf is created directly in the temporary folder.
        Config.set("ROOT_DIR", tmp.getRoot().getPath() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void savedConfigIsEncryptedAndReadBackWithoutAskingTheServer() throws Exception {
        Config.load_default();
        Config.set("SEND_GAP", "10");
        // With CONF_UPD_TIME set to the current time, the reload below is expected to use the
        // saved file and send no request.
        Config.set("CONF_UPD_TIME", Util.get_utc_time());
        Config.save_conf(true);
        String saved = new String(Files.readAllBytes(new File(tmp.getRoot(), "sdk.cf").toPath()));
        // The key name must not appear in the saved file as plain text.
        assertFalse(saved.contains("SEND_GAP"));

        // Resetting Config before the reload means the value 10 can only come from the file.
        Config.init();
        Config.set("ROOT_DIR", tmp.getRoot().getPath() + "/");
        assertEquals(0, Config.init_conf());
        // The value is read back as an int from the string "10".
        assertEquals(10, Config.get_int("SEND_GAP"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void withoutSavedConfigItComesFromTheServer() throws Exception {
        // Each field is set to its key plus "1", e.g. uid becomes uid1, so the request body can be
        // checked.
        BaseInfo.init();
        for (String key : new String[]{"uid", "pid", "did", "pver", "tid", "BRAND", "modver", "plang", "ostype",
                "osver", "tinstall", "uip", "osbit", "oslang"}) {
            BaseInfo.set(key, key + "1");
        }
        // The first response is a 500, so the first init_conf returns DATA_SERVER_RET; the second
        // call gets the config and returns 0.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"conf\":{\"SEND_GAP\":\"30\",\"COLLECT_WAY\":\"real\"}}}"));

        assertEquals(DataApi.DATA_SERVER_RET, Config.init_conf());
        assertEquals(0, Config.init_conf());

        // The first recorded request is the failed attempt and is skipped.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/conf", request.getPath());
        assertTrue(request.getBody().readUtf8().startsWith("uid=uid1&pid=pid1&client_sign=did1"));
        assertEquals(30, Config.get_int("SEND_GAP"));
        // The server sent "real"; Config stores it as "REAL".
        assertEquals("REAL", Config.get_str("COLLECT_WAY"));
        assertTrue(new File(tmp.getRoot(), "sdk.cf").exists());
    }
}
