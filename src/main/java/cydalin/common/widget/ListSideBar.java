/*
 * Draws the 27 labels of LETTERS in equal-height cells down a narrow column and turns touches into
 * labels. onDraw and onTouchEvent both size cells with letterHeight, so the cell a touch falls in
 * is the cell drawn there. The touched cell becomes mChoose, is redrawn in the selected colour and
 * bold, and its label is passed to the listener; mChoose returns to -1 when the touch ends or is
 * cancelled.
 */
package cydalin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import mt.cydalin.mobiletrans.R;

/**
 * Column of the index letters A-Z and '#' beside a contact list. Touching or sliding over it
 * reports each newly touched letter; the touched letter is drawn highlighted until the finger
 * lifts.
 */
public class ListSideBar extends View {

    public interface OnTouchLetterChangeListener {
        void letterChange(String letter);
    }

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mSelectedColor;
    /**
     * Index into LETTERS of the touched label, or -1 while nothing is touched.
     */
    private int mChoose = -1;
    private OnTouchLetterChangeListener mListener;

    public ListSideBar(Context context) {
        this(context, null);
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColor = ContextCompat.getColor(context, R.color.text_secondary);
        mSelectedColor = ContextCompat.getColor(context, R.color.blue_b2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp: scaledDensity includes the user's font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Preferred size is 20dp wide and 16dp per label, so 432dp tall for 27 labels, plus
        // padding; resolveSize keeps both within what the parent allows.
        int width = (int) (20 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (LETTERS.length * 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = letterHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? mSelectedColor : mTextColor);
            mPaint.setFakeBoldText(i == mChoose);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2;
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs sit centred on centerY.
            canvas.drawText(LETTERS[i], x, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With 432 pixels of content and no padding each cell is 16 pixels, so y = 40
                // gives index 2, "C". The clamp maps a finger above or below the column to "A" or
                // "#".
                int index = (int) ((event.getY() - getPaddingTop()) / letterHeight());
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The listener hears only a change of cell, not every move inside the same one.
                if (index != mChoose) {
                    mChoose = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.letterChange(LETTERS[index]);
                    }
                }
                // Consuming ACTION_DOWN is what makes the later MOVE, UP and CANCEL events come to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float letterHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }
}
