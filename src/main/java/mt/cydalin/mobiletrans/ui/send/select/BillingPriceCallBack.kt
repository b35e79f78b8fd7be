/*
 * Receives the price-percent request result for one SKU's view. On success, the percentages, the
 * view and the SKU go to the fragment's showPrice. On failure, the view falls back to the plain
 * SKU price instead.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.android.billingclient.api.SkuDetails

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.core.logic.bean.PricePercent

class BillingPriceCallBack constructor(private val fragment: TypeSelectFragment,
                               private val viewRoot: View,
                               private val skuDetails: SkuDetails?) : RequestCallBack<List<PricePercent>> {
    override fun success(pricePercent: List<PricePercent>) {
        fragment.showPrice(pricePercent, viewRoot, skuDetails)
    }

    override fun onError(errorMsg: String) {
        // If the fragment has no activity, the fallback is skipped, and the spinner and original
        // price stay as they are.
        fragment.activity?.runOnUiThread {
            viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility =
                View.GONE
            viewRoot.findViewById<ProgressBar>(R.id.pb_loading).visibility =
                View.GONE
            viewRoot.findViewById<TextView>(R.id.tv_price).text =
                skuDetails?.price
        }
    }

}
