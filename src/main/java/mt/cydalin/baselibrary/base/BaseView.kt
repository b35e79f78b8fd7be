/*
 * Contract for presenter views: receive network error messages for display.
 */
package mt.cydalin.baselibrary.base

interface BaseView {

    fun setNetError(errorMsg: String)

}
