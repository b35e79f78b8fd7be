/*
 * Lays a StickyHeaderGridAdapter out as a grid and paints the current section's header over the
 * top of the list. The span lookup gives headers a full row; an ItemDecoration, present while the
 * RecyclerView is attached, spaces items and after each frame draws a header view that is never
 * added to the list. The drawing step records which holder it painted and where, and the touch
 * listener reads those to pass a tap on the painted header to its itemView, so taps use the state
 * of the last frame drawn.
 */
package cydalin.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid for a StickyHeaderGridAdapter: section headers take a full row, items fill spanCount
 * columns with the given spacing between columns and below each row. The header of the section at
 * the top stays pinned there (and takes taps) until the next section's header pushes it out.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private int mHeaderBottomOverlapMargin;
    /**
     * Null when the RecyclerView's adapter is not a StickyHeaderGridAdapter; then nothing is
     * pinned and every position spans one column.
     */
    private StickyHeaderGridAdapter mAdapter;

    /** The pinned header: one holder per header view type, bound to mStickySection. */
    private final android.util.SparseArray<StickyHeaderGridAdapter.HeaderViewHolder> mStickyHolders =
            new android.util.SparseArray<>();
    /**
     * Holder painted in the last frame, or null when none was; the tap handler reads it together
     * with mStickyRect.
     */
    private StickyHeaderGridAdapter.HeaderViewHolder mStickyHolder;
    private final Rect mStickyRect = new Rect();

    private final RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Views with no adapter position or beyond the adapter's current count get no spacing.
            if (position == RecyclerView.NO_POSITION || mAdapter == null || position >= mAdapter.getItemCount()) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            if (mAdapter.isSectionHeader(position)) {
                // A negative bottom lets the row below start that many pixels higher, under the
                // header.
                outRect.set(0, 0, 0, -mHeaderBottomOverlapMargin);
                return;
            }
            int spanCount = getSpanCount();
            int column = ((LayoutParams) view.getLayoutParams()).getSpanIndex();
            // Spreads the spacing so every column gives up the same width: with 3 columns and 30
            // pixels, columns get left/right 0/20, 10/10 and 20/0, each gap between neighbours
            // adds to 30, and the outer edges get none.
            outRect.set(column * mHorizontalSpacing / spanCount, 0,
                    mHorizontalSpacing - (column + 1) * mHorizontalSpacing / spanCount, mVerticalSpacing);
        }

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            drawStickyHeader(canvas, parent);
        }
    };

    private final RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        private GestureDetector mTapDetector;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mTapDetector == null) {
                // Built on the first touch, when the RecyclerView's Context is at hand.
                mTapDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps outside the painted header, or in a frame with nothing pinned, are
                        // left to the list.
                        if (mStickyHolder == null || !mStickyRect.contains((int) e.getX(), (int) e.getY())) {
                            return false;
                        }
                        rv.playSoundEffect(SoundEffectConstants.CLICK);
                        // The header view is not attached to the list, so the click sound and
                        // performClick are done here.
                        mStickyHolder.itemView.performClick();
                        return true;
                    }
                });
            }
            // A true result on the tap's up event takes that tap away from the list item painted
            // underneath.
            return mTapDetector.onTouchEvent(e);
        }
    };

    public StickyHeaderGridLayoutManager(int spanCount, int horizontalSpacing, int verticalSpacing) {
        super(null, spanCount);
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers fill a whole row, so each section's items start on a new row.
                return mAdapter != null && mAdapter.isSectionHeader(position) ? getSpanCount() : 1;
            }
        });
    }

    /**
     * Lets each section header reach that many pixels down over its first row.
     */
    public void setHeaderBottomOverlapMargin(int margin) {
        mHeaderBottomOverlapMargin = margin;
    }

    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Holders cached for the old adapter's view types are dropped, since they can't serve the
        // new adapter.
        setAdapter(newAdapter);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        setAdapter(view.getAdapter());
        // Added here and removed on detach, so attaching again doesn't stack decorations or
        // listeners.
        view.addItemDecoration(mDecoration);
        view.addOnItemTouchListener(mTouchListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(mDecoration);
        view.removeOnItemTouchListener(mTouchListener);
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) adapter : null;
        mStickyHolders.clear();
        mStickyHolder = null;
    }

    private void drawStickyHeader(Canvas canvas, RecyclerView parent) {
        // Cleared first so that a frame with nothing pinned also stops taps on the old area.
        mStickyHolder = null;
        if (mAdapter == null || getChildCount() == 0) {
            return;
        }
        View first = null;
        int firstPosition = RecyclerView.NO_POSITION;
        // Children aren't taken to be in adapter order, so the smallest position among those
        // reaching below the top padding counts as the top row.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount()
                    && getDecoratedBottom(child) > parent.getPaddingTop()
                    && (first == null || position < firstPosition)) {
                first = child;
                firstPosition = position;
            }
        }
        if (first == null) {
            return;
        }
        int section = mAdapter.getAdapterPositionSection(firstPosition);
        // the section's own header is still fully in view: nothing to pin
        if (mAdapter.isSectionHeader(firstPosition) && first.getTop() >= parent.getPaddingTop()) {
            return;
        }
        int headerType = mAdapter.getSectionHeaderViewType(section);
        // One holder per header view type is kept and rebound, so scrolling doesn't create a
        // header each frame.
        StickyHeaderGridAdapter.HeaderViewHolder holder = mStickyHolders.get(headerType);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent, headerType);
            mStickyHolders.put(headerType, holder);
        }
        mAdapter.onBindHeaderViewHolder(holder, section);
        View header = holder.itemView;
        measureHeader(parent, header);

        int top = parent.getPaddingTop();
        // pushed up by the next section's header
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position > firstPosition
                    && position < mAdapter.getItemCount() && mAdapter.isSectionHeader(position)
                    && child.getTop() < top + header.getHeight()) {
                // For example, with a 40-pixel header, no padding and the next header's top at 25,
                // top becomes -15 and the pinned header slides up ahead of it.
                top = Math.min(top, child.getTop() - header.getHeight());
            }
        }
        int left = parent.getPaddingLeft();
        int save = canvas.save();
        // Clipping at the top padding hides the part pushed above it.
        canvas.clipRect(left, parent.getPaddingTop(), left + header.getWidth(), parent.getHeight());
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restoreToCount(save);
        // The tap area starts no higher than the top padding, matching what the clip leaves
        // visible.
        mStickyRect.set(left, Math.max(top, parent.getPaddingTop()), left + header.getWidth(), top + header.getHeight());
        mStickyHolder = holder;
    }

    private void measureHeader(RecyclerView parent, View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The header is never a child, so it is measured by hand: the inner width exactly, and a
        // height that is exact for a fixed size in its layout params and unlimited otherwise.
        int width = getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        0, height));
        // Placed at 0,0; the canvas translation in drawStickyHeader supplies its real position.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
