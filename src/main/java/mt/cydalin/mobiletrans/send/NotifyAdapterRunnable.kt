/*
 * Refreshes the whole data set of the adapter held by the owning CollectFailedRunnable.
 */
package mt.cydalin.mobiletrans.send

class NotifyAdapterRunnable(private val owner:CollectFailedRunnable) : Runnable {
    override fun run() {
        owner.adapter.notifyDataSetChanged()
    }
}
