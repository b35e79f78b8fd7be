/*
 * Robolectric tests of remote transfer by key against one MockWebServer that answers both the
 * account API and the OSS object endpoint. The server's URL is put into the "mobiletrans.server"
 * system property before any test runs. Its dispatcher hands each request to the current test's
 * serve method, which keeps uploaded objects in a map so a later download by the same key gets the
 * same bytes back. A shadow of InetAddressUtils keeps "localhost" treated as a host name. setUp
 * grants permissions, clears settings and registers fake media and contacts providers. The tests
 * poll with Phone.await.
 */
package mt.cydalin.mobiletrans.remote;

import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.mobiletrans.one.dev.Phone;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cydalin.android.data.management.TableProvider;
import cydalin.common.utils.FilesManager;
import cydalin.web.file.transfer.TaskInfo;
import cydalin.web.file.transfer.TaskManager;
import cydalin.web.file.transfer.UploadTaskInfo;
import cydalin.web.file.transfer.data.SendFileTaskInfo;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.send.TransferSendFileActivity;
import mt.cydalin.mobiletrans.remote.send.TransferSendFilesFragment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.AfterClass;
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

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Job 11, remote transfer by key: the send page uploads a chosen file through the account API
 * and OSS (one local server plays both) and shows the transfer's key; the receive page downloads
 * the files of a key into the download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteTransferTest.HostInetAddressUtils.class)
public class RemoteTransferTest {

    /**
     * The host's test for an address literal. Robolectric's own resolves any name, which turns the
     * OSS endpoint "localhost" into an IP endpoint (path style with a Host header the code never
     * sets); on a phone it is a custom domain.
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class HostInetAddressUtils {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            if (address == null || !address.matches("[0-9.]+|.*:.*")) {
                return null;
            }
            try {
                return InetAddress.getByName(address);
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }

    /**
     * A six-digit key; the receive page enables its button for six digits but not for four, as
     * aWrongKeyIsReportedAsInvalid shows.
     */
    private static final String KEY = "482913";
    private static final byte[] CONTENT = "remote transfer by key\n".getBytes(StandardCharsets.UTF_8);

    /** The account API and OSS; the setting that names it is read when the app starts. */
    private static MockWebServer server;
    /** The running test, which serves the requests. */
    private static RemoteTransferTest current;

