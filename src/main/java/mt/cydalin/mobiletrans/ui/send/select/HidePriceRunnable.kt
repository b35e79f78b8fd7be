/*
 * Shows the current price alone: it hides the original-price text and the loading spinner, and
 * puts the SKU's price string into the price view.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.android.billingclient.api.SkuDetails

import mt.cydalin.mobiletrans.R

class HidePriceRunnable(
    private val viewRoot: View,
    private val skuDetails: SkuDetails?
) : Runnable {
    override fun run() {
        viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.GONE
        viewRoot.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
        // With a null skuDetails, the price text is set to null.
        viewRoot.findViewById<TextView>(R.id.tv_price).text = skuDetails?.price
    }

}
