/*
 * Checks that an error logged through KLog is written to a text file named after today's date
 * inside FileUtils.getStorageLogDir(), with the tag, the message and the thrown exception's
 * message all in it.
 */
package cydalin.common.klog;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cydalin.common.utils.FileUtils;
import cydalin.common.utils.TimeUtil;

/**
 * The plain platform Application replaces the manifest's application class, so no app startup code
 * runs before KLog.init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLogTest {

    /**
     * Each line goes to the day's log file, the one feedback and crash mails attach.
     */
    @Test
    public void writesTheDaysLogFile() throws Exception {
        KLog.init(null, false, "MobileTrans");
        KLog.e("TRANS_CONNECT", "socket closed", new IllegalStateException("peer gone"));

        File dayLog = new File(FileUtils.getStorageLogDir(), TimeUtil.getFormatDate() + ".txt");
        String text = new String(Files.readAllBytes(dayLog.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("E/TRANS_CONNECT: socket closed"));
        assertTrue(text, text.contains("peer gone"));
        // The name must look like 2023-03-05.txt: four, two and two digits joined by dashes.
        assertTrue(dayLog.getName(), dayLog.getName().matches("\\d{4}-\\d{2}-\\d{2}\\.txt"));
    }
}
