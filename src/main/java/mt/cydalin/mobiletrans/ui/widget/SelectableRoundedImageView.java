/*
 * Draws the picture clipped to a rounded rectangle covering the whole view. Each size change
 * rebuilds the clip path, and each draw clips the canvas to it, draws, then removes the clip.
 */
package mt.cydalin.mobiletrans.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import mt.cydalin.mobiletrans.R;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (radius icon_corners).
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = getResources().getDimension(R.dimen.icon_corners);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        // Without the reset, the rectangle from an earlier size would stay in the path and widen
        // the clip.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the first size change the path is empty, so nothing is drawn. Restoring to this
        // count removes the clip again.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
