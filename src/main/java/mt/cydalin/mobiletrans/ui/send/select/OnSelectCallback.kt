/*
 * Callback contract for telling a listener that selection state has changed.
 */
package mt.cydalin.mobiletrans.ui.send.select

interface OnSelectCallback{
    fun onSelectChange()
}
