package mt.cydalin.mobiletrans.send.select

/**
 * Runs the block when the value is true and hands the value on, so a runIfFalse can follow.
 */
inline fun Boolean.runIfTrue(block: () -> Unit): Boolean {
    if (this) {
        block()
    }
    return this
}

/**
 * Runs the block when the value is false and hands the value on.
 */
inline fun Boolean.runIfFalse(block: () -> Unit): Boolean {
    if (!this) {
        block()
    }
    return this
}
