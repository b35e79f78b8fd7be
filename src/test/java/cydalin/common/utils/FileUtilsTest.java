/*
 * Pins the text that FileUtils.fileLengthFormat and FileUtils.sizeToHuman give for sizes from zero
 * up to gigabytes, the second under a fixed US locale.
 */
package cydalin.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The file sizes the select, done and record screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void fileLengthFormatPicksTheUnit() {
        assertEquals("512 Byte", FileUtils.fileLengthFormat(512));
        // 1536 passes through Locale.US text "1,536" on its way to the number.
        assertEquals("1.5 KB", FileUtils.fileLengthFormat(1536));
        // 2359296 is 2.25 times 1024 times 1024, so two decimals are kept.
        assertEquals("2.25 MB", FileUtils.fileLengthFormat(2359296));
        assertEquals("3 GB", FileUtils.fileLengthFormat(3L * 1024 * 1024 * 1024));
        // Zero gives 0 KB, not 0 Byte.
        assertEquals("0 KB", FileUtils.fileLengthFormat(0));
    }

    @Test
    public void sizeToHumanPicksTheUnit() {
        Locale locale = Locale.getDefault();
        // sizeToHuman depends on the default locale, and the finally block restores it so later
        // tests in the same JVM are unaffected.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("1,024 B", FileUtils.sizeToHuman(1024));
            assertEquals("1.5 kB", FileUtils.sizeToHuman(1536));
            // One byte over 5 MB still prints as 5 MB.
            assertEquals("5 MB", FileUtils.sizeToHuman(5L * 1024 * 1024 + 1));
            assertEquals("2 GB", FileUtils.sizeToHuman(2L * 1024 * 1024 * 1024));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
