/*
 * Shows a full-screen dialog holding a BridgeWebView that loads a survey page, with the device
 * language appended to its URL. The page sends JSON messages through the "WSClientFunction"
 * bridge. handlerRequest parses mode and action, runs the matching step and replies through jump
 * and postAppInvoke, which call the page's WSAppInvoke function. When the page finishes loading,
 * the app sends WS_APP_SHOW_CONTENT. mClickStar is shared between steps: a log message carrying
 * StarReview must come before the submit message for the rating to decide where submit leads.
 */
package mt.cydalin.mobiletrans.nps;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.sparrow.SparrowAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import cydalin.common.klog.KLog;
import cydalin.common.utils.UIUtils;
import cydalin.common.utils.Util;

public class NpsDialog extends DialogFragment {
    private static final String TAG = "NpsDialog";
    /**
     * Static and replaced in onCreateView with a language-specific value before loading.
     */
    private static String mLoadUrl = "https://survey.example/go.php?pid=8156&m=np&custom=en-us";
    private static String mSupportUrl = "http://survey.example/go.php?pid=8156&m=ds";
    private BridgeWebView mWebView;
    /**
     * Stays -1 until a log message carries a numeric StarReview, so a submit without a rating goes
     * to feedback.
     */
    private int mClickStar = -1;// 点击星数，>=8 可以跳转商店
    /**
     * Holds the last parsed message and is overwritten by each request.
     */
    private NpsRequestBean requestBean = null;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView()");
        // The window is made full screen, untitled, unpadded and given a transparent background
        // before the layout is inflated.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                View view = window.getDecorView();
                view.setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
        View view = inflater.inflate(R.layout.layout_nps, container);
        mWebView = view.findViewById(R.id.web_view_nps);
        mProgressBar = view.findViewById(R.id.progress_bar);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // clearCache(true) below runs on every create, so this cache-first mode still fetches the
        // page from the network at first.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Back steps through the page's history first. Returning false on the first page lets the
        // dialog handle back as usual.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                KLog.d(TAG, "setOnKeyListener keyCode:" + keyCode);
                if (keyEvent.getAction()== KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK){
                    if (mWebView.canGoBack()){
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // For example, a language-country value such as en-us is placed in the custom parameter.
        mLoadUrl = "https://survey.example/go.php?pid=8156&m=np&custom=" + Util.getLanguageWithCountry();
        mWebView.loadUrl(mLoadUrl);
        mWebView.registerHandler("WSClientFunction", new BridgeHandler() {
            @Override
            public void handler(String request, CallBackFunction function) {
                try {
                    // Empty messages are skipped, and every parse or action failure is caught and
                    // logged so that a bad message cannot break the bridge.
                    if (request != null && !TextUtils.isEmpty(request)) {
                        handlerRequest(request);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    KLog.e(e.toString());
                }
            }
        });
        return view;
    }

    /**
     * super.show throws IllegalStateException when the fragment manager has already saved its
     * state. The exception is swallowed, so in that case the dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            KLog.d(TAG, "show()");
        } catch (IllegalStateException exception) {
        }

    }


    /**
     * 处理h5 传过来的消息
     * @param request h5发送的协议数据
     * @throws JSONException json解析异常
     */
    public void handlerRequest(String request) throws JSONException {
        // Expects JSON such as
        // {"mode":"h5_to_app","action":"WS_APP_GET_VERSION","session_id":"42","params":...}.
        KLog.e(TAG, "request is " + request);
        String action;
        String mode;
        JSONObject data = new JSONObject(request);
        // getString throws JSONException when "mode" is missing, and the bridge handler logs it.
        mode = data.getString("mode");

        // 响应Bean
        NpsResponseBean responseBean = new NpsResponseBean();
        // Messages in any other mode are ignored and get no reply.
        if (mode != null && mode.equalsIgnoreCase(NpsRequestBean.MODE_H5_TO_APP)) {
            // h5 to app
            action = data.getString("action");

            // Maps the action name to a case number. An unknown name keeps -1 and reaches the
            // default branch, which replies 404.
            int actionType = -1;
            switch (action) {
                case "WS_APP_GET_VERSION":
                    actionType = 0;
                    break;
                case "WS_APP_OPEN_BROWSER":
                    actionType = 1;
                    break;
                case "WS_APP_COLLECT_LOG":
                    actionType = 2;
                    break;
                case "WS_APP_RESIZE_WINDOW":
                    actionType = 3;
                    break;
                case "WS_APP_CLOSE_WINDOW":
                    actionType = 4;
                    break;
                case "WS_APP_SUBMIT":
                    actionType = 5;
                    break;
                case "WS_APP_GOTO_SUPPORT":
                    actionType = 6;
                    break;
            }

            switch (actionType) {
                case 0:
                    // Each branch re-parses the whole message with Gson so that params takes the
                    // type that branch needs. Here params is never read.
                    requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<Exception>>() {
                    }.getType());
                    responseBean.status = 200;

                    // 设置回传数据
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("platform", "android");
                    resultJson.put("version", UIUtils.versionName);
                    // result is JSON nested as a string, e.g.
                    // "{\"platform\":\"android\",\"version\":\"...\"}".
                    responseBean.result = resultJson.toString();
                    responseBean.msg = "";
                    jump(requestBean, responseBean);
                    break;
                case 1: {
                    // 使用其他浏览器打开商远链接
                    requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<NpsUrlBean>>() {
                    }.getType());
                    // Status 200 means the browser intent was started, 500 means the fragment was
                    // detached, and 403 means the URL was empty.
                    String url = ((NpsUrlBean) requestBean.params).url;
                    if (!TextUtils.isEmpty(url)) {
                        // 调用浏览器
                        if (openOutsideUrl(url)) {
                            responseBean.status = 200;
                        } else {
                            responseBean.status = 500;
                        }
                    } else {
                        responseBean.status = 403;
                    }
                    responseBean.result = "";
                    responseBean.msg = "";
                    jump(requestBean, responseBean);
                    break;
                }
                case 2: {
                    // 日志采集
                    requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<NpsLogBean>>() {
                    }.getType());
                    NpsLogBean params = (NpsLogBean) requestBean.params;
                    // label is itself JSON text. A StarReview value such as "9" sets mClickStar to
                    // 9; a missing or non-numeric value leaves it unchanged.
                    JSONObject jsonObject = new JSONObject(params.label);
                    try {
                        if (!TextUtils.isEmpty(jsonObject.getString("StarReview"))) {
                            // 获取当前点击的评分
                            mClickStar = Integer.parseInt(jsonObject.getString("StarReview"));
                        }
                    } catch (Exception e) {
                    }
                    // The whole label JSON goes to analytics with the page's category, act and
                    // value.
                    SparrowAnalytics.getInstance().collectEvent(params.category, params.act, jsonObject.toString(), params.value);
                    responseBean.status = 200;
                    responseBean.result = "";
                    responseBean.msg = "";
                    jump(requestBean, responseBean);
                    break;
                }
                // Resize is accepted but nothing is done and no reply is sent.
                case 3: {
                    break;
                }
                case 4: {
                    requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<NpsUrlBean>>() {
                    }.getType());
                    // 关闭窗口
                    responseBean.status = 200;
                    responseBean.result = "";
                    responseBean.msg = "";
                    // Closes the dialog, replies 200, then starts the main action.
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through an
                    // application context.
                    dismiss();
                    jump(requestBean, responseBean);
                    Intent intent = new Intent("android.mobiletrans.action.MAIN");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UIUtils.getContext().startActivity(intent);
                    break;
                }
                case 5:
                    requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<Exception>>() {
                    }.getType());
                    responseBean.status = 200;
                    responseBean.result = "";
                    responseBean.msg = "";
                    // A rating of 8 or more, e.g. 9, opens the app's detail page if the package
                    // checked here is installed, and otherwise starts the main screen. A rating of
                    // 7, or -1 when no rating was given, opens the feedback action. No reply is
                    // posted for submit.
                    if (mClickStar >= 8) {
                        if (UIUtils.isAvilible(UIUtils.getContext(), "com.android.vending")) {
                            UIUtils.launchAppDetail(getActivity(), UIUtils.getPackageName());
                        } else {
                            Intent intent = new Intent("android.mobiletrans.action.MAIN");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            UIUtils.getContext().startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(UIUtils.getPackageName() + ".action.FEEDBACK");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UIUtils.getContext().startActivity(intent);
                    }

                    dismiss();
                    break;
                case 6: {
                    requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<Exception>>() {
                    }.getType());
                    // 调用浏览器
                    if (openOutsideUrl(mSupportUrl)) {
                        responseBean.status = 200;
                    } else {
                        responseBean.status = 500;
                    }
                    responseBean.result = "";
                    responseBean.msg = "";
                    jump(requestBean, responseBean);
                    break;
                }

