/*
 * Sets the contract for billing view models: load product details, start a purchase, and handle
 * setup and teardown.
 */
package cydalin.billing.event

import android.app.Activity

abstract class BaseBillingViewModel(activity: Activity) {
    abstract fun requestProductData()
    abstract fun purchase(item: String)
    abstract fun create()
    abstract fun destroy()
}
