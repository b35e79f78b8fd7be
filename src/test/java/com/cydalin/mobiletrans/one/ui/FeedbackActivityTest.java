/*
 * Tests the feedback screen against a local GreenMail SMTP server that is started once for the
 * class and reset before each test. The first test fills the form, adds a picture by answering the
 * gallery picker's request directly, and sends once with a refused password and once with the
 * accepted one. It then checks the delivered message: its subject, sender, recipients, body text
 * and a zip attachment holding today's log and the picture. The second test shows that a bad
 * address or an empty text stops the send. The helpers bind the screen's views, press submit once
 * the double-click window has passed on Robolectric's clock, and wait for the toast that the mail
 * thread posts back.
 */
package com.cydalin.mobiletrans.one.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.mobiletrans.one.R;
import com.icegreen.greenmail.util.GreenMail;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cydalin.common.utils.TimeUtil;
import mt.cydalin.mobiletrans.databinding.ActivityFeedbackBinding;

import com.cydalin.mobiletrans.one.dev.Phone;
import cydalin.common.utils.mail.LocalSmtp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 8: feedback by mail, through a local SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Shared by both tests: created before the first and stopped after the last, so what a test
     * leaves on it must be cleared in setUp.
     */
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
        // The server outlives each test, so it is reset here before each one runs.
        LocalSmtp.reset(smtp);
        // the double-click guard keeps its last time across tests, while Robolectric's clock restarts
        Phone.resetLastClick();
    }

    @Test
    public void feedbackWithAPictureAndTheLogReachesTheServerAndARefusedSendCanBeRetried() throws Exception {
        // setup() takes the activity through create, start and resume, so its listeners are wired
        // before any click.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ActivityFeedbackBinding view = views(screen);
        // The log is written under today's formatted date because the attachment checked below
        // must contain it under that name.
        File log = write(new File(Environment.getExternalStorageDirectory(),
                "MobileTrans/mobiletrans_log/" + TimeUtil.getFormatDate() + ".txt"), "today's log");
        File picture = write(new File(screen.getCacheDir(), "shot.jpeg"), "picture bytes");

        // a picture from the gallery picker
        view.llAddImg.performClick();
        // The click only records the picker's start for a result. The test reads that request and
        // answers it itself instead of running the picker.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);
        // Path and compressed path both point at the cached file. Packed with the picker's own
        // helper and sent back as RESULT_OK, it stands for a user choosing that one picture.
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // With one picture chosen, the list shows and the add button hides.
        assertEquals(View.VISIBLE, view.rcImgList.getVisibility());
        assertEquals(View.GONE, view.llAddImg.getVisibility());

        // Selecting without animation posts the spinner's listener call, so the looper is idled to
        // deliver it.
        view.spinner.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        view.etEmail.setText("a.user@example.com");
        view.etContent.setText("The contacts did not arrive");
        view.cbAcceptFeedback.setChecked(true);

        // the server refuses the account: the user is told and stays on the screen
        smtp.setUser(LocalSmtp.ACCOUNT, LocalSmtp.ACCOUNT, "another password");
        submit(view);
        assertEquals(screen.getString(R.string.submit_failed), waitForToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, smtp.getReceivedMessages().length);

        // The account gets back the password the app sends, so the retry below is accepted.
        smtp.setUser(LocalSmtp.ACCOUNT, LocalSmtp.ACCOUNT, "<SMTP_PASSWORD>");
        // Without clearing, waitForToast would return the earlier failure toast at once instead of
        // waiting for the new one.
        ShadowToast.reset();
        submit(view);
        // one message, delivered to both recipients' mailboxes
        assertTrue(smtp.waitForIncomingEmail(10_000, 1));
        // GreenMail keeps one copy per recipient mailbox, so one message sent to two addresses
        // counts as two.
        assertEquals(2, smtp.getReceivedMessages().length);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("T#a.user@example.com#8156#support@mail.example#c1211#MobileTransApp(Android) Feedback",
                mail.getSubject());
        assertEquals(LocalSmtp.ACCOUNT, mail.getFrom()[0].toString());
        List<String> to = new ArrayList<>();
        for (Address address : mail.getRecipients(Message.RecipientType.TO)) {
            to.add(address.toString());
        }
        assertEquals(Arrays.asList("support@vendor.example", LocalSmtp.ACCOUNT), to);
        Multipart parts = (Multipart) mail.getContent();
        // Part 0 is the typed text and part 1 the attachment.
        assertEquals(2, parts.getCount());
        assertEquals("The contacts did not arrive", parts.getBodyPart(0).getContent());
        // The file name is passed as the failure message, so a mismatch shows the actual name.
        assertTrue(parts.getBodyPart(1).getFileName(), parts.getBodyPart(1).getFileName().matches("log-\\d+\\.zip"));
        // one zip holding today's log and the picture
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(parts.getBodyPart(1).getInputStream())) {
            // Entries are read in stored order, so the assert below also checks that the log comes
            // before the picture.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertEquals(Arrays.asList(log.getName(), picture.getName()), entries);

        assertEquals(screen.getString(R.string.submit_success), waitForToast());
        // Two seconds on the looper's clock let the screen's delayed close run after the success
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyOrMalformedAddressOrAnEmptyTextIsRefusedAndNothingIsSent() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ActivityFeedbackBinding view = views(screen);
        view.etContent.setText("The app closes");
        // An empty address, one without a dot after the at sign, and one with a space. The error
        // label is hidden before each try, so its showing proves this submit rejected that
        // address.
        for (String address : new String[] {"", "a.user@example", "a user@example.com"}) {
            view.tvEmailErr.setVisibility(View.GONE);
            view.etEmail.setText(address);
            submit(view);
            assertEquals(address, View.VISIBLE, view.tvEmailErr.getVisibility());
        }

        view.tvEmailErr.setVisibility(View.GONE);
        view.etEmail.setText("a.user@example.com");
        // A valid address with empty text hides no error label but gives a toast instead.
        view.etContent.setText("");
        submit(view);
        assertEquals(View.GONE, view.tvEmailErr.getVisibility());
        assertEquals(screen.getString(R.string.feedback_content_null), waitForToast());

        // One second with no mail arriving shows that none of the four refused submits sent
        // anything.
        assertFalse(smtp.waitForIncomingEmail(1_000, 1));
        assertFalse(screen.isFinishing());
    }

    private static ActivityFeedbackBinding views(FeedbackActivity screen) {
        // The binding needs the layout's root view, taken here as the submit button's grandparent.
        // This holds only while the button sits exactly two levels below that root.
        return ActivityFeedbackBinding.bind((View) screen.findViewById(R.id.btn_submit).getParent().getParent());
    }

    private static void submit(ActivityFeedbackBinding view) {
        // The clock moves one second before each click so the double-click guard, reset in setUp,
        // lets it through. performClick returns true only if a click listener handled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.btnSubmit.performClick());
    }

    /** The text of the next toast (the app's own toast view), waiting for the mail thread's answer. */
    private static String waitForToast() throws InterruptedException {
        // Polls for up to ten seconds of wall time. Idling lets the toast posted from the mail
        // thread reach the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        // The app's toasts carry their own view, so the text is read from its tv_toast view and
        // not from the toast itself.
        return ((TextView) toast.getView().findViewById(mt.cydalin.mobiletrans.R.id.tv_toast)).getText().toString();
    }

    private static File write(File file, String text) throws IOException {
        // Creates any missing parent folders, such as the log folder on the shared storage.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
