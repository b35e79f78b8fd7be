/*
 * A full-screen dialog hosts a BridgeWebView that loads a survey page chosen by the device
 * language, and the page and the app trade JSON messages. Calls from the page come in through the
 * "WSClientFunction" bridge handler to handlerRequest. handlerRequest accepts only MODE_H5_TO_APP,
 * turns the action into a state number, runs that action, and usually replies through jump and
 * postAppInvoke, which call WSAppInvoke in the page. Each finished page load also pushes a
 * WS_APP_SHOW_CONTENT message. The star rating is sent in a WS_APP_COLLECT_LOG label and kept in
 * mClickStar, and a later WS_APP_SUBMIT reads it to choose between the store detail page and the
 * feedback screen.
 */
package mt.cydalin.mobiletrans.core.logic.nps;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.Util;
import mt.cydalin.mobiletrans.common.utils.Utils;
import mt.cydalin.mobiletrans.core.logic.bean.NpsLogBean;
import mt.cydalin.mobiletrans.core.logic.bean.NpsRequestBean;
import mt.cydalin.mobiletrans.core.logic.bean.NpsResponseBean;
import mt.cydalin.mobiletrans.core.logic.bean.NpsUrlBean;
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics;
import mt.cydalin.mobiletrans.ui.model.FeedbackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NpsDialog extends DialogFragment {
    private static final String TAG = "NpsDialog";
    private BridgeWebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Static, so all instances share it, and onCreateView overwrites it with the current language
     * before every load.
     */
    private static String mLoadUrl = "https://links.example/go.php?pid=8156&m=np&custom=en-us";
    /**
     * Opened only by the WS_APP_GOTO_SUPPORT action.
     */
    private static String mSupportUrl = "http://links.example/go.php?pid=8156&m=ds";

    /**
     * Stays -1 until a collected log label holds a StarReview that parses as an int. WS_APP_SUBMIT
     * compares it against 8.
     */
    private int mClickStar = -1;
    /**
     * Holds the most recently parsed request. Every action except WS_APP_RESIZE_WINDOW replaces
     * it.
     */
    private NpsRequestBean requestBean = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView()");
        // getDialog() returns null when the fragment is not shown as a dialog, and then the window
        // setup is skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature has to be requested before the dialog gets its content, so this
            // runs before the layout is inflated.
            dialog.requestWindowFeature(STYLE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero decor padding, MATCH_PARENT in both directions and a no-argument
                // ColorDrawable, which has color 0 and so is transparent, let the web page fill
                // the whole screen.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }

        // With a non-null container the two-argument inflate attaches the layout to it and returns
        // container, which findViewById still searches.
        View view = inflater.inflate(R.layout.layout_nps, container);

        mWebView = view.findViewById(R.id.web_view_nps);
        mProgressBar = view.findViewById(R.id.progress_bar);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the bridge and for WSAppInvoke calls to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);
        // The cache is emptied right after LOAD_CACHE_ELSE_NETWORK is chosen, so the first load
        // still goes to the network.
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // A back press on key down first steps back in the page history. Returning false when
        // there is no history lets the dialog handle back and close.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                KLog.d("setOnKeyListener keyCode:" + keyCode);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Replaces the custom query value of the default URL with the current language string.
        String language = Util.getLanguageWithCountry();
        mLoadUrl = "https://links.example/go.php?pid=8156&m=np&custom=" + language;
        mWebView.loadUrl(mLoadUrl);

        // The CallBackFunction is never used, because replies go through postAppInvoke. JSON
        // errors are printed and other exceptions are logged, so a bad message never escapes the
        // handler but also gets no reply.
        mWebView.registerHandler("WSClientFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (data != null && !TextUtils.isEmpty(data)) {
                        handlerRequest(data);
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

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // If the fragment transaction throws IllegalStateException, the dialog is just not shown
        // and nothing is logged.
        try {
            super.show(manager, tag);
            KLog.d(TAG, "show()");
        } catch (IllegalStateException e) {
            return;
        }
    }

    /**
     * Parses one page message, runs the action it names, and for most actions posts a status
     * reply. JSONException is thrown when mode or action is missing, because getString throws on
     * an absent key.
     */
    public void handlerRequest(String request) throws JSONException {
        KLog.e(TAG, "request is " + request);
        JSONObject requestJson = new JSONObject(request);
        String mode = requestJson.getString("mode");
        NpsResponseBean responseBean = new NpsResponseBean();
        // Messages in any other mode are ignored without a reply.
        if (mode == null || !mode.equalsIgnoreCase(NpsRequestBean.MODE_H5_TO_APP)) {
            return;
        }
        int state = -1;
        String action = requestJson.getString("action");

        // An action that matches no case leaves state at -1, which reaches the default branch and
        // a 404 reply.
        switch (action) {
            case "WS_APP_GET_VERSION":
                state = 0;
                break;
            case "WS_APP_OPEN_BROWSER":
                state = 1;
                break;
            case "WS_APP_COLLECT_LOG":
                state = 2;
                break;
            case "WS_APP_RESIZE_WINDOW":
                state = 3;
                break;
            case "WS_APP_CLOSE_WINDOW":
                state = 4;
                break;
            case "WS_APP_SUBMIT":
                state = 5;
                break;
            case "WS_APP_GOTO_SUPPORT":
                state = 6;
                break;
        }

        switch (state) {
            case 0: {
                // params is not read for this action. The result is a JSON string such as
                // {"platform":"android","version":...} built from UIUtils.versionName.
                requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<Exception>>() {
                }.getType());
                responseBean.status = 200;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("platform", "android");
                jsonObject.put("version", UIUtils.versionName);
                responseBean.result = jsonObject.toString();
                responseBean.msg = "";
                jump(requestBean, responseBean);
                break;
            }
            case 1: {
                requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<NpsUrlBean>>() {
                }.getType());
                // If params is absent, reading url throws, and the bridge handler catches it, so
                // no reply is sent.
                NpsUrlBean params = (NpsUrlBean) requestBean.params;
                String url = params.url;
                // The status is 403 for an empty or null url, 200 when a browser intent starts,
                // and 500 otherwise. For example, a mailto: link gives 500.
                if (!TextUtils.isEmpty(url)) {
                    boolean openResult = openOutsideUrl(url);
                    if (openResult) {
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
                requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<NpsLogBean>>() {
                }.getType());
                NpsLogBean params = (NpsLogBean) requestBean.params;
                // The label arrives as a JSON string. If StarReview is missing or not an int, the
                // exception is swallowed and mClickStar keeps its old value. For example,
                // {"StarReview":"9"} sets 9.
                JSONObject label = new JSONObject(params.label);
                try {
                    if (!TextUtils.isEmpty(label.getString("StarReview"))) {
                        mClickStar = Integer.parseInt(label.getString("StarReview"));
                    }
                } catch (Exception e) {
                }
                // The event is forwarded with the label serialized again from the parsed object.
                SparrowAnalytics.getInstance().collectEvent(params.category, params.act, label.toString(), params.value);
                responseBean.status = 200;
                responseBean.result = "";
                responseBean.msg = "";
                jump(requestBean, responseBean);
                break;
            }
            // A resize gets no reply and leaves requestBean unchanged.
            case 3:
                break;
            case 4: {
                requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<NpsUrlBean>>() {
                }.getType());
                NpsUrlBean params = (NpsUrlBean) requestBean.params;
                responseBean.status = 200;
                responseBean.result = "";
                responseBean.msg = "";
                // The reply is still posted after dismiss(), through the same mWebView reference,
                // and then the app goes to its main screen.
                dismiss();
                jump(requestBean, responseBean);
                Utils.redirectMain(UIUtils.getContext());
                break;
            }
            // Submit sends no reply to the page.
            case 5: {
                requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<Exception>>() {
                }.getType());
                responseBean.status = 200;
                responseBean.result = "";
                responseBean.msg = "";
                // A score of 8 or more, such as 8, 9 or 10, opens this app's detail page when
                // UIUtils.isAvilible reports the named package, and otherwise goes to the main
                // screen. Anything lower, including the unset -1, opens FeedbackActivity.
                if (mClickStar >= 8) {
                    if (UIUtils.isAvilible(getActivity(), "com.android.vending")) {
                        UIUtils.launchAppDetail(getActivity(), getActivity().getPackageName());
                    } else {
                        Utils.redirectMain(UIUtils.getContext());
                    }
                } else {
                    UIUtils.redirect(UIUtils.getContext(), FeedbackActivity.class);
                }
                dismiss();
                break;
            }
            case 6: {
                requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<Exception>>() {
                }.getType());
                // mSupportUrl is http, so the status depends only on whether the fragment still
                // has an activity.
                boolean openResult = openOutsideUrl(mSupportUrl);
                if (openResult) {
                    responseBean.status = 200;
                } else {
                    responseBean.status = 500;
                }
                responseBean.result = "";
                responseBean.msg = "";
                jump(requestBean, responseBean);
                break;
            }
            default: {
                requestBean = new Gson().fromJson(request, new TypeToken<NpsRequestBean<String>>() {
                }.getType());
                // The reply echoes action and session_id, while result and msg keep whatever
                // defaults NpsResponseBean gives them.
                responseBean.status = 404;
                jump(requestBean, responseBean);
                break;
            }
        }

    }


    /**
     * Copies action and session_id from the request so the page can match the reply, and posts
     * nothing when the request bean is null.
     */
    private void jump(NpsRequestBean requestBean, NpsResponseBean responseBean) {
        if (requestBean != null) {
            responseBean.action = requestBean.action;
            responseBean.session_id = requestBean.session_id;
            String postData = new Gson().toJson(responseBean);
            postAppInvoke(postData);
        }
    }

    /**
     * Only http and https schemes pass, in any letter case, and a URI with no scheme returns
     * false. startActivity throws ActivityNotFoundException when nothing can open the intent, and
     * the bridge handler's catch takes that exception.
     */
    private boolean openOutsideUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(uri);
        // A detached fragment has no activity, and then the result is false.
        if (getActivity() != null) {
            getActivity().startActivity(it);
            return true;
        }
        return false;
    }

    /**
     * Gives a number from 0 to 999 as text, so ids can repeat. For example, 0.4567 becomes 456.7,
     * floors to 456, and returns "456".
     */
    private String getSessionId() {
        double c = Math.random();
        c = Math.floor(c * 1000);
        return String.valueOf((int) c);
    }

    private class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            view.loadUrl("javascript: window.external=null");
            NpsRequestBean requestBean = new NpsRequestBean();
            requestBean.action = "WS_APP_SHOW_CONTENT";
            requestBean.mode = "app_no_resp";
            requestBean.session_id = getSessionId();
            requestBean.version = UIUtils.versionName;
            // Gson serializes this as the JSON string "{}", not as an empty object.
            requestBean.params = "{}";
            String request = new Gson().toJson(requestBean);
            postAppInvoke(request);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            KLog.e(TAG, "web console message is " + consoleMessage.message()
                    + " from line " + consoleMessage.lineNumber()
                    + " source id is " + consoleMessage.sourceId());
            return true;
        }
    }

    /**
     * The request JSON is pasted straight in as the argument of WSAppInvoke, so the page receives
     * it as an object literal. The result is ignored, and nothing is sent before onCreateView has
     * set mWebView.
     */
    private void postAppInvoke(String request) {
        KLog.d(TAG, "request str is " + request);
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:WSAppInvoke(" + request + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });

        }
    }
}
