package cydalin.common.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are grouped under headers: rows with the same header id in a row form
 * one group, and StickyRecyclerHeadersDecoration draws the header above each group and keeps the
 * current group's header at the top of the list.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent, long headerId);

    /**
     * position is the adapter position of a row of the group.
     */
    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
