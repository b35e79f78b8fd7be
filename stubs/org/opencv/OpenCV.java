// Stand-in for the unserved OpenCV loader of WeChatQRCode: the QR decoding here runs on zxing, so no native library has to be loaded.
package org.opencv;

import android.content.Context;

public final class OpenCV {

    private OpenCV() {
    }

    /** Nothing to load: the stand-in detector needs no OpenCV native code. */
    public static void initAsync(Context context) {
    }
}
