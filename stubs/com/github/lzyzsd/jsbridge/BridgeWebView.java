// Stand-in for the unserved JsBridge library: a WebView whose pages call registered Java handlers and get their answers back.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page calls {@code WebViewJavascriptBridge.callHandler(name, data, callback)}; the call
 * reaches the handler registered under that name on the main thread through a JavaScript
 * interface, and the handler's answer goes back to the page's callback by evaluateJavascript.
 */
public class BridgeWebView extends WebView {

    private static final String NATIVE_NAME = "JsBridgeNative";

    /** Installed into each page once it has loaded (see BridgeWebViewClient). */
    private static final String BRIDGE_SCRIPT = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var callbacks = {};\n"
            + "  var nextId = 1;\n"
            + "  window.WebViewJavascriptBridge = {\n"
            // The app sends no messages of its own, so a page's default handler is never called.
            + "    init: function(messageHandler) {},\n"
            + "    callHandler: function(handlerName, data, responseCallback) {\n"
            + "      if (typeof data === 'function') { responseCallback = data; data = null; }\n"
            + "      var callbackId = '';\n"
            + "      if (responseCallback) {\n"
            + "        callbackId = 'cb_' + (nextId++);\n"
            + "        callbacks[callbackId] = responseCallback;\n"
            + "      }\n"
            + "      if (data != null && typeof data !== 'string') { data = JSON.stringify(data); }\n"
            + "      " + NATIVE_NAME + ".callHandler(handlerName, data == null ? null : data, callbackId);\n"
            + "    },\n"
            + "    _respond: function(callbackId, data) {\n"
            + "      var callback = callbacks[callbackId];\n"
            + "      if (callback) { delete callbacks[callbackId]; callback(data); }\n"
            + "    }\n"
            + "  };\n"
            + "  var event = document.createEvent('Events');\n"
            + "  event.initEvent('WebViewJavascriptBridgeReady');\n"
            + "  event.bridge = window.WebViewJavascriptBridge;\n"
            + "  document.dispatchEvent(event);\n"
            + "})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    private void respond(String callbackId, String data) {
        String script = "window.WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId)
                + ", " + JSONObject.quote(data) + ");";
        mMainHandler.post(() -> evaluateJavascript(script, null));
    }

    /** Called by the page's script on the WebView's own thread. */
    private final class NativeReceiver {

        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            mMainHandler.post(() -> {
                BridgeHandler handler = mHandlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, response -> {
                    if (!TextUtils.isEmpty(callbackId)) {
                        respond(callbackId, response);
                    }
                });
            });
        }
    }
}
