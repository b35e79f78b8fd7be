/*
 * Sends the app's account and transfer calls to the account server over OkHttp. Each public call
 * builds form parameters and submits work to GlobalExecutorService. That task turns the parameters
 * into a form body, gets the URL with query fields and vc from UrlFactory, and posts it through
 * postString. It then parses the reply with Gson into the requested type and hands it to a
 * SimpleResponseCallBack from inside that task. Calls that need an access token first check the
 * stored one; when it is empty they run register, store the result through syncData, then call
 * themselves again.
 */
package mt.cydalin.mobiletrans.core.logic.account.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService;
import mt.cydalin.mobiletrans.common.utils.SaveUtils;
import mt.cydalin.mobiletrans.common.utils.Util;
import mt.cydalin.mobiletrans.core.logic.account.AccountManager;
import mt.cydalin.mobiletrans.core.logic.bean.trans.RegisterBean;
import mt.cydalin.mobiletrans.core.logic.bean.trans.TargetInfoBean;
import mt.cydalin.mobiletrans.core.logic.bean.trans.TokenBean;
import mt.cydalin.mobiletrans.core.logic.bean.trans.TransferCreateBean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求
 */
public class UrlRequests {
    private static final String TAG = "POSTDEBUG";
    /**
     * A name-based UUID built from fixed text, so it has the same value on every run.
     */
    public static final String UUID = java.util.UUID.nameUUIDFromBytes("account".getBytes()).toString();
    private static UrlRequests sInstance;
    /**
     * 账户信息对象请求结果 返回成功码
     */
    public static final int RESPONE_CODE_SUCCESS = 200;
    /**
     * 账户信息对象请求结果 返回错误码
     */
    public static final int RESPONE_CODE_ERROR = 400;

    /**
     * 帐号信息 服务器地址
     */
    static final String SERVER_ADDR = "https://api.server.example:8080/";
    public static String CRLF = "\r\n";
    /**
     * Bodies go out as form-urlencoded UTF-8, matching the key=value&... text the post methods
     * build.
     */
    private final MediaType JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Only the connect timeout is set; the other timeouts keep OkHttp's defaults.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Lazily creates one shared instance on the first call and returns it afterward.
     */
    public static UrlRequests getInstance() {
        if (sInstance == null) {
            sInstance = new UrlRequests();
        }
        return sInstance;
    }


    /**
     * Blocks until the reply arrives, so it has to run off Android's main thread, as every caller
     * here does. Any failure, including a connect timeout, is logged and returns an empty string,
     * which callers treat as no response.
     */
    public String postString(String url, String json) {
        String vvv = "";
        try {
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            vvv = client.newCall(request).execute().body().string();
            Log.d("api_test", "postString: result length--" + vvv.length());
        } catch (Exception e) {
            Log.e(TAG, "postString: " + e.getLocalizedMessage());
            KLog.e(e);
        }
        return vvv;
    }

