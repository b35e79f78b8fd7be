/*
 * Draws its own ring instead of the ProgressBar drawables. onMeasure asks for a 40 dp square.
 * onDraw fits the largest centered circle inside the padding, paints the background ring, then
 * paints either the progress arc clockwise from the top or, in intermediate mode, a quarter arc
 * that turns with the clock and keeps asking for frames. Progress and max come from ProgressBar.
 */
package cydalin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import mt.cydalin.mobiletrans.R;

/**
 * Round progress bar: a ring with an arc for progress / max. In intermediate mode a quarter arc
 * turns once a second instead, for waits of unknown length.
 */
public class CircleProgressBar extends ProgressBar {

    private static final int DEFAULT_SIZE_DP = 40;
    /**
     * Used by both the ring and the arc, so the arc covers the ring exactly.
     */
    private static final int STROKE_DP = 4;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mIntermediateMode;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // the horizontal style keeps the bar determinate, so setProgress takes effect
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // The stroke widths are converted from dp to pixels once here.
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(STROKE_DP * density);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.color_background));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(STROKE_DP * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.blue_b2));
    }

    public boolean isIntermediateMode() {
        return mIntermediateMode;
    }

    public void setIntermediateMode(boolean intermediateMode) {
        mIntermediateMode = intermediateMode;
        // Switching the mode on also starts the animation, since each intermediate draw asks for
        // the next frame.
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.0 this asks for 80 px. resolveSize lets an exact size win and caps at an
        // at-most limit.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The oval is inset by half a stroke so the stroke stays inside the square: an 80 px view
        // with an 8 px stroke and no padding gives an oval from 4 to 76.
        float half = mRingPaint.getStrokeWidth() / 2;
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // This centers the square along the longer side: content of 100 x 80 gives a diameter of
        // 80 and a left offset of 10.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - diameter) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - diameter) / 2;
        mOval.set(left + half, top + half, left + diameter - half, top + diameter - half);
        canvas.drawOval(mOval, mRingPaint);
        if (mIntermediateMode) {
            // The start angle comes from the clock, not from a frame count: 250 ms past the second
            // gives 90 degrees. One full turn takes a second at any frame rate.
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(mOval, start, 90, false, mArcPaint);
            postInvalidateOnAnimation();
        } else if (getMax() > 0) {
            // -90 degrees starts the arc at twelve o'clock. Progress 25 of a max of 100 sweeps 90
            // degrees; float math keeps the fractions.
            canvas.drawArc(mOval, -90, 360f * getProgress() / getMax(), false, mArcPaint);
        }
    }
}
