/*
 * Runnable that hides the original-price label and loading spinner under the given view and shows
 * the SKU's price.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.android.billingclient.api.SkuDetails

import mt.cydalin.mobiletrans.R

internal class BillingPriceRunnable constructor(private val viewRoot: View, private val skuDetails: SkuDetails?) : Runnable {
        override fun run() {
            viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.GONE
            viewRoot.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
            // A null SKU sets null text, which TextView shows as empty.
            viewRoot.findViewById<TextView>(R.id.tv_price).text = skuDetails?.price
        }

    }
