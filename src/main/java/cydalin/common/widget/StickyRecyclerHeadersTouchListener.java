/*
 * Turns taps on the headers the decoration draws into header clicks. Each touch goes through the
 * gesture detector in onInterceptTouchEvent while a listener is set, and intercept returns true
 * only for a single tap on a header rect the decoration recorded in its last draw. The decoration
 * looks up the position, rebinds the header view and gives its id.
 */
package cydalin.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the headers a StickyRecyclerHeadersDecoration draws (they are no views of the
 * list, so they get no clicks of their own). A tap on a header is kept from the row under it;
 * drags still scroll the list.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecoration;
    private final GestureDetector mTapDetector;
    private OnHeaderClickListener mListener;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        mRecyclerView = recyclerView;
        mDecoration = decoration;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The event coordinates are relative to the list, the same space in which
                // drawHeader records its rects.
                int position = mDecoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                // Rebinds the holder shared by this header id to the tapped position, so the view
                // passed on shows that position's header.
                View header = mDecoration.getHeaderView(mRecyclerView, position);
                mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                mListener.onHeaderClick(header, position, mDecoration.getHeaderId(position));
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The detector sees events only while a listener is set, which keeps mListener non-null
        // when onSingleTapUp runs.
        return mListener != null && mTapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
