/*
 * Builds a bottom-anchored purchase dialog with free-trial, login, buy and close actions, then
 * fills in the price once product details arrive. Construction inflates the layout, wires each
 * action to the listener and leaves the dialog in a loading state: spinner running, discount views
 * hidden. showPrice later uses the PricePercent list to set the trial and login visibility and to
 * derive a struck-through original price from the discount. If anything there throws,
 * showErrorView falls back to the plain SKU price. The saved "show_trial" flag carries the trial
 * button's last visibility over to later dialogs.
 */
package mt.cydalin.baselibrary.billing

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.billingclient.api.SkuDetails

import java.util.Locale

import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.ABTestUtils
import mt.cydalin.baselibrary.utils.SaveUtils
import mt.cydalin.baselibrary.utils.ToolUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.klog.KLog
import mt.cydalin.baselibrary.widget.CircleProgressBar

class BillingDialog(context: Context,listener: OnDialogButtonClickListener,showTry:Boolean) {
    lateinit var viewRoot: View
    var context: Context = context
    lateinit var mDialog: Dialog
    /**
     * When false, the trial button stays hidden in dialogCreate and in the old_value 2 branch of
     * showPrice, and "show_trial" is never rewritten.
     */
    var showTryBtn:Boolean = showTry
    var onDialogButtonClickListener: OnDialogButtonClickListener = listener

    interface OnDialogButtonClickListener {
        fun onFree()
        fun onLogin()
        fun onBuy()
        fun onCancel()
    }
    /**
     * Secondary constructor that defaults showTry to true.
     */
    constructor(context: Context,listener: OnDialogButtonClickListener):this(context,listener,true)
    /**
     * Runs after the property initializers above, so dialogCreate already sees context, showTryBtn
     * and the listener.
     */
    init {
        dialogCreate()
    }

    private fun dialogCreate(){
        /*使用自定义样式，延伸至底部完全展开*/
        mDialog = Dialog(context, R.style.WutsapperBottomDialog)

        /*解析自定义的布局文件*/
        viewRoot = LayoutInflater.from(context).inflate(R.layout.wutsapper_dialog_layout_billing, null)
        mDialog.setContentView(viewRoot)
        /* 设置点击布局外部可以取消Dialog */
        mDialog.setCanceledOnTouchOutside(true)

        // Starting state until showPrice or showErrorView runs: no original price, discount badge
        // kept in layout but invisible, spinner in indeterminate mode.
        viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.GONE
        viewRoot.findViewById<RelativeLayout>(R.id.llPpercent).visibility = View.INVISIBLE
        viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).isIntermediateMode = true
        // With the UI flag on, the trial button shows only if the saved "show_trial" (true when
        // never saved) and showTryBtn both hold.
        if (ABTestUtils.getUIFlag()) {
            viewRoot.findViewById<Button>(R.id.btn_free).visibility =
                if (SaveUtils.getInstance(UIUtils.getContext()).getBoolean("show_trial",true)&&showTryBtn) View.VISIBLE else View.GONE
        }else{
            viewRoot.findViewById<Button>(R.id.btn_free).visibility = View.GONE
        }

        KLog.e("Billing", "showBillingDailog--isBillingAvaliable is true")

