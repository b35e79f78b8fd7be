/*
 * Shows a full-screen, bottom-gravity dialog whose WebView loads the event alert URL from
 * EventManager. The page can buy or close through a JavaScript bridge named "android". When the
 * fragment attaches, either the host activity serves as the EventDialogCallback, or a
 * BillingViewModel is built whose pay listener closes the dialog once payment ends or returns a
 * code. onBuy reads the year SKU and passes it to whichever of the two is set. A failed load of
 * the alert URL itself dismisses the dialog, and onDestroyView tears down the view model and the
 * WebView.
 */
package com.cydalin.wutsapper.billing.event

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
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
    /**
     * Created only in onAttach when the host is not an EventDialogCallback, so it stays null
     * whenever mDialogCallback is set.
     */
    private var mBillingViewModel: BillingViewModel? = null

    /**
     * Set only when the attaching context implements EventDialogCallback.
     */
    private var mDialogCallback: EventDialogCallback? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // The window setup runs here because requestWindowFeature has to happen before the
            // dialog's content is set, which follows onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            if (window != null) {
                window.decorView.setPadding(0, 0, 0, 0)
                val layoutParams = window.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.gravity = Gravity.BOTTOM
                window.attributes = layoutParams

                layoutParams.dimAmount = 0.3f
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                // A ColorDrawable built with no color is transparent, so the dialog's default
                // background does not show around the page.
                window.setBackgroundDrawable(ColorDrawable())
            }
        }
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null)
        return dialogView
    }

    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val immersionBar = ImmersionBar.with(this)
        // On Q and later the navigation bar is painted white; on older versions it is made
        // transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            immersionBar.navigationBarColor(R.color.wutsapper_white)
        } else {
            immersionBar.transparentNavigationBar()
        }
        immersionBar.transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .fullScreen(true)
            .init()

        webView = view.findViewById(R.id.webView)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Color 0 is fully transparent, so the page is drawn over the dimmed window.
        webView.setBackgroundColor(0)
        webView.loadUrl(EventManager.getInstance(view.context).getAlertUrl())
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "utf-8"
        // The page calls onBuy/onClose through this bridge
        webView.addJavascriptInterface(this, "android")

        // The client below dismisses the dialog when the alert page itself fails to load.
        webView.webViewClient = CustomWebView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EventDialogCallback) {
            mDialogCallback = context
            KLog.i("Event_Manager", "EventDialogCallback")
        } else {
            // The null check keeps an earlier view model on a later attach instead of building a
            // second one.
            if (mBillingViewModel == null) {
                // This cast throws if the context is not an Activity.
                val activity = context as Activity
                mBillingViewModel = BillingViewModel(activity, object : OnPayListener {
                    override fun outRetryNum(purchase: Purchase?) {
                    }

                    override fun onPostPayInfo() {
                        // The isAdded and isVisible checks keep a detached or hidden fragment from
                        // being dismissed.
                        if (isAdded && isVisible) {
                            onCloseBilling()
                        }
                    }

                    override fun onFinishPay() {
                        KLog.i("Event_Manager", "onFinishPay")
                        if (isAdded && isVisible) {
                            // The dismiss and the Toast touch views, so they are posted to the UI
                            // thread rather than run on the listener's thread.
                            activity.runOnUiThread {
                                onCloseBilling()
                                Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.pay_success), Toast.LENGTH_LONG).show()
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

    /**
     * Does nothing unless the fragment is shown and onViewCreated has already set webView.
     */
    fun reloadUrl() {
        if (isAdded && isVisible) {
            if (this::webView.isInitialized) {
                webView.loadUrl(EventManager.getInstance(requireContext()).getAlertUrl())
            }
        }
    }

    /**
     * Android runs bridge methods on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun onBuy() {
        // requireActivity throws if the page calls this after the fragment has detached.
        val activity = requireActivity()
        val skuId = EventManager.getInstance(activity).getYearSku().sku
        // The SKU goes to the view model, the callback, or both, depending on which onAttach set.
        mBillingViewModel?.purchase(skuId)
        val callback = mDialogCallback
        callback?.onBuy(skuId)
    }

    @JavascriptInterface
    fun onClose() {
        if (isAdded && isVisible) {
            // Allowing state loss lets the close still work if it arrives after the state has been
            // saved.
            dismissAllowingStateLoss()
        }
    }

    /**
     * This checks only isVisible, unlike the isAdded and isVisible pair in onClose.
     */
    fun onCloseBilling() {
        if (isVisible) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The view model is destroyed first, then the WebView is stopped and stripped of children and
     * the bridge, all before super drops the view.
     */
    override fun onDestroyView() {
        mBillingViewModel?.destroy()
        webView.stopLoading()
        webView.onPause()
        webView.removeAllViews()
        webView.removeAllViewsInLayout()
        webView.removeJavascriptInterface("android")
        KLog.i("Event_Manager", "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.i("Event_Manager", "onDestroy")
    }

    /**
     * An inner class, so it can read the fragment's state and dismiss it.
     */
    inner class CustomWebView : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            KLog.i("Event_Manager", "onPageFinished")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            KLog.i("Event_Manager", "onReceivedError")
            if (isAdded && isVisible && request != null) {
                // onReceivedError also fires for subresources, so only a failure whose URL string
                // exactly equals the current alert URL closes the dialog.
                if (request.url.toString().equals(EventManager.getInstance(UIUtils.getContext()).getAlertUrl())) {
                    dismissAllowingStateLoss()
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            KLog.i("Event_Manager", "onReceivedHttpError")
            if (isAdded && isVisible && request != null) {
                // Same check for HTTP error responses: a 404 for an image leaves the dialog open,
                // while one for the alert page closes it.
                if (request.url.toString().equals(EventManager.getInstance(UIUtils.getContext()).getAlertUrl())) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }
}
