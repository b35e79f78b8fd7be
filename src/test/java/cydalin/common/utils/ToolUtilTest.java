/*
 * Checks what ToolUtil's three channel helpers report for the test application's context.
 */
package cydalin.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolUtilTest {

    /**
     * A build whose manifest names no channel is the Google Play release build.
     */
    @Test
    public void noChannelMeansGoogleRelease() {
        Context context = RuntimeEnvironment.getApplication();
        // The channel name and the two flags come from one context, so the expected google result
        // must also count as neither a no-Google nor a test channel.
        assertEquals("google", ToolUtil.getChannel(context));
        assertFalse(ToolUtil.isNoGoogleChannel(context));
        assertFalse(ToolUtil.isTestChannel(context));
    }
}