        /* 给按钮设置监听 */
        viewRoot.findViewById<ImageView>(R.id.ll_drag).setOnClickListener {
            onDialogButtonClickListener.onCancel()
            mDialog.dismiss()
        }
        viewRoot.findViewById<Button>(R.id.btn_free).setOnClickListener {
            onDialogButtonClickListener.onFree()
            mDialog.dismiss()
        }
        viewRoot.findViewById<TextView>(R.id.btnLogin).setOnClickListener {
            onDialogButtonClickListener.onLogin()
            mDialog.dismiss()

        }
        viewRoot.findViewById<Button>(R.id.btn_buy).setOnClickListener {
            onDialogButtonClickListener.onBuy()
            mDialog.dismiss()
        }
        // Tapping the outer content view dismisses without calling onCancel.
        viewRoot.findViewById<LinearLayout>(R.id.dialog_content_view).setOnClickListener { v: View? -> mDialog.dismiss() }
        // A no-op handler makes this view clickable, so taps landing on it are consumed rather
        // than treated as outside taps.
        viewRoot.findViewById<RelativeLayout>(R.id.dialog_main_view).setOnClickListener { v: View? -> }
        // Assigning flags replaces all paint flags with underline alone.
        viewRoot.findViewById<TextView>(R.id.btnLogin).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        /*获取Dialog所在的窗体*/
        val dialogWindow = mDialog.window
        /*设置Dialog从窗体底部弹出*/
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // The window fills the screen, sits at the bottom and has no vertical offset.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        /*获得窗体的属性*/
        val lp = dialogWindow?.attributes
        lp?.y = 0
        /*将属性设置给窗体*/
        dialogWindow?.attributes = lp

