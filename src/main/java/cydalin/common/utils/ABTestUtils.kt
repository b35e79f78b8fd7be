/*
 * Holds A/B test switches set by openABTest and turns them into flags. payUIFlag reads the pay UI
 * switch and, when it is on, gives each install a random group that is stored on first read and
 * reused afterwards. userFlag and uIFlag return false whatever the switches say.
 */
package cydalin.common.utils

object ABTestUtils {
    private var USE_AB_TEST_USER = false
    private var USE_AB_TEST_FREE = false
    private var USE_AB_TEST_PAY_UI = false//是否展示支付界面
    /**
     * The switches live only in memory and start as false, so payUIFlag returns true until
     * openABTest turns the pay UI test on.
     */
    fun openABTest(authenTest: Boolean,freeTest:Boolean,payUiTest:Boolean){
        USE_AB_TEST_USER = authenTest
        USE_AB_TEST_FREE = freeTest
        USE_AB_TEST_PAY_UI = payUiTest
    }

    /**
     * 50%概率返回true ，50%概率返回false
     */
    private val userFlagRandom:Boolean
        get() = Math.random() > 0.5

    private fun setUserFlag(flag:Boolean) {
        SaveUtils.getInstance(UIUtils.getContext()).putInt("user_flag",if(flag) 1 else 0)
    }

    val userFlag:Boolean
        get() = false
    /**
     * 下边方法只适用于展示支付界面
     */
    val payUIFlag: Boolean
        get() =
            if (USE_AB_TEST_PAY_UI) {
                // -1 means no group has been stored yet; a stored 1 reads as true and 0 as false.
                val localFlag = SaveUtils.getInstance(UIUtils.getContext()).getInt("pay_ui_flag", -1)
                if (localFlag == -1) { //本地未存取，取随机数
                    val user_flag = userFlagRandom
                    // Storing the random draw keeps later reads in the same group.
                    SaveUtils.getInstance(UIUtils.getContext()).putInt("pay_ui_flag",if(user_flag) 1 else 0)
                    user_flag
                } else { //本地有保存，直接调用
                    localFlag != 0
                }
            } else {
                true //默认是true
            }
    val uIFlag: Boolean
        get() = false

    @JvmStatic
    fun main(args: Array<String>) {
        var g1 = 0
        var total = 0
        do {
            total++
            if (userFlagRandom) g1++
        } while (total <= 99999)
        System.out.print("\n" + "persent:" + g1 / 100000.0)
    }
}
