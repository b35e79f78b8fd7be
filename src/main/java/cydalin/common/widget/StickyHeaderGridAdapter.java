package cydalin.common.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Adapter of a list in sections: each section is its header followed by its items, so the
 * adapter positions run header 0, items of section 0, header 1, items of section 1, ... A section
 * may have no items. Subclasses describe the sections and bind headers by section and items by
 * section and offset in it; StickyHeaderGridLayoutManager lays them out in a grid with the
 * headers across the full width.
 * View types the subclass returns must be 0 or more; the same numbers come back to
 * onCreateHeaderViewHolder / onCreateItemViewHolder.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The adapter position of each section's header; null when the sections must be counted again. */
    private int[] mSectionStarts;
    private int mItemCount;

    protected StickyHeaderGridAdapter() {
        // any notify, notifyDataSetChanged included, means the sections may have changed
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mSectionStarts = null;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mSectionStarts = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mSectionStarts = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mSectionStarts = null;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                mSectionStarts = null;
            }
        });
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public int getSectionHeaderViewType(int section) {
        return 0;
    }

    public int getSectionItemViewType(int section, int offset) {
        return 0;
    }

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    /**
     * Rebinds the header and items of one section; when its item count changed, the whole list.
     */
    public void notifySectionDataSetChanged(int section) {
        int[] old = sectionStarts();
        int oldEnd = section + 1 < old.length ? old[section + 1] : mItemCount;
        mSectionStarts = null;
        int[] now = sectionStarts();
        int end = section + 1 < now.length ? now[section + 1] : mItemCount;
        if (section < old.length && section < now.length && old.length == now.length
                && old[section] == now[section] && oldEnd == end) {
            notifyItemRangeChanged(now[section], end - now[section]);
        } else {
            notifyDataSetChanged();
        }
    }

    public void notifyAllSectionsDataSetChanged() {
        mSectionStarts = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        sectionStarts();
        return mItemCount;
    }

    /**
     * The section that holds the adapter position.
     */
    public int getAdapterPositionSection(int position) {
        int[] starts = sectionStarts();
        int index = Arrays.binarySearch(starts, position);
        // every section starts with its header, so the starts rise strictly
        return index >= 0 ? index : -index - 2;
    }

    /**
     * The offset of the adapter position among its section's items; -1 for the section header.
     */
    public int getItemSectionOffset(int section, int position) {
        return position - sectionStarts()[section] - 1;
    }

    boolean isSectionHeader(int position) {
        int section = getAdapterPositionSection(position);
        return getItemSectionOffset(section, position) < 0;
    }

    @Override
    public final int getItemViewType(int position) {
        int section = getAdapterPositionSection(position);
        int offset = getItemSectionOffset(section, position);
        return offset < 0 ? getSectionHeaderViewType(section) * 2 : getSectionItemViewType(section, offset) * 2 + 1;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType % 2 == 0) {
            return onCreateHeaderViewHolder(parent, viewType / 2);
        }
        return onCreateItemViewHolder(parent, viewType / 2);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        int offset = getItemSectionOffset(section, position);
        if (offset < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, offset);
        }
    }

    private int[] sectionStarts() {
        if (mSectionStarts == null) {
            int count = getSectionCount();
            int[] starts = new int[count];
            int position = 0;
            for (int section = 0; section < count; section++) {
                starts[section] = position;
                position += 1 + getSectionItemCount(section);
            }
            mItemCount = position;
            mSectionStarts = starts;
        }
        return mSectionStarts;
    }
}