                // Parsed only to read action and session_id for the reply. result and msg stay
                // null.
                default: {
                    requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<String>>() {
                    }.getType());
                    responseBean.status = 404;
                    // 回传数据
                    jump(requestBean, responseBean);
                    break;
                }
            }
        }
    }

    /**
     * Echoes action and session_id so the page can match the reply to its request. With a null
     * request, no reply is sent.
     */
    private void jump(NpsRequestBean requestBean, NpsResponseBean responseBean) {
        if (requestBean != null) {
            // response bean
            responseBean.action = requestBean.action;
            responseBean.session_id = requestBean.session_id;

            // response data
            postAppInvoke(new Gson().toJson(responseBean));
        }
    }

    // 调用浏览器
    private boolean openOutsideUrl(String url) {
        // Returns true once startActivity has been called on an attached activity, and false when
        // the fragment has no activity.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        if (getActivity() != null) {
            getActivity().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Integer from 0 to 999 as text. For example, random 0.4567 gives floor(456.7) = 456, which
     * becomes "456".
     */
    private String getSessionId() {
        return String.valueOf((int) Math.floor(Math.random() * 1000));
    }

    // 回传数据给h5页面
    private void postAppInvoke(String msg) {
        // msg is Gson output, so it is inserted directly into the script as a JavaScript object
        // literal argument.
        KLog.d(TAG, "request str is " + msg);
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:WSAppInvoke(" + msg + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //此处为 js 返回的结果
                }
            });
        }
    }

    private class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * After loading, the progress bar is hidden, window.external is set to null and the page
         * is told to show its content. params is the text "{}" of an empty JSONObject, and the
         * mode is app_no_resp.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完毕，调用一个协议让h5页面显示内容
            super.onPageFinished(view, url);
            // 发送请求让h5显示内容
            mProgressBar.setVisibility(View.GONE);
            //去除window.external
            view.loadUrl("javascript: window.external=null");
            NpsRequestBean requestBean = new NpsRequestBean();
            requestBean.action = "WS_APP_SHOW_CONTENT";
            requestBean.mode = NpsRequestBean.MODE_APP_TO_RESP;
            requestBean.session_id = getSessionId();
            requestBean.version = UIUtils.versionName;
            //数据
            JSONObject params = new JSONObject();
            requestBean.params = params.toString();
            String jsonStr = new Gson().toJson(requestBean);
            postAppInvoke(jsonStr);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient() {
        }

        /**
         * Console 信息
         * @param consoleMessage Console 信息
         * @return 总是 true
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks the message as handled after logging, so the WebView does no
            // default console handling.
            KLog.e(TAG, "web console message is " + consoleMessage.message() + " from line " + consoleMessage.lineNumber() + " source id is " + consoleMessage.sourceId());
            return true;
        }
    }
}
