/*
 * Shows a web page inside a titled screen, taking the page address and a title resource from the
 * launching Intent. onCreate sets the layout, then runs initData and initView. initView turns
 * JavaScript on, disables the cache, attaches the page and browser-chrome clients and loads the
 * URL. Back presses step back through the WebView's history before closing the screen. Certificate
 * errors cancel the load, and a progress bar tracks loading until it reaches 100.
 */
package mt.cydalin.mobiletrans

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import mt.cydalin.mobiletrans.base.BaseTitleActivity

import cydalin.common.klog.KLog

open class WebActivity: BaseTitleActivity() {
    private val TAG = "WebActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initData()
        initView()
    }

    fun initView() {
        // The title arrives as a string resource id, not as text, and falls back to R.string.blank
        // when the extra is absent.
        val title: Int = intent.getIntExtra("Key_title", R.string.blank)
        // The URL extra is required: the loadUrl call below asserts it is non-null and throws if
        // the Intent lacked Key_url.
        val url: String? = intent.getStringExtra("Key_url")

        initToolBar(this@WebActivity, getString(title))
        KLog.d(TAG, "request url:$url")
        val settings: WebSettings? = findViewById<WebView>(R.id.webView)?.settings
        //如果网页需要执行JavaScript，必须启动JavaScript功能
        settings?.javaScriptEnabled = true

        //不使用缓存
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        // Together with LOAD_NO_CACHE, clearing the cache, disk files included, makes each visit
        // fetch the page afresh.
        findViewById<WebView>(R.id.webView)?.clearCache(true)
        findViewById<WebView>(R.id.webView)?.webViewClient = MyWebViewClient()

        //支持网页界面的交互
        findViewById<WebView>(R.id.webView)?.webChromeClient = MyWebChromeClient()

        findViewById<WebView>(R.id.webView)?.addJavascriptInterface(this, "nativeMethod")//添加可供JS调用的本地对象，参数1：本地对象，参数2：本地对象映射到JS中的别名
        // Acts on key-down only and consumes back while the page has history. Otherwise it returns
        // false, so the event reaches onKeyDown.
        findViewById<WebView>(R.id.webView)?.setOnKeyListener { _, keyCode, event ->
            KLog.d("setOnKeyListener keyCode:$keyCode")
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView)!!.canGoBack()) {
                    findViewById<WebView>(R.id.webView)?.goBack()// goBack()表示返回WebView的上一页面
                    return@setOnKeyListener true
                }
            }
            false
        }
        findViewById<WebView>(R.id.webView).loadUrl(url!!)
    }

    /**
     * Back returns to the previous page while the WebView has history and finishes the activity
     * once it has none. The event is consumed either way, so default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class MyWebViewClient : WebViewClient() {
        // 开始载入页面时调用
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        //在页面加载结束时调用
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        /**
         * Every certificate error goes through handleSSLError, with this activity as the context.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handleSSLError(this@WebActivity, handler)
        }
        /**
         * 处理https证书错误
         * @param handler
         */
        fun handleSSLError(context: Context, handler: SslErrorHandler) {
            // The context passed in is this activity, so this branch runs: the handler is
            // cancelled and the page behind the bad certificate is not shown.
            if (context is Activity) {
                handler.cancel()
            } else {
                try {
                    showDailog(
                        getString(R.string.lbNetworkSSLError),
                        getString(R.string.btn_continue),
                        getString(R.string.ok),
                        {
                            handler.proceed()
                            mDialog?.dismiss()
                        }
                    ) {
                        handler.cancel()
                        mDialog?.dismiss()
                    }
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(R.string.lbNetworkSSLError)
                    builder.setPositiveButton("continue") { _, _ -> }
                    builder.setNegativeButton("cancel") { _, _ -> }
                    builder.create().show()
                } catch (e: Exception) {
                }
            }
        }
    }

    private inner class MyWebChromeClient : WebChromeClient()
    {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {//用于显示加载进度条
            super.onProgressChanged(view, newProgress)
            // Progress runs from 0 to 100. At 100 the bar hides; any lower value, such as 40,
            // shows the bar filled to 40.
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.progressBar1).visibility = View.GONE//加载完网页进度条消失
            } else {
                findViewById<ProgressBar>(R.id.progressBar1).visibility = View.VISIBLE//开始加载网页时显示进度条
                findViewById<ProgressBar>(R.id.progressBar1).progress = newProgress//设置进度值
            }
        }
    }

    /**
     * Called from onCreate before initView; its body is empty.
     */
    fun initData() {
    }
}
