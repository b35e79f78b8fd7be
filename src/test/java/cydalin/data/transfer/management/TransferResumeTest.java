package cydalin.data.transfer.management;

import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * An interrupted transfer resumed: two phones (ResumeEnd, each in its own class loader) meet on
 * 127.0.0.1 again, and the old phone sends only what the stored transfer left unfinished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferResumeTest {

    static {
        System.setProperty("mobiletrans.peer.host", "127.0.0.1");
    }

    @Test
    public void transferBrokenAfterSomeFilesResumesWithTheRestAndEndsComplete() throws Exception {
        File photo = write("DCIM/photo.jpg", 20000);
        File clip = write("Movies/clip.mp4", 9000);
        File report = write("Documents/report.pdf", 12000);
        Object newPhone = phone("new", true);
        Object oldPhone = phone("old", false);
        call(newPhone, "openGroup");
        call(oldPhone, "connect");
        awaitStates(newPhone, 0, "ConnectSuccess");
        awaitStates(oldPhone, 0, "ConnectSuccess");

        // The photo and the clip arrive; the report holds on its last byte when the link drops.
        call(oldPhone, "sendHolding", Arrays.asList(photo.getPath(), clip.getPath(), report.getPath()),
                Arrays.asList("image", "video", "document"), 2);
        String receive = (String) call(newPhone, "receiveFolder");
        File receivedPhoto = new File(receive, "image/DCIM/photo.jpg");
        File receivedReport = new File(receive, "document/Documents/report.pdf");
        await("photo and clip received, and most of the report", () -> receivedReport.length() == 12000
                && (int) call(newPhone, "completeCount") == 2 && (int) call(oldPhone, "completeCount") == 2);
        call(newPhone, "dropLink");
        awaitStates(newPhone, 0, "TransmitFail");
        awaitStates(oldPhone, 0, "TransmitFail");
        // Both done screens store the transfer as it stands, and stay up while the links close.
        call(newPhone, "done");
        call(oldPhone, "done");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await("broken transfer recorded", () -> records(newPhone).contains("all 2/3 received"));
        List<?> stored = (List<?>) call(oldPhone, "storedTransfer");
        assertTrue(stored.toString(), stored.containsAll(Arrays.asList("requests=1", "image photo.jpg 20000/20000",
                "video clip.mp4 9000/9000", "document report.pdf 0/12001")));

        // The report's last byte is there now; the photo is gone from the new phone, so a second
        // copy would show.
        try (FileOutputStream out = new FileOutputStream(report, true)) {
            out.write(7);
        }
        assertTrue(receivedPhoto.delete());
        int newFrom = states(newPhone).size();
        int oldFrom = states(oldPhone).size();
        call(newPhone, "openGroup");
        call(oldPhone, "reconnect");
        awaitStates(newPhone, newFrom, "ConnectSuccess");
        awaitStates(oldPhone, oldFrom, "ConnectSuccess");
        await("the new phone has the same transfer", () -> "YES".equals(call(oldPhone, "transferAgainState")));
        call(oldPhone, "sendAgain");
        awaitStates(newPhone, newFrom, "TransmitDoneSuccess");
        awaitStates(oldPhone, oldFrom, "TransmitDoneSuccess");

        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(receivedReport.toPath()));
        assertFalse(receivedPhoto.exists());
        call(newPhone, "done");
        await("resumed transfer recorded", () -> records(newPhone).contains("all 3/3 received"));
        await("request cleared", () -> ((List<?>) call(newPhone, "storedTransfer")).contains("requests=0"));
    }

    private static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private Object phone(String name, boolean newPhone) throws Exception {
        Class<?> end = new PeerClassLoader(getClass().getClassLoader()).loadClass(ResumeEnd.class.getName());
        return end.getConstructor(Context.class, String.class, boolean.class)
                .newInstance(RuntimeEnvironment.getApplication(), name + System.nanoTime(), newPhone);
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

    @SuppressWarnings("unchecked")
    private static List<String> states(Object phone) {
        return (List<String>) call(phone, "states");
    }

    @SuppressWarnings("unchecked")
    private static List<String> records(Object phone) {
        return (List<String>) call(phone, "records");
    }

    /**
     * Waits for a state the phone reached after its first `from` states.
     */
    private static void awaitStates(Object phone, int from, String state) {
        await(state + " (states so far " + states(phone) + ")", () -> {
            List<String> states = states(phone);
            return states.subList(from, states.size()).contains(state);
        });
    }

}
