package cydalin.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

    /**
     * Download by key: digits are a share code, anything else an upload id.
     */
    @Test
    public void onlyDigitsAreNumeric() {
        assertTrue(Util.isNumeric("482913"));
        assertFalse(Util.isNumeric("a1b2c3"));
        assertFalse(Util.isNumeric(""));
        assertFalse(Util.isNumeric(null));
    }

    /**
     * iCloud all-day events: the date text goes to milliseconds and back unchanged.
     */
    @Test
    public void dateTextRoundTrips() {
        long time = Util.getStringToDate("2023-03-05 00:00");
        assertEquals("2023-03-05 09:00", Util.getDateToString(time + 9 * 60 * 60 * 1000));
        assertEquals(0, Util.getStringToDate("not a date"));
    }
}
