/*
 * Plain JUnit test of how SelectItem adds counts and lengths up a tree and passes selection
 * changes down it. The test builds a three-leaf tree, then deselects or selects a leaf, a branch
 * and the root in turn. After each change it checks the parents' counts, lengths and states.
 */
package cydalin.base.data.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SelectItemTest {

    /**
     * A leaf of the given length, named file followed by that length. initLeaf gets 1 as its first
     * argument for each leaf.
     */
    private static SelectItem leaf(long length) {
        SelectItem item = new SelectItem();
        item.initLeaf(1, length, "file" + length);
        return item;
    }

    @Test
    public void selectionOfLeavesAddsUpThroughTheTree() {
        // all holds album, which holds leaves of 10 and 20, plus a leaf of 5. So count is 3,
        // length is 10 + 20 + 5 = 35, and all starts fully selected.
        SelectItem all = new SelectItem();
        SelectItem album = new SelectItem();
        SelectItem a = leaf(10);
        SelectItem b = leaf(20);
        all.addChild(album);
        album.addChild(a);
        album.addChild(b);
        all.addChild(leaf(5));
        assertEquals(3, all.count);
        assertEquals(35, all.length);
        assertEquals(SelectState.ALL, all.getSelectState());

        // Deselecting the leaf of 10 leaves 2 selected with 20 + 5 = 25. album is then partly
        // selected, and all is still selected but not fully.
        a.changeSelected(false);
        assertEquals(SelectState.Section, album.getSelectState());
        assertEquals(2, all.selectCount);
        assertEquals(25, all.selectLength);
        assertTrue(all.getSelected());
        assertFalse(all.getAllSelected());

        // Deselecting album also deselects b, so only the leaf of 5 under all stays selected.
        album.changeSelected(false);
        assertEquals(SelectState.None, album.getSelectState());
        assertFalse(b.getSelected());
        assertEquals(1, all.selectCount);

        all.changeSelected(false);
        assertFalse(all.getSelected());
        assertEquals(SelectState.None, all.getSelectState());
        // Selecting the root again reselects every leaf, a included, so the count returns to 3.
        all.changeSelected(true);
        assertEquals(3, all.selectCount);
        assertTrue(a.getSelected());
    }
}
