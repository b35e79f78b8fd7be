/*
 * Fills a purchase view's price area from the first PricePercent entry and the SKU details. A
 * percent of 0 or 100 shows only the current price and the percent label. Any other percent treats
 * the current price as that fraction of an original price. The code rebuilds that original with
 * its currency text and shows it struck through beside the current price.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.graphics.Paint
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.android.billingclient.api.SkuDetails

import java.util.Locale

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.core.logic.bean.PricePercent

class ShowPriceRunnable(
    private val pricePercent: List<PricePercent>,
    private val viewRoot: View,
    private val skuDetails: SkuDetails?
) :
    Runnable {
    override fun run() {
        // The list must be non-empty, and only its first entry is read.
        if (pricePercent[0].percent == 0 || pricePercent[0].percent == 100) {
            viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.GONE
            viewRoot.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
            viewRoot.findViewById<TextView>(R.id.tv_price).text = skuDetails?.price
            viewRoot.findViewById<TextView>(R.id.text_off_value).text =
                "${pricePercent[0].percent}%"
        } else {
            viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.VISIBLE

            // Converts the percent to a fraction, so 80 gives 0.8.
            val percent = pricePercent[0].percent.toFloat() / 100
            val priceNum = UIUtils.getPriceNum(skuDetails?.price)
            // The currency text is whatever remains once the numeric part is removed from the
            // price string. For comma prices, the dot in priceNum becomes a comma first so it
            // matches. For example, priceNum "9.99" and price "9,99 €" leave " €".
            val unitPrice =
                if (skuDetails?.price!!.contains(",")) skuDetails?.price?.replace(
                    priceNum.replace(
                        ".",
                        ","
                    ), ""
                ) else skuDetails?.price?.replace(priceNum, "")
            val doublePrice = UIUtils.getDouble(priceNum)
            KLog.e("showPrice", "showPriceTest: ${String.format(Locale.US, "%.2f", doublePrice/percent)}")
            // The original price is the current price divided by the fraction, formatted to two
            // decimals in US style. For example, 7.99 / 0.8 = 9.9875 gives "9.99". The currency
            // goes after the number when the price string starts with a digit, and before it
            // otherwise.
            val originPrice = if (Util.isStartWithNumber(skuDetails?.price)) {
                "${String.format(Locale.US, "%.2f", doublePrice / percent)}$unitPrice"
            } else
                "${unitPrice}${
                    String.format(
                        Locale.US,
                        "%.2f",
                        doublePrice / percent
                    )
                }"
            KLog.e(
                "showPrice",
                "success: percent--$percent--priceNum--$priceNum--unitPrice--$unitPrice--doublePrice--$doublePrice"
            )
            viewRoot.findViewById<TextView>(R.id.tv_origin_price).paint.isAntiAlias = true //抗锯齿
            // OR-ing keeps the existing paint flags and adds strikethrough.
            viewRoot.findViewById<TextView>(R.id.tv_origin_price).paint.flags =
                viewRoot.findViewById<TextView>(R.id.tv_origin_price).paint.flags or
                    Paint.STRIKE_THRU_TEXT_FLAG //中划线 ,设置中划线并加清晰
            viewRoot.findViewById<TextView>(R.id.tv_price).text = skuDetails?.price
            // For comma-style prices, dots in the rebuilt original become commas, so it matches
            // the current price's decimal style.
            if (skuDetails?.price!!.contains(","))
                viewRoot.findViewById<TextView>(R.id.tv_origin_price).text =
                    originPrice.replace(".", ",")
            else
                viewRoot.findViewById<TextView>(R.id.tv_origin_price).text = originPrice
            viewRoot.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
            viewRoot.findViewById<TextView>(R.id.text_off_value).text =
                "${pricePercent[0].percent}%"
        }
    }

}
