package mt.cydalin.mobiletrans.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The square grid cell under the name fragment_select_album_image_item (and its binding) uses.
 */
public class SquareRelativeLayout extends cydalin.common.widget.SquareRelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
