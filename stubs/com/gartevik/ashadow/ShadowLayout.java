// Stand-in for the unserved ashadow library: a FrameLayout that draws a shadow behind each child, set through the child's layout params.
package com.gartevik.ashadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Each child's {@link LayoutParams#shadowKey} describes a rounded shape at the child's bounds,
 * filled with solidColor and casting a shadow of shadowColor, shadowRadius and offset
 * shadowX/shadowY; with noSolid only the shadow outside the shape is drawn. The values come from
 * the child's layout_* attributes (R.styleable.ShadowLayout_Layout) or are set in code; setting
 * the params again redraws.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Shadow layers on shapes are drawn by hardware only from Android 9.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getLayoutParams() instanceof LayoutParams) {
                drawShadow(canvas, child, ((LayoutParams) child.getLayoutParams()).shadowKey);
            }
        }
        super.dispatchDraw(canvas);
    }

    private void drawShadow(Canvas canvas, View child, ShadowKey key) {
        if (key.shadowRadius <= 0) {
            return;
        }
        mRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{
                key.roundRadiusLT, key.roundRadiusLT, key.roundRadiusRT, key.roundRadiusRT,
                key.roundRadiusRB, key.roundRadiusRB, key.roundRadiusLB, key.roundRadiusLB
        }, Path.Direction.CW);
        mPaint.setShadowLayer(key.shadowRadius, key.shadowX, key.shadowY, key.shadowColor);
        int save = canvas.save();
        if (key.noSolid) {
            // The shape itself is cut away, leaving only the shadow around it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(mPath);
            } else {
                canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            }
            mPaint.setColor(key.shadowColor | 0xFF000000);
        } else {
            mPaint.setColor(key.solidColor);
        }
        canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // A child's new params may change only its shadow, which no relayout would redraw.
        invalidate();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** The shadow of one child. */
    public static class ShadowKey {
        public int shadowColor = 0x33000000;
        public float shadowRadius;
        public float shadowX;
        public float shadowY;
        public int solidColor = Color.WHITE;
        public boolean noSolid;
        public float roundRadiusLT;
        public float roundRadiusRT;
        public float roundRadiusRB;
        public float roundRadiusLB;

        void copyFrom(ShadowKey other) {
            shadowColor = other.shadowColor;
            shadowRadius = other.shadowRadius;
            shadowX = other.shadowX;
            shadowY = other.shadowY;
            solidColor = other.solidColor;
            noSolid = other.noSolid;
            roundRadiusLT = other.roundRadiusLT;
            roundRadiusRT = other.roundRadiusRT;
            roundRadiusRB = other.roundRadiusRB;
            roundRadiusLB = other.roundRadiusLB;
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public final ShadowKey shadowKey = new ShadowKey();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout_Layout);
            ShadowKey key = shadowKey;
            key.shadowColor = a.getColor(R.styleable.ShadowLayout_Layout_layout_shadowColor, key.shadowColor);
            key.shadowRadius = a.getDimension(R.styleable.ShadowLayout_Layout_layout_shadowRadius, key.shadowRadius);
            key.shadowX = a.getDimension(R.styleable.ShadowLayout_Layout_layout_shadowX, key.shadowX);
            key.shadowY = a.getDimension(R.styleable.ShadowLayout_Layout_layout_shadowY, key.shadowY);
            key.solidColor = a.getColor(R.styleable.ShadowLayout_Layout_layout_solidColor, key.solidColor);
            key.noSolid = a.getBoolean(R.styleable.ShadowLayout_Layout_layout_noSolid, key.noSolid);
            // One radius for all corners; a corner's own radius wins over it.
            float radius = a.getDimension(R.styleable.ShadowLayout_Layout_layout_roundRadius, 0);
            key.roundRadiusLT = a.getDimension(R.styleable.ShadowLayout_Layout_layout_roundRadiusLT, radius);
            key.roundRadiusRT = a.getDimension(R.styleable.ShadowLayout_Layout_layout_roundRadiusRT, radius);
            key.roundRadiusRB = a.getDimension(R.styleable.ShadowLayout_Layout_layout_roundRadiusRB, radius);
            key.roundRadiusLB = a.getDimension(R.styleable.ShadowLayout_Layout_layout_roundRadiusLB, radius);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            shadowKey.copyFrom(source.shadowKey);
        }
    }
}
