package cydalin.base.data.management

/**
 * The name under which callers type the child lists of a selection tree node.
 */
typealias SelectItemBase = SelectItem
