package cydalin.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Wi-Fi group fields in the connect QR code: the new phone encodes them, the old phone decodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Base64UtilTest {

    @Test
    public void qrFieldsSurviveEncodeAndDecode() {
        String encoded = Base64Util.encodeToString("DIRECT-xy-Pixel 7 Ü");
        assertEquals("DIRECT-xy-Pixel 7 Ü", Base64Util.decodeToString(encoded));
        assertEquals("", Base64Util.encodeToString(null));
        assertEquals("", Base64Util.decodeToString(""));
    }
}