    /**
     * Values are escaped with encodeValue but keys are not; e.g. {uploadid=a&b} becomes
     * uploadid=a%26b. An empty reply reports onError("empty response"), and a Gson failure reports
     * its message. Otherwise the parsed object goes to onResponse.
     */
    public <T> void postDataBaseObject(Map<String, String> params, String url, String userId, Type type, SimpleResponseCallBack<T> back) {
        GlobalExecutorService.execute(() -> {
            StringBuffer tempParams = new StringBuffer("");
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tempParams.append(entry.getKey()).append("=").append(encodeValue(String.valueOf(entry.getValue()))).append("&");
                }
            }
            // 去掉末尾多余的 "&"
            String mPostParams = tempParams.length() > 0 ? tempParams.substring(0, tempParams.length() - 1) : "";
            // The URL's query carries the shared fields and vc, while the body carries only this
            // call's own params.
            String postMethod = UrlFactory.postMethod(url, userId);
            String reStr = this.postString(postMethod, mPostParams);
            Log.d("api_test", "postDataBaseObject: --url:" + url);
            try {
                if (TextUtils.isEmpty(reStr)) {
                    if (back != null) {
                        back.onError("empty response");
                    }
                    return;
                }
                Gson gson = new Gson();
                T t = gson.fromJson(reStr, type);
                if (back != null) {
                    back.onResponse(t);
                }
            } catch (Exception e) {
                if (back != null) {
                    back.onError(e.getLocalizedMessage());
                }
                KLog.e(TAG, "postDataBaseObject: Exception--" + e.getLocalizedMessage());
            }
        });

    }

    /**
     * Called here by register. Values are appended without encodeValue, and an empty reply is not
     * checked. Gson returns null for empty input, so onResponse then gets null, which register's
     * callers treat as a failure.
     */
    public <T> void postRegisterDataBaseObject(Map<String, String> params, String url, String userId, Type type, SimpleResponseCallBack<T> back) {
        GlobalExecutorService.execute(() -> {
            StringBuffer tempParams = new StringBuffer("");
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tempParams.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            String mPostParams = tempParams.length() > 0 ? tempParams.substring(0, tempParams.length() - 1) : "";
            String postMethod = UrlFactory.postRegisterMethod(url, userId);
            String reStr = this.postString(postMethod, mPostParams);
            Log.d("api_test", "postDataBaseObject: --url:" + url);
            if (back != null) {
                try {
                    Gson gson = new Gson();
                    T t = gson.fromJson(reStr, type);
                    back.onResponse(t);
                } catch (Exception e) {
                    back.onError(e.getLocalizedMessage());
                    KLog.e(TAG, "postDataBaseObject: Exception--" + e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Skips parsing: the raw reply goes to onResponse, even an empty string after a failed post.
     * onError is reached only if onResponse itself throws.
     */
    public <T> void postDataBaseObjectNoResult(Map<String, String> params, String url, String userId, SimpleResponseCallBack back) {
        GlobalExecutorService.execute(() -> {
            StringBuffer tempParams = new StringBuffer("");
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tempParams.append(entry.getKey()).append("=").append(encodeValue(String.valueOf(entry.getValue()))).append("&");
                }
            }
            String mPostParams = tempParams.length() > 0 ? tempParams.substring(0, tempParams.length() - 1) : "";
            String postMethod = UrlFactory.postMethod(url, userId);
            String reStr = this.postString(postMethod, mPostParams);
            Log.d("api_test", "postDataBaseObject: --url:" + url);

            if (back != null) {
                try {
                    back.onResponse(reStr);
                } catch (Exception e) {
                    back.onError(e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * 注册
     */
    public void register(SimpleResponseCallBack<RegisterBean> back) {
        // Registers the device under its client id from AccountManager. This task submits
        // postRegisterDataBaseObject, which queues the network work as a second task, and the
        // default user id from SaveUtils goes into both uid and vc.
        GlobalExecutorService.execute(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("uuid", AccountManager.getInstance(UIUtils.getContext()).getClientId());
            Type type = new TypeToken<RegisterBean>() {
            }.getType();
            postRegisterDataBaseObject(params, "register/",SaveUtils.getDefaultUserId(), type, back);
        });
    }


    public void transferCreate(String fileListJson, SimpleResponseCallBack<TransferCreateBean> callBack) {
        // An empty stored token means the device is not registered, so register runs first. On a
        // reply with a token, syncData saves it and the call repeats, now taking this branch. A
        // reply without a token, or a register error, goes to callBack.onError.
        if (!TextUtils.isEmpty(SaveUtils.getAccToken())) {
            GlobalExecutorService.execute(() -> {
                HashMap<String, String> params = new HashMap<String, String>() {{
                    put("filelist", fileListJson);
                    put("userid", SaveUtils.getUserId());
                    put("access_token", SaveUtils.getAccToken());
                }};
                KLog.e("api_test", "transferCreate: " + params.keySet());
                Type type = new TypeToken<TransferCreateBean>() {
                }.getType();
                // userid and access_token travel in the body, in addition to uid and token in the
                // query.
                postDataBaseObject(params, "transfercreate/", SaveUtils.getUserId(), type, callBack);
            });
        } else {
            register(new SimpleResponseCallBack<RegisterBean>() {
                @Override
                public void onResponse(RegisterBean bean) {
                    // Requiring a non-empty token keeps the retry from landing in the register
                    // branch again and registering in a loop.
                    if (bean != null && !TextUtils.isEmpty(bean.getAccess_token())) {
                        syncData(bean);
                        transferCreate(fileListJson, callBack);
                    } else if (callBack != null) {
                        callBack.onError("register failed");
                    }
                }

                @Override
                public void onError(String str) {
                    if (callBack != null) {
                        callBack.onError(str);
                    }
                    KLog.e("api_test", "onError: network err");
                }
            });
        }

    }

    /**
     * Escapes % first so the % signs added by the later replacements are not escaped a second
     * time; e.g. a+b=c becomes a%2Bb%3Dc.
     */
    private static String encodeValue(String value) {
        // Only the characters that split or change a form value are escaped, so other values go
        // out unchanged.
        return value.replace("%", "%25").replace("&", "%26").replace("+", "%2B").replace("=", "%3D");
    }

    /**
     * The retry that follows checks the token, so it must be stored before the call repeats. The
     * stored user id is taken from the reply's uuid field.
     */
    private void syncData(RegisterBean bean) {
        SaveUtils.setAccToken(bean.getAccess_token());
        SaveUtils.setAlreadyUser(bean.isAlread_user());
        SaveUtils.setUserId(bean.getUuid());
    }

    /**
     * 记录结束信息
     */
    public void transferSetStatus(String fileListJson, SimpleResponseCallBack callBack) {

        // Same register-then-retry flow as transferCreate, but the reply is delivered raw through
        // postDataBaseObjectNoResult.
        if (!TextUtils.isEmpty(SaveUtils.getAccToken())) {
            GlobalExecutorService.execute(() -> {
                postDataBaseObjectNoResult(new HashMap<String, String>() {{
                    put("filelist", fileListJson);
                    put("userid", SaveUtils.getUserId());
                    put("access_token", SaveUtils.getAccToken());
                }}, "transfersetstatus/",SaveUtils.getUserId(), callBack);
            });
        } else {
            register(new SimpleResponseCallBack<RegisterBean>() {
                @Override
                public void onResponse(RegisterBean bean) {
                    if (bean != null && !TextUtils.isEmpty(bean.getAccess_token())) {
                        syncData(bean);
                        transferSetStatus(fileListJson, callBack);
                    } else if (callBack != null) {
                        callBack.onError("register failed");
                    }
                }

                @Override
                public void onError(String str) {
                    if (callBack != null) {
                        callBack.onError(str);
                    }
                    KLog.e("api_test", "onError: network err");
                }
            });
        }


    }

    /**
     * 刷新oss的访问令牌 上传使用
     */
    public void refreshOssToken(String uploadid, SimpleResponseCallBack<TokenBean> callBack) {
        // Same register-then-retry flow as transferCreate, with the reply parsed into TokenBean.
        if (!TextUtils.isEmpty(SaveUtils.getAccToken())) {
            GlobalExecutorService.execute(() -> {
                HashMap<String, String> params = new HashMap<String, String>() {{
                    put("downtoken", "YOUR_DOWN_TOKEN");
                    put("userid", SaveUtils.getUserId());
                    put("access_token", SaveUtils.getAccToken());
                    put("uploadid", uploadid);
                }};
                Type type = new TypeToken<TokenBean>() {
                }.getType();
                postDataBaseObject(params, "token/",SaveUtils.getUserId(), type, callBack);
            });

        } else {
            register(new SimpleResponseCallBack<RegisterBean>() {
                @Override
                public void onResponse(RegisterBean bean) {
                    if (bean != null && !TextUtils.isEmpty(bean.getAccess_token())) {
                        syncData(bean);
                        refreshOssToken(uploadid, callBack);
                    } else if (callBack != null) {
                        callBack.onError("register failed");
                    }

                }

                @Override
                public void onError(String str) {
                    if (callBack != null) {
                        callBack.onError(str);
                    }
                    KLog.e("api_test", "onError: network err");
                }
            });
        }

    }

    /**
     * 根据上传码(纯数字)或者uploadId 获取传输信息
     */
    public void downLoadUrlByCode(String input, SimpleResponseCallBack<TargetInfoBean> back) {
        // Needs no stored token and never registers first. Input that Util.isNumeric accepts is
        // sent as code, and anything else as uploadid; e.g. 482913 goes out as code=482913.
        GlobalExecutorService.execute(() -> {
            HashMap<String, String> params = new HashMap<String, String>() {{
                if (Util.isNumeric(input)) {
                    put("code", input);
                } else {
                    put("uploadid", input);
                }
            }};
            Type type = new TypeToken<TargetInfoBean>() {
            }.getType();
            postDataBaseObject(params, "transfergetinfo/", SaveUtils.getUserId(), type, back);
        });
    }

    /**
     * 根据uploadId 获取传输信息
     */
    public void downLoadUrlByUploadId(String uploadid, SimpleResponseCallBack<TargetInfoBean> back) {
        // Like downLoadUrlByCode, but always sends the input as uploadid.
        GlobalExecutorService.execute(() -> {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("uploadid", uploadid);
            }};
            Type type = new TypeToken<TargetInfoBean>() {
            }.getType();
            postDataBaseObject(params, "transfergetinfo/", SaveUtils.getUserId(), type, back);
        });
    }


    /**
     * Both methods are called from inside the task given to GlobalExecutorService, and onResponse
     * may receive null when a register reply is empty.
     */
    public interface SimpleResponseCallBack<T> {
        void onResponse(T entity);

        void onError(String error);

    }
}
