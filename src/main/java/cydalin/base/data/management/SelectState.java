package cydalin.base.data.management;

/**
 * 选择状态: 全选, 部分选中, 未选
 */
public enum SelectState {
    ALL,
    Section,
    None
}