    private Application app;
    private TableProvider media;
    /** OSS objects the server holds, by path ("/uploadid/fileid": the endpoint names no bucket). */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private ActivityController<RemoteTransferHomeActivity> controller;
    /** The API refuses to create transfers (a server error). */
    private volatile boolean refuseTransfers;
    /** The form body of the last file-list lookup by key. */
    private volatile String lookup;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Requests arrive on the server's own threads, so the fields serve touches are
                // volatile or concurrent.
                return current.serve(request);
            }
        });
        server.start();
        // Set after start(), so the URL carries the real bound port.
        System.setProperty("mobiletrans.server", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        // Must be set before the app sends any request, or the dispatcher would serve a previous
        // test instance.
        current = this;
        app = RuntimeEnvironment.getApplication();
        // Gives Environment an external storage directory for the files the tests write.
        ShadowEnvironment.addExternalDir("sdcard");
        // Grants every permission the manifest requests, so no screen stops at a runtime prompt.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Phone.clearSettings(app);
        // Fake media tables the pages query; the upload test adds its document as a row of
        // external_file.
        media = TableProvider.register("media",
                "create table external_images_media (_id integer primary key, _data, _size, bucket_display_name, date_added, date_modified, datetaken, mime_type, width, height, orientation)",
                "create table external_video_media (_id integer primary key, _display_name, _data, _size, duration, date_added, date_modified, datetaken, mime_type)",
                "create table external_audio_media (_id integer primary key, _display_name, title, _data, album, artist, duration, _size, date_modified)",
                "create table external_file (_id integer primary key, _data, _size integer, mime_type, date_modified)");
        TableProvider.register("com.android.contacts",
                "create table contacts (_id integer primary key, display_name)");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Takes the activity down so it does not linger into the next test.
            controller.pause().stop().destroy();
        }
    }

    /** The account API (form posts) and the OSS bucket at a custom endpoint (PUT and GET by object key). */
    private MockResponse serve(RecordedRequest request) {
        String path = request.getPath();
        // The body is read once up front; PUT stores these same bytes and the form branches parse
        // the text.
        byte[] bytes = request.getBody().readByteArray();
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (path.startsWith("/register/")) {
            return json("{\"access_token\":\"token-1\",\"alread_user\":false,\"uuid\":\"user-1\"}");
        }
        // Checked before the normal create branch, so with the flag set every create gets a 500.
        if (path.startsWith("/transfercreate/") && refuseTransfers) {
            return new MockResponse().setResponseCode(500);
        }
        if (path.startsWith("/transfercreate/")) {
            // one entry per file of the list: its local path comes back as "name"
            JsonArray list = JsonParser.parseString(field(body, "filelist")).getAsJsonArray();
            JsonArray files = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject file = new JsonObject();
                file.addProperty("key", "key-" + i);
                file.addProperty("name", list.get(i).getAsJsonObject().get("name").getAsString());
                file.addProperty("size", list.get(i).getAsJsonObject().get("size").getAsLong());
                file.addProperty("fileid", "file-" + i);
                files.add(file);
            }
            return json("{\"code\":\"" + KEY + "\",\"uploadid\":\"upload-1\",\"files\":" + files + "}");
        }
        if (path.startsWith("/token/")) {
            // STS credentials whose endpoint is this same server on localhost, so the OSS client's
            // PUTs and GETs land in the branches below.
            return json("{\"Credentials\":{\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"sts\","
                    + "\"Expiration\":\"2099-01-01T00:00:00Z\"},\"bucket_name\":\"bucket\",\"endpoint\":\""
                    + "http://localhost:" + server.getPort() + "\"}");
        }
        if (path.startsWith("/transfersetstatus/")) {
            return json("{}");
        }
        // The body is recorded before anything else, so tests can check what a lookup sent even
        // when it finds nothing.
        if (path.startsWith("/transfergetinfo/")) {
            lookup = body;
            byte[] uploaded = objects.get("/upload-1/file-0");
            // Only the exact body "code=482913" after the upload has arrived gets the file; any
            // other key, or a lookup before the upload, gets an empty list.
            if (!("code=" + KEY).equals(body) || uploaded == null) {
                return json("{\"total_num\":0,\"files\":[]}");
            }
            return json("{\"uploadid\":\"upload-1\",\"total_num\":1,\"total_size\":" + uploaded.length
                    + ",\"files\":[{\"fileid\":\"file-0\",\"filename\":\"notes.txt\",\"filesize\":" + uploaded.length + "}]}");
        }
        // Upload: stores the object under its path and answers with the ETag and request-id
        // headers the client reads.
        if (path.startsWith("/upload-1/") && request.getMethod().equals("PUT")) {
            objects.put(path, bytes);
            return new MockResponse().setHeader("ETag", "\"etag\"").setHeader("x-oss-request-id", "r1");
        }
        // Download: any stored path can be fetched back with its bytes.
        if (request.getMethod().equals("GET") && objects.containsKey(path)) {
            return new MockResponse().setHeader("x-oss-request-id", "r2")
                    .setBody(new okio.Buffer().write(objects.get(path)));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Splits the form on "&" and returns the raw value after "name=", without URL decoding;
     * "code=482913&a=1" with name "code" gives "482913", and a missing field gives "".
     */
    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    @Test
    public void aChosenFileIsUploadedAndItsKeyDownloadsTheSameBytes() throws Exception {
        // The file must exist on disk and be listed in external_file for the document page to show
        // it.
        File document = new File(Environment.getExternalStorageDirectory(), "Documents/notes.txt");
        document.getParentFile().mkdirs();
        Files.write(document.toPath(), CONTENT);
        media.db.execSQL("insert into external_file (_data, _size, mime_type, date_modified) values (?, ?, 'text/plain', 1)",
                new Object[]{document.getPath(), CONTENT.length});
        RemoteTransferHomeActivity home = open(0);
        // TaskManager.INSTANCE is shared across tests, so the new upload's row lands at the
        // current list size and the download that follows at one past it.
        int upload = TaskManager.INSTANCE.getTaskList().size();

        // the document page lists the file; a tap on its row chooses it
        RecyclerView list = fragment(home, TransferSendFilesFragment.class).requireView().findViewById(R.id.recyclerlist);
        await("document list", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.clickview).performClick();
        FilesSendFragment send = fragment(home, FilesSendFragment.class);
        assertEquals(View.VISIBLE, send.requireView().findViewById(R.id.sendpanel).getVisibility());

        send.requireView().findViewById(R.id.btnSend).performClick();
        RecyclerView tasks = fragment(home, TransferProcessFragment.class).requireView().findViewById(R.id.recycler_view);
        await("upload row", () -> row(tasks, upload) != null);
        // The share icon is expected to appear once the upload has finished.
        await("upload", () -> row(tasks, upload).findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
        assertArrayEquals(CONTENT, objects.get("/upload-1/file-0"));
        assertEquals(app.getString(R.string.upload_success), text(row(tasks, upload), R.id.tv_desc));

        // the share button opens the key of this upload
        row(tasks, upload).findViewById(R.id.iv_share).performClick();
        // Robolectric only records the started intent, so the key screen is built from it by hand.
        Intent keyScreen = shadowOf(app).getNextStartedActivity();
        TransferSendFileActivity shown = Robolectric.buildActivity(TransferSendFileActivity.class, keyScreen).setup().get();
        assertEquals(KEY, text(shown.getWindow().getDecorView(), R.id.tv_code));

        // the receive page takes that key and downloads the upload into the download folder
        ReceiveFileFromKeyFragment receive = fragment(home, ReceiveFileFromKeyFragment.class);
        ((EditText) receive.requireView().findViewById(R.id.et_key)).setText(KEY);
        receive.requireView().findViewById(R.id.btn_reveive).performClick();
        await("download", () -> row(tasks, upload + 1) != null
                && app.getString(R.string.sucess_received).equals(text(row(tasks, upload + 1), R.id.tv_desc)));
        // The download is expected in the directory FilesManager.getMcrmParentDir(0) returns,
        // under the name the lookup reported.
        File downloaded = new File(FilesManager.getMcrmParentDir(0), "notes.txt");
        assertArrayEquals(CONTENT, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void anUploadTheServerRefusesEndsAsFailedBeforeAnyListShowsIt() {
        // The create request will now get a 500.
        refuseTransfers = true;
        SendFileTaskInfo chosen = new SendFileTaskInfo();
        chosen.addFile(new File(Environment.getExternalStorageDirectory(), "Documents/notes.txt").getPath(), CONTENT.length, "document");
        // No other call follows, so the test expects constructing the task to start it and drive
        // it to FAIL by itself.
        UploadTaskInfo upload = new UploadTaskInfo(chosen);
        await("upload failed", () -> upload.getTaskState() == TaskInfo.TaskState.FAIL);
    }

    @Test
    public void aWrongKeyIsReportedAsInvalid() {
        RemoteTransferHomeActivity home = open(1);
        int download = TaskManager.INSTANCE.getTaskList().size();
        int requests = server.getRequestCount();
        ReceiveFileFromKeyFragment receive = fragment(home, ReceiveFileFromKeyFragment.class);
        View button = receive.requireView().findViewById(R.id.btn_reveive);
        EditText key = receive.requireView().findViewById(R.id.et_key);
        key.setText("1234");
        // Four digits keep the button disabled and six enable it.
        assertFalse(button.isEnabled());
        key.setText("000000");
        assertTrue(button.isEnabled());
        button.performClick();

        RecyclerView tasks = fragment(home, TransferProcessFragment.class).requireView().findViewById(R.id.recycler_view);
        await("invalid key", () -> row(tasks, download) != null
                && app.getString(R.string.key_invalid).equals(text(row(tasks, download), R.id.tv_desc)));
        // Exactly one request, the lookup; "000000" is not the key, so the server answers with an
        // empty list, which is shown as an invalid key.
        assertEquals(requests + 1, server.getRequestCount());
    }

    @Test
    public void aPastedLinkWithoutWwwIsLookedUpByItsKey() {
        RemoteTransferHomeActivity home = open(1);
        ReceiveFileFromKeyFragment receive = fragment(home, ReceiveFileFromKeyFragment.class);
        ((EditText) receive.requireView().findViewById(R.id.et_key)).setText("https://share-host.example/f/123456/");
        receive.requireView().findViewById(R.id.btn_reveive).performClick();

        await("lookup", () -> lookup != null);
        assertEquals("code=123456", lookup);
    }

    private RemoteTransferHomeActivity open(int page) {
        // show_index selects the page the home screen opens on.
        controller = Robolectric.buildActivity(RemoteTransferHomeActivity.class,
                new Intent().putExtra("show_index", page)).setup();
        return controller.get();
    }

    /** The task list's row at this position, once the list shows it. */
    private static View row(RecyclerView tasks, int position) {
        RecyclerView.ViewHolder holder = tasks.findViewHolderForAdapterPosition(position);
        // A row not yet bound but present in the adapter is scrolled to, so a later poll can find
        // it; this call still returns null.
        if (holder == null && tasks.getAdapter().getItemCount() > position) {
            tasks.scrollToPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(RemoteTransferHomeActivity home, Class<T> type) {
        // Looks at each top-level fragment and one level of its child fragments, returning the
        // first of the type and failing if none matches.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

}
