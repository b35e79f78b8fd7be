package mt.cydalin.mobiletrans.connect;

import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static com.cydalin.mobiletrans.one.dev.Phone.call;
import static com.cydalin.mobiletrans.one.dev.Phone.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cydalin.data.transfer.management.FilePathHelp;
import cydalin.data.transfer.management.ResumeEnd;
import cydalin.data.transfer.management.TransferProgressHelp;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.send.TransferMainActivity;
import mt.cydalin.mobiletrans.send.progress.TransferDoneActivity;

import com.cydalin.mobiletrans.one.dev.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Job 5 from the new phone's screens: a transfer from an old phone (ResumeEnd, in its own class
 * loader) breaks after some files; the done screen's reconnect shows the QR page again, the old
 * phone reconnects and sends only what its stored transfer left unfinished, and the same transfer
 * ends complete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.HostWifiP2pManager.class)
public class ResumeInterruptedTransferTest {

    private NewPhone phone;

    @Before
    public void setUp() {
        phone = new NewPhone();
    }

    @After
    public void tearDown() throws InterruptedException {
        phone.close();
    }

    @Test
    public void transferBrokenAfterSomeFilesResumesFromTheDoneScreenWithOnlyTheRest() throws Exception {
        File photo = write("DCIM/photo.jpg", 20000);
        File clip = write("Movies/clip.mp4", 9000);
        File report = write("Documents/report.pdf", 12000);
        ConnectActivity connect = phone.openQrPage();
        Object oldPhone = phone.oldPhone(ResumeEnd.class);
        NewPhone.connect(oldPhone, "connect", connect);
        TransferMainActivity transfer = phone.start(TransferMainActivity.class);

        // The photo and the clip arrive; the report holds on its last byte when the old phone drops.
        call(oldPhone, "sendHolding", Arrays.asList(photo.getPath(), clip.getPath(), report.getPath()),
                Arrays.asList("image", "video", "document"), 2);
        File receivedPhoto = new File(FilePathHelp.ROOT_FOLDER, "image/DCIM/photo.jpg");
        File receivedReport = new File(FilePathHelp.ROOT_FOLDER, "document/Documents/report.pdf");
        await("photo and clip received, and the report but its last byte", () -> receivedReport.length() == 12000
                && TransferProgressHelp.getInstance().getAllItem().completeCount == 2
                && (int) call(oldPhone, "completeCount") == 2);
        NewPhone.peerCall(oldPhone, "cydalin.data.transfer.management.TransferManager", "onCancelConnect");
        // the old phone's done screen stores its transfer as it stands
        call(oldPhone, "done");
        await("the transfer screen gives up", transfer::isFinishing);
        TransferDoneActivity interrupted = phone.start(TransferDoneActivity.class);
        TextView title = interrupted.findViewById(R.id.title_text);
        await("the interrupted result shows",
                () -> title.getText().toString().equals(interrupted.getString(R.string.done_new_title_fail)));
        assertEquals(interrupted.getString(R.string.done_content, "2", "29KB"),
                ((TextView) interrupted.findViewById(R.id.text_content)).getText().toString());

        // The report's last byte is there now; the photo is gone from the new phone, so a second
        // copy would show.
        try (FileOutputStream out = new FileOutputStream(report, true)) {
            out.write(7);
        }
        assertTrue(receivedPhoto.delete());
        interrupted.findViewById(R.id.try_button).performClick();
        assertTrue(interrupted.isFinishing());
        ConnectActivity again = NewPhone.showsQrCode(phone.start(ConnectActivity.class));
        NewPhone.connect(oldPhone, "reconnect", again);
        TransferMainActivity resumed = phone.start(TransferMainActivity.class);
        await("the old phone finds the new phone has the same transfer", () -> "YES".equals(call(oldPhone, "transferAgainState")));
        call(oldPhone, "sendAgain");
        await("the done screen opens", resumed::isFinishing);

        TransferDoneActivity done = phone.start(TransferDoneActivity.class);
        TextView result = done.findViewById(R.id.title_text);
        await("the result shows", () -> result.getText().toString().equals(done.getString(R.string.done_new_title)));
        assertEquals(done.getString(R.string.done_content, "3", "41KB"),
                ((TextView) done.findViewById(R.id.text_content)).getText().toString());
        assertEquals(View.GONE, done.findViewById(R.id.try_button).getVisibility());
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(receivedReport.toPath()));
        assertArrayEquals(Files.readAllBytes(clip.toPath()),
                Files.readAllBytes(new File(FilePathHelp.ROOT_FOLDER, "video/Movies/clip.mp4").toPath()));
        assertFalse(receivedPhoto.exists());
    }
}
