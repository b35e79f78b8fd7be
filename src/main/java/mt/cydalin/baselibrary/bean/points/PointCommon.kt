/*
 * Holds three pairs of shared outcome strings; NO is all upper-case while Yes is not, so compare
 * them exactly.
 */
package mt.cydalin.baselibrary.bean.points

/*
*@param Success : 成功
*@param Fail : 失败
*/
object PointCommon {
    const val Success: String = "Success"
    const val Fail: String = "Fail"

    const val Yes: String = "Yes"
    const val NO: String = "NO"

    const val Enough: String = "Enough"
    const val Not_Enough: String = "Not_Enough"
}
