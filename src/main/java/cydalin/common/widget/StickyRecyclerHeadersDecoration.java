package cydalin.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the group headers of a vertical list whose adapter is a StickyRecyclerHeadersAdapter:
 * room is left above the first row of every group for its header, and the header of the group at
 * the top stays pinned there until the next group's header pushes it out.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    private final LongSparseArray<RecyclerView.ViewHolder> mHeaderHolders = new LongSparseArray<>();
    /** Where each header was drawn in the last pass, by the adapter position it was bound to. */
    private final LongSparseArray<Rect> mHeaderRects = new LongSparseArray<>();
    private int mStickyPosition = RecyclerView.NO_POSITION;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        mHeaderRects.clear();
        mStickyPosition = RecyclerView.NO_POSITION;
        int childCount = parent.getChildCount();
        int firstIndex = -1;
        int firstPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < childCount; i++) {
            int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            if (firstIndex < 0) {
                firstIndex = i;
                firstPosition = position;
            } else if (hasNewHeader(position)) {
                View child = parent.getChildAt(i);
                View header = getHeaderView(parent, position);
                drawHeader(canvas, parent, header, position, child.getTop() - header.getHeight());
            }
        }
        if (firstIndex < 0) {
            return;
        }
        // the pinned header of the top group, drawn last so it covers the rows scrolling under it
        View first = parent.getChildAt(firstIndex);
        View header = getHeaderView(parent, firstPosition);
        int top = parent.getPaddingTop();
        if (hasNewHeader(firstPosition)) {
            top = Math.max(top, first.getTop() - header.getHeight());
        }
        long headerId = mAdapter.getHeaderId(firstPosition);
        for (int i = firstIndex + 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            if (mAdapter.getHeaderId(position) != headerId && hasNewHeader(position)) {
                int nextTop = child.getTop() - getHeaderView(parent, position).getHeight();
                top = Math.min(top, nextTop - header.getHeight());
                break;
            }
        }
        // the holder of this id may have been bound to another row of the group meanwhile
        header = getHeaderView(parent, firstPosition);
        drawHeader(canvas, parent, header, firstPosition, top);
        mStickyPosition = firstPosition;
    }

    /**
     * The adapter position whose header was drawn under (x, y) in the last pass, or NO_POSITION.
     * The pinned header counts first.
     */
    int findHeaderPositionUnder(int x, int y) {
        if (mStickyPosition != RecyclerView.NO_POSITION) {
            Rect rect = mHeaderRects.get(mStickyPosition);
            if (rect != null && rect.contains(x, y)) {
                return mStickyPosition;
            }
        }
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return (int) mHeaderRects.keyAt(i);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    long getHeaderId(int position) {
        return mAdapter.getHeaderId(position);
    }

    /**
     * The header of the group of position, bound to position, measured to the list's width and
     * laid out.
     */
    @SuppressWarnings("unchecked")
    View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderHolders.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent, headerId);
            mHeaderHolders.put(headerId, holder);
        }
        mAdapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // the layout manager knows the width already while the list is being measured
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int width = (layoutManager != null ? layoutManager.getWidth() : parent.getWidth())
                - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
        int heightSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                header.getLayoutParams().height);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private boolean hasNewHeader(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int position, int top) {
        int left = parent.getPaddingLeft();
        int save = canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restoreToCount(save);
        mHeaderRects.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
    }
}
