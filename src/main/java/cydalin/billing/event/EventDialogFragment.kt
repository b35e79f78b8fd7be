/*
 * Shows a full-screen, dimmed dialog with a web page loaded from EventManager's alert URL, and
 * lets that page's script start a purchase or close the dialog through a bridge object named
 * "android". onAttach chooses how purchases are handled: an EventDialogCallback host is told the
 * SKU, and any other host gets a BillingViewModel whose pay results close the dialog. If the alert
 * URL itself fails to load, the dialog dismisses itself. The view model is destroyed with the
 * view, and reloadUrl blanks and reloads the page while the dialog is showing.
 */
package cydalin.billing.event

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.android.billingclient.api.Purchase
import com.gyf.immersionbar.ImmersionBar

import cydalin.billing.R
import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils

class EventDialogFragment : DialogFragment() {
    private lateinit var webView: WebView
    private var mBillingViewModel: BillingViewModel? = null
    private var mDialogCallback: EventDialogCallback? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置Dialog的大小
        if (dialog != null) {
            // requestWindowFeature only works before the dialog's content is set, which is why it
            // is called here in onCreateView.
            val window = dialog?.apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }!!.window
            if (window != null) {
                window.decorView.setPadding(0, 0, 0, 0)
                val attributes = window.attributes
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                attributes.gravity = Gravity.BOTTOM
                window.attributes = attributes
                attributes.dimAmount = 0.3f
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                // A ColorDrawable with no color is transparent, so it replaces the default framed
                // dialog background.
                window.setBackgroundDrawable(ColorDrawable())
            }
        }

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On Q and above the navigation bar is painted white; on older versions it is made
        // transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ImmersionBar.with(this)
                .navigationBarColor(R.color.wutsapper_white)
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .fullScreen(true)
                .init()
        } else {
            ImmersionBar.with(this)
                .transparentNavigationBar()
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .fullScreen(true).init()
        }

        webView = view.findViewById(R.id.webView)
        // The software layer together with the transparent background lets the dim behind the
        // window show through wherever the page paints nothing.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.setBackgroundColor(Color.TRANSPARENT)
        val appName = EventManager.getInstance(view.context).getAlertUrl()
        webView.loadUrl(appName)
        webView.settings.setJavaScriptEnabled(true)
        webView.settings.defaultTextEncodingName = "utf-8"
        // Only methods marked @JavascriptInterface, here onBuy and onClose, can be called from
        // page script, for example as android.onBuy(...).
        webView.addJavascriptInterface(this, "android")
        webView.setWebViewClient(CustomWebView())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach sets either the callback or the view model, never both, so onBuy below acts
        // through just one of them.
        if (context is EventDialogCallback) {
            mDialogCallback = context
            KLog.i("Event_Manager", "EventDialogCallback")
        } else {
            if (null == mBillingViewModel) {
                // This cast throws if the dialog is attached to a non-Activity context that is
                // also not an EventDialogCallback.
                val activity = context as Activity
                mBillingViewModel = BillingViewModel(activity, object : OnPayListener {
                    override fun outRetryNum(purchase: Purchase) {
                    }

                    override fun onPostPayInfo() {
                        // Pay results can arrive after the dialog is hidden or detached, and this
                        // guard stops it dismissing in that state.
                        if (isAdded && isVisible) {
                            onCloseBilling()
                        }
                    }

                    override fun onFinishPay() {
                        KLog.i("Event_Manager", "onFinishPay")
                        if (isAdded && isVisible) {
                            // Pay callbacks may arrive off the main thread, so the dismiss and the
                            // toast are moved onto the UI thread.
                            activity.runOnUiThread {

                                onCloseBilling()
                                Toast.makeText(
                                    UIUtils.getContext(),
                                    UIUtils.getString(R.string.pay_success),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }

                    override fun onHandleCode(code: Int) {
                        KLog.i("onHandleCode $code ")
                        if (isAdded && isVisible) {
                            activity.runOnUiThread {
                                onCloseBilling()
                            }
                        }
                    }
                })
            }
        }
    }

    @JavascriptInterface
    fun onBuy(type: String?) {
        // Bridge calls from JavaScript run on a WebView thread, not the main thread. A type such
        // as "buy_phone_transfer" picks the mobile transfer SKU, and any other value, including
        // null, picks the SKU from getWhatsAppSku.
        KLog.e(
            "onBuy click: " + type
        )
        if (null != type && type.contains("phone_transfer")) {
            val sku = EventManager.getInstance(requireActivity()).getMobileTransSku().sku
            mBillingViewModel?.purchase(sku)
            mDialogCallback?.onBuy(sku)
        } else {
            val sku = EventManager.getInstance(requireActivity()).getWhatsAppSku().sku
            mBillingViewModel?.purchase(sku)
            mDialogCallback?.onBuy(sku)
        }
    }

    @JavascriptInterface
    fun onClose() {
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        if (isVisible) {
            dismissAllowingStateLoss()
        }
    }

    fun onCloseBilling() {
        if (isAdded && isVisible) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        KLog.i("Event_Manager", "onDestroyView")
        mBillingViewModel?.destroy()
        super.onDestroyView()
    }

    fun reloadUrl() {
        if (isAdded && isVisible) {
            if (::webView.isInitialized) {
                // Loading an empty document first clears the old page, so stale content is not
                // shown while the alert URL loads again.
                webView.loadData("<head></head>", "text/html", "UTF-8");
                webView.loadUrl(EventManager.getInstance(webView.context).getAlertUrl())
            }
        }
    }

    /**
     * Both error handlers dismiss the dialog only when the failing request is the alert URL
     * itself. A failed image or script leaves the dialog open.
     */
    inner class CustomWebView : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            KLog.i("Event_Manager", "onReceivedError")
            if (isAdded && isVisible) {
                val url = request?.url
                // The match is exact string equality, so a redirected or differently encoded URL
                // does not close the dialog.
                if (url != null && url.toString() == EventManager.getInstance(requireContext()).getAlertUrl()) {
                    dismissAllowingStateLoss()
                }
            }
        }


        /**
         * This handles an HTTP error status such as 404 or 500 on the main page, which
         * onReceivedError does not report.
         */
        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            KLog.i("Event_Manager", "onReceivedHttpError")
            if (isAdded && isVisible) {
                val url = request?.url
                if (url != null && url.toString() == EventManager.getInstance(requireContext()).getAlertUrl()) {
                    dismissAllowingStateLoss()
                }
            }

        }
    }
}
