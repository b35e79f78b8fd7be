/*
 * Callback for a single event: a selection has changed.
 */
package mt.cydalin.mobiletrans.send.select

interface OnSelectCallback {
    fun onSelectChange()
}
