/*
 * Assigns users to A/B groups for a user flag and a UI flag. Until openABTest is called, both
 * getters return true. After that, each flag is drawn once at random, stored as 1 or 0 under its
 * own SaveUtils key, and read back on later calls.
 */
package mt.cydalin.baselibrary.utils

object ABTestUtils {

    /**
     * Process-wide switch; nothing here turns it back off, so once set, the stored flags are used
     * from then on.
     */
    private var USE_AB_TEST = false

    fun openABTest() {
        USE_AB_TEST = true
    }

    private fun getUserFlagRandom(): Boolean {
        // 随机一个布尔值
        return Math.random() > 0.5
    }

    @JvmStatic
    fun main(args: Array<String>) {
        var n = 0
        for (i in 0..99999) {
            if (getUserFlagRandom()) {
                n++
            }
        }
        print("\npersent:" + n / 100000.0)
    }

    private fun setUserFlag(bool: Boolean) {
        SaveUtils.getInstance(UIUtils.getContext()).putInt("user_flag", if (bool) 1 else 0)
    }

    fun getUserFlag(): Boolean {

        if (USE_AB_TEST) {
            val flag = SaveUtils.getInstance(UIUtils.getContext()).getInt("user_flag", -1)
            if (flag == -1) { // 如果没有缓存就随机一个值 并且缓存
                // apply returns the drawn Boolean itself, so the stored 1 or 0 always matches the
                // value returned.
                return getUserFlagRandom().apply { setUserFlag(this) }
            }

            if (flag == 1) { // 如果有缓存，如果是1 那就是true 否则都是false
                return true
            }
            return false
        }
        return true

    }

    fun getUIFlag(): Boolean {
        if (USE_AB_TEST) {
            val flag = SaveUtils.getInstance(UIUtils.getContext()).getInt("ui_flag", -1)
            // if no cache, pick a random value and cache it
            if (flag == -1) {
                val mFlag = if (getUserFlagRandom()) 1 else 0
                SaveUtils.getInstance(UIUtils.getContext()).putInt("ui_flag", mFlag)
                return mFlag == 1
            }
            // if cache
            return flag == 1
        }
        // if not use
        return true

    }
}
