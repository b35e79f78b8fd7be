package cydalin.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scan frame over the camera preview of the QR screens (connect_capture, fragment_scan_code):
 * zxing-lite's viewfinder, which shades the outside of the frame and runs the scan line.
 */
public class ViewfinderView extends com.king.zxing.ViewfinderView {

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
