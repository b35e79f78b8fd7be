/*
 * Runs one GreenMail SMTP server for the whole class, started through LocalSmtp so the app's SMTP
 * setting points at it, and before each test empties its mailboxes and registers the app's account
 * again. The crash test hands a file to MailSender.startDealCrash and expects it zipped in a
 * second part. The report test calls sendReport on a set-up BaseActivity and expects today's log
 * attached. Both read the single expected mail through receive() and check its subject, recipient
 * and parts.
 */
package cydalin.common.utils.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cydalin.common.utils.TimeUtil;
import mt.cydalin.mobiletrans.base.BaseActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: error reports and crash logs by mail, through a local SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class MailSenderTest {

    private static GreenMail smtp;

    @BeforeClass
    public static void startSmtp() {
        smtp = LocalSmtp.start();
    }

    @AfterClass
    public static void stopSmtp() {
        smtp.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Without the purge, a mail from the previous test would break receive()'s check for
        // exactly one message.
        LocalSmtp.reset(smtp);
    }

    @Test
    public void aCrashLogReachesTheServerZipped() throws Exception {
        File crash = write(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "tombstone_00001_1.0.0.16__cydalin.native.xcrash"), "signal 11 (SIGSEGV)");

        MailSender.getInstance().startDealCrash(crash.getPath(), "emergency: stack overflow");

        MimeMessage mail = receive();
        assertTrue(mail.getSubject(), mail.getSubject().startsWith("T#1.0.0.16#"));
        assertTrue(mail.getSubject(), mail.getSubject().contains("# Crash CallBack#"));
        assertEquals(LocalSmtp.ACCOUNT, mail.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) mail.getContent();
        assertTrue((String) parts.getBodyPart(0).getContent(),
                ((String) parts.getBodyPart(0).getContent()).startsWith("crash callback:sendReport--"));
        assertTrue(((String) parts.getBodyPart(0).getContent()).endsWith("emergency: stack overflow"));
        assertTrue(zipEntries(parts).contains(crash.getName()));
    }

    @Test
    public void anErrorReportReachesTheServerWithTodaysLog() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The log sits on external storage under the day's file name, and that same name must come
        // back as the second part's file name.
        File log = write(new File(Environment.getExternalStorageDirectory(),
                "MobileTrans/mobiletrans_log/" + TimeUtil.getFormatDate() + ".txt"), "transfer log");

        screen.sendReport("TRANSFER_FAILED_REPORT", "socket closed");

        MimeMessage mail = receive();
        assertTrue(mail.getSubject(), mail.getSubject().startsWith("Android--#Version:1.0.0.16#PhoneBrand:"));
        assertEquals(LocalSmtp.ACCOUNT, mail.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) mail.getContent();
        assertTrue((String) parts.getBodyPart(0).getContent(),
                ((String) parts.getBodyPart(0).getContent()).startsWith("TRANSFER_FAILED_REPORT:socket closed--sendReport--transLog："));
        assertEquals(2, parts.getCount());
        assertEquals(log.getName(), parts.getBodyPart(1).getFileName());
    }

    private static MimeMessage receive() {
        // waitForIncomingEmail returns false if no mail arrives within 10,000 ms, and the count of
        // one that follows makes a stray second mail fail.
        assertTrue("no mail", smtp.waitForIncomingEmail(10_000, 1));
        assertEquals(1, smtp.getReceivedMessages().length);
        return smtp.getReceivedMessages()[0];
    }

    private static List<String> zipEntries(Multipart parts) throws Exception {
        assertEquals(2, parts.getCount());
        List<String> entries = new ArrayList<>();
        // The second part is read as a zip stream, and the loop collects entry names until
        // getNextEntry returns null.
        try (ZipInputStream zip = new ZipInputStream(parts.getBodyPart(1).getInputStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        return entries;
    }

    private static File write(File file, String text) throws IOException {
        // Parent directories are made first, since Files.write does not create a missing folder
        // such as MobileTrans/mobiletrans_log.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
