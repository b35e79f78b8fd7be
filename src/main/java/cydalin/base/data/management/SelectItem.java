/*
 * Keeps a selection tree consistent: a leaf holds its own totals, and a group's count, length and
 * selection figures are sums over its children. Selection changes go down through setSelect, then
 * back up to the root through updateUp, so each ancestor reflects its subtree. initLeaf sets
 * totals without propagating, so call it before the leaf is added with addChild.
 */
package cydalin.base.data.management;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择的树节点: 叶子保存一个数据(value)及其个数和大小, 组节点汇总子节点的个数、大小和选中情况。
 * 新节点默认全选。
 */
public class SelectItem {

    public Object value;

    // 个数
    public int count;

    // 大小
    public long length;

    // 选中的个数
    public int selectCount;

    // 选中的大小
    public long selectLength;

    private boolean selected;

    /**
     * Starts as None with selected false; only initLeaf or a selection change makes a leaf
     * selected.
     */
    private SelectState selectState = SelectState.None;

    public SelectItem mParent;

    public List<SelectItem> mChildList = new ArrayList<>();

    /**
     * 设置节点的个数、大小和数据, 并全选
     */
    public void initLeaf(int count, long length, Object value) {
        this.count = count;
        this.length = length;
        this.value = value;
        setSelect(true);
    }

    /**
     * 添加子节点, 个数、大小和选中情况计入本节点及所有上层节点
     */
    public void addChild(SelectItem child) {
        child.mParent = this;
        if (mChildList == null) {
            mChildList = new ArrayList<>();
        }
        mChildList.add(child);
        // Adds the child's totals to this node and every ancestor. For example, adding a 3-item,
        // 100-byte leaf adds 3 and 100 at each level up to the root.
        for (SelectItem item = this; item != null; item = item.mParent) {
            item.count += child.count;
            item.length += child.length;
        }
        // Selection figures are recomputed rather than added, because the new child's state can
        // change a parent's state, e.g. from ALL to Section.
        updateUp();
    }

    /**
     * 选中或取消本节点及其所有子节点, 并更新上层节点
     */
    public void changeSelected(boolean select) {
        setSelect(select);
        if (mParent != null) {
            mParent.updateUp();
        }
    }

    /**
     * 有选中的内容(全选或部分选中)
     */
    public boolean getSelected() {
        return selected;
    }

    public boolean getAllSelected() {
        return selectState == SelectState.ALL;
    }

    public SelectState getSelectState() {
        return selectState;
    }

    /**
     * 没有子节点
     */
    public boolean isEmpty() {
        return mChildList == null || mChildList.isEmpty();
    }

    private void setSelect(boolean select) {
        if (isEmpty()) {
            selected = select;
            selectCount = select ? count : 0;
            selectLength = select ? length : 0;
            selectState = select ? SelectState.ALL : SelectState.None;
        } else {
            // Each child is updated first and the group's totals are rebuilt afterwards, so the
            // subtree is consistent; ancestors are left to changeSelected.
            for (SelectItem child : mChildList) {
                child.setSelect(select);
            }
            updateFromChildren();
        }
    }

    private void updateUp() {
        updateFromChildren();
        if (mParent != null) {
            mParent.updateUp();
        }
    }

    private void updateFromChildren() {
        // A leaf keeps the figures setSelect gave it; looping over no children would reset them to
        // zero and ALL.
        if (isEmpty()) {
            return;
        }
        int selectCount = 0;
        long selectLength = 0;
        boolean any = false;
        boolean all = true;
        for (SelectItem child : mChildList) {
            selectCount += child.selectCount;
            selectLength += child.selectLength;
            any |= child.selected;
            all &= child.selectState == SelectState.ALL;
        }
        this.selectCount = selectCount;
        this.selectLength = selectLength;
        selected = any;
        // For example, with children at ALL (count 2) and None (count 3), selectCount is 2,
        // selected is true and the state is Section.
        selectState = all ? SelectState.ALL : (any ? SelectState.Section : SelectState.None);
    }
}
