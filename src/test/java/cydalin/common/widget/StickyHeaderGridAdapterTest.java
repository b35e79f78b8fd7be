package cydalin.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;

/**
 * The adapter positions of a sectioned grid: each section is its header then its items, and the
 * counting follows the sections after a notify.
 */
public class StickyHeaderGridAdapterTest {

    static class Adapter extends StickyHeaderGridAdapter {
        int[] counts;

        Adapter(int... counts) {
            this.counts = counts;
        }

        @Override public int getSectionCount() { return counts.length; }
        @Override public int getSectionItemCount(int section) { return counts[section]; }
        @Override public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) { return null; }
        @Override public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) { return null; }
        @Override public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) { }
        @Override public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) { }
    }

    private static void assertAt(Adapter adapter, int position, int section, int offset) {
        assertEquals(section, adapter.getAdapterPositionSection(position));
        assertEquals(offset, adapter.getItemSectionOffset(section, position));
    }

    @Test
    public void positionsRunHeaderThenItemsOfEachSection() {
        Adapter adapter = new Adapter(2, 0, 3);
        assertEquals(8, adapter.getItemCount());
        assertAt(adapter, 0, 0, -1);
        assertAt(adapter, 2, 0, 1);
        assertAt(adapter, 3, 1, -1);
        assertAt(adapter, 4, 2, -1);
        assertAt(adapter, 7, 2, 2);
    }

    @Test
    public void notifiesRecountTheSections() {
        Adapter adapter = new Adapter(2, 0, 3);
        adapter.getItemCount();
        adapter.counts = new int[]{2, 1, 3};
        adapter.notifySectionDataSetChanged(1);
        assertEquals(9, adapter.getItemCount());
        assertAt(adapter, 4, 1, 0);
        assertAt(adapter, 5, 2, -1);

        adapter.counts = new int[]{1};
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getItemCount());
        assertAt(adapter, 1, 0, 0);
    }
}
