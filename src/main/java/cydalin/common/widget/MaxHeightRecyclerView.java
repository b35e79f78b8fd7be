/*
 * Caps the height this RecyclerView measures to: while mMaxHeight is positive, onMeasure rewrites
 * the parent's height spec before RecyclerView measures its content.
 */
package cydalin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that grows with its content up to a maximum height (in pixels), then scrolls.
 * A maximum of 0 means no limit.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightSpec);
            // With no parent limit the cap applies alone; otherwise the smaller wins, so parent
            // 1000 and maximum 600 give 600. AT_MOST lets shorter content stay shorter, even when
            // the parent asked for an exact height.
            int limit = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED
                    ? mMaxHeight : Math.min(size, mMaxHeight);
            heightSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