        // The login link exists only when the app config has a wsid; showPrice may change this
        // later.
        viewRoot.findViewById<TextView>(R.id.btnLogin).visibility = if(AppKeyAndIdConfig.getInstance().isHasWsid) View.VISIBLE else View.GONE
    }

    /**
     * An entry with old_value 2 controls the trial button, and one with old_value 1 carries the
     * discount percent; if several entries match, the last one wins.
     */
    fun showPrice(pricePercent: List<PricePercent>, skuDetails: SkuDetails?, showUserLoginBtn: Boolean){
        try {
            var old_percentPrice: PricePercent? = null
            var current_percentPrice: PricePercent? = null
            if (AppKeyAndIdConfig.getInstance().isHasWsid){
                // With a wsid, the login link shows only when showUserLoginBtn is false.
                viewRoot.findViewById<TextView>(R.id.btnLogin).visibility = if(showUserLoginBtn) View.GONE else View.VISIBLE
            }
            for(mPricePercent in pricePercent){
                if(mPricePercent.old_value == 2){
                    if (ABTestUtils.getUIFlag()) {
                        viewRoot.findViewById<Button>(R.id.btn_free).visibility =
                            if (mPricePercent.new_value == 0||!showTryBtn) View.GONE else View.VISIBLE
                    }else{
                        viewRoot.findViewById<Button>(R.id.btn_free).visibility = View.GONE
                    }
                    old_percentPrice = mPricePercent
                }else if(mPricePercent.old_value == 1){
                    current_percentPrice = mPricePercent
                }
            }
            // With no old_value 2 entry and the UI flag on, the trial button is shown even when
            // showTryBtn is false.
            if (old_percentPrice==null){
                if (ABTestUtils.getUIFlag()) {
                    viewRoot.findViewById<Button>(R.id.btn_free).visibility = View.VISIBLE
                }else{
                    viewRoot.findViewById<Button>(R.id.btn_free).visibility = View.GONE
                }
            }

            // Stores the trial button's final visibility so the next dialogCreate starts from it.
            if (showTryBtn) {
                SaveUtils.getInstance(UIUtils.getContext()).putBoolean("show_trial", viewRoot.findViewById<Button>(R.id.btn_free).visibility == View.VISIBLE)
            }

            // An absent SKU gives an empty price, which hides the price block.
            var price: String = skuDetails?.price?:""
            viewRoot.findViewById<RelativeLayout>(R.id.view_price).visibility = if(TextUtils.isEmpty(price)) View.GONE else View.VISIBLE
            // A percent of 0 would divide by zero below, and 100 means no discount, so both go to
            // the plain-price branch.
            if (current_percentPrice!=null&&current_percentPrice.percent!=0&&current_percentPrice.percent!=100){
                viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.VISIBLE
                viewRoot.findViewById<RelativeLayout>(R.id.llPpercent).visibility = View.VISIBLE
                val percent: Float = if (current_percentPrice != null) current_percentPrice.percent / 100.0f else 1.0f
                val priceNum = UIUtils.getPriceNum(price)
                // Strips the number from the price to keep only the currency text. Comma prices
                // have the dots in priceNum turned to commas first so they match, e.g. "9.99"
                // becomes "9,99" when matched against "9,99 €".
                val unitPrice = if (price.contains(",")) price.replace(priceNum.replace(".", ","), "") else price.replace(priceNum, "")
                val doublePrice = UIUtils.getDouble(priceNum)

                var originStr = "0"
                try {
                 KLog.e("showPrice","showPriceTest: ${String.format(Locale.US,"%.2f",doublePrice / percent)}")
                    // If the price starts with a digit, the currency goes after the number,
                    // otherwise before it. Example: priceNum 8.00 at percent 80 gives 8.00 / 0.8 =
                    // "10.00".
                    originStr = if (ToolUtil.isStartWithNumber(price)) {
                        String.format(Locale.US,"%.2f",doublePrice / percent) + unitPrice
                    } else {
                        unitPrice + String.format(Locale.US,"%.2f",doublePrice / percent)
                    }
                    KLog.e("success: percent--$percent--priceNum--$priceNum--unitPrice--$unitPrice--doublePrice--$doublePrice")
                } catch (e: Exception) {
                    showErrorView(skuDetails)
                    return
                }

                viewRoot.findViewById<TextView>(R.id.tv_origin_price).paint.isAntiAlias = true
                viewRoot.findViewById<TextView>(R.id.tv_origin_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                viewRoot.findViewById<TextView>(R.id.tv_price).text = price
                // Comma-style prices get comma decimals in the original too, so "10.00" becomes
                // "10,00". Both branches append the per-year label.
                if (price.contains(",")) {
                    originStr = originStr.replace(".", ",")
                    viewRoot.findViewById<TextView>(R.id.tv_origin_price).text = originStr + "/" + context.getString(mt.cydalin.baselibrary.R.string.year)
                } else {
                    viewRoot.findViewById<TextView>(R.id.tv_origin_price).text = originStr + "/" + context.getString(mt.cydalin.baselibrary.R.string.year)
                }
                // The badge shows the saving, e.g. percent 80 gives "20%".
                viewRoot.findViewById<TextView>(R.id.tv_percent).text = (100 - current_percentPrice.percent).toString() +"%"
                viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).visibility = View.GONE
                viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).setIntermediateMode(false)

            } else {
                // No usable discount: the plain price with no struck-through original. The badge
                // area is still made visible.
                viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.GONE
                viewRoot.findViewById<RelativeLayout>(R.id.llPpercent).visibility = View.VISIBLE
                viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).visibility = View.GONE
                viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).setIntermediateMode(false)
                viewRoot.findViewById<TextView>(R.id.tv_price).text = price

            }
        } catch (e:Exception) {
            showErrorView(skuDetails)
        }

    }

    /**
     * Stops the spinner and shows the raw SKU price, or no text when skuDetails is null.
     */
    fun showErrorView(skuDetails: SkuDetails?) {
        viewRoot.findViewById<TextView>(R.id.tv_origin_price).visibility = View.GONE
        viewRoot.findViewById<RelativeLayout>(R.id.llPpercent).visibility = View.INVISIBLE
        viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).visibility = View.GONE
        viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).setIntermediateMode(false)
        viewRoot.findViewById<TextView>(R.id.tv_price).text = skuDetails?.price
    }


    /**
     * mDialog is always built by init, so show, dismiss and isShowing can be called right after
     * construction.
     */
    fun show() {
        mDialog.show()
    }
    fun dismiss() {
        mDialog.dismiss()
    }

    fun isShowing(): Boolean {
        return mDialog.isShowing
    }


    /**
     * Replaces any earlier dismiss handler; the spinner animation is stopped before the callback
     * runs.
     */
    fun setOnDismissListener(function:()->Unit){
        mDialog.setOnDismissListener {
            if (viewRoot!=null&&viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading)!=null){
                viewRoot.findViewById<CircleProgressBar>(R.id.pb_loading).setIntermediateMode(false)
            }
            function.invoke()
        }
    }

}
