/*
 * Draws its text itself, bold, filled with a horizontal two-color gradient across the view's
 * width, and centered by the measured bounds of the text. onDraw never calls the superclass, so
 * TextView's own text drawing is skipped and only this single drawText call renders the text.
 */
package mt.cydalin.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {

    private LinearGradient mLinearGradient;
    private Paint mPaint;

    private int mViewWidth = 0;

    private Rect mTextBound = new Rect();

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient is rebuilt on every draw from the current width, so it follows changes in
        // size.
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String text = getText().toString().toString();
        // The glyph bounds of the whole text are used below to center it.
        mPaint.getTextBounds(text, 0, text.length(), mTextBound);
        // Runs from x=0 to the view width along a horizontal line; REPEAT tiles the two colors
        // again past that width.
        mLinearGradient = new LinearGradient(
                0,
                0,
                mViewWidth,
                0,
                new int[]{0xFFFFE3B1, 0xFFCEB26B},
                null,
                Shader.TileMode.REPEAT);
        // getPaint() returns the view's own paint, so the shader and fake bold stay set on it
        // after this draw.
        mPaint.setShader(mLinearGradient);
        mPaint.setFakeBoldText(true);//设置字体加粗
        // Integer math, with y as the baseline: for a view 200×60 and text bounds 80×20, x = 100 −
        // 40 = 60 and y = 30 + 10 = 40.
        canvas.drawText(text,
                getMeasuredWidth() / 2 - mTextBound.width() / 2,
                getMeasuredHeight() / 2 + mTextBound.height() / 2,
                mPaint);

    }
}
