/*
 * A single shared client posts form-encoded requests to the transfer service with OkHttp and turns
 * the JSON replies into bean objects with Gson. Each public request method builds a parameter map
 * and moves to GlobalExecutorService. It then hands the map to one of the post*DataBaseObject
 * helpers, which join it into a body, call the blocking postString, and give the parsed result to
 * a SimpleResponseCallBack on the worker thread. Calls that need an access token read it from
 * UISaveUtils. When no token is stored, they first call register, store the reply through
 * syncData, and then call themselves again. The retryTime counter is shared instance state that
 * limits and spaces out those register attempts in transferCreate and register.
 */
package cydalin.web.file.transfer.account;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import cydalin.common.klog.KLog;
import cydalin.common.utils.GlobalExecutorService;
import cydalin.common.utils.UIUtils;
import cydalin.common.utils.Util;
import cydalin.web.file.transfer.RegisterBean;
import cydalin.web.file.transfer.TargetInfoBean;
import cydalin.web.file.transfer.TokenBean;
import cydalin.web.file.transfer.TransferCreateBean;
import cydalin.web.file.transfer.UISaveUtils;

public class UrlRequests {
    public static final int RESPONE_CODE_ERROR = 400;
    public static final int RESPONE_CODE_SUCCESS = 200;
    /**
     * Built with nameUUIDFromBytes from a fixed byte array, so it yields the same name-based UUID
     * on every run and device.
     */
    public static final String UUID = java.util.UUID.nameUUIDFromBytes("account".getBytes()).toString();
    public static String CRLF = "\r\n";
    private static final String TAG = "POSTDEBUG";
    static final String API_TEST = "api_test";
    private static UrlRequests sInstance;
    /**
     * Only the connect timeout is set here; read and write timeouts keep OkHttp's defaults.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    /**
     * Despite the field name, every POST body is sent as UTF-8 form-urlencoded text, matching the
     * key=value&key=value strings the helpers build.
     */
    private final MediaType JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Counts register attempts made by transferCreate and decides whether register waits before
     * posting; it is reset only when transferCreate gives up.
     */
    private int retryTime = 0;

    /**
     * Lazily creates the instance on first call with no locking, so every caller shares one
     * OkHttpClient and one retryTime.
     */
    public static UrlRequests getInstance() {
        if (sInstance == null) {
            sInstance = new UrlRequests();
        }
        return sInstance;
    }

    /**
     * Blocks on execute() until the server replies, so callers run it on GlobalExecutorService
     * threads. Any exception is logged and yields "", which callers treat as a failed reply.
     */
    public String postString(String urlStr, String param) {
        String result = "";
        try {
            final RequestBody body = RequestBody.create(JSON, param);
            final Request request = new Request.Builder().url(urlStr).post(body).build();
            Response response = client.newCall(request).execute();
            result = response.body().string();
            KLog.d(API_TEST, "postString: result length--" + result.length());
        } catch (Exception e) {
            Log.e(TAG, "postString: " + e.getLocalizedMessage());
            KLog.e(e);
        }
        return result;
    }

    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        // Only the characters that split or change a form value are escaped, so other values go
        // out unchanged.
        return value.replace("%", "%25").replace("&", "%26").replace("+", "%2B").replace("=", "%3D");
    }


    /**
     * The map is joined in its iteration order, which is unordered for the HashMaps built in this
     * class. A null value goes out as the text "null", because StringBuffer appends that text for
     * a null String. The callback runs on the executor thread, not the UI thread.
     */
    public <T> void postDataBaseObject(final Map<String, String> post, final String interfaceName, final String interfaceId
            , final Type type, SimpleResponseCallBack<T> callBack) {
        GlobalExecutorService.execute(() -> {
            final StringBuffer query = new StringBuffer("");
            if (post != null) {
                Iterator<Map.Entry<String, String>> entries = post.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    query.append(entry.getKey());
                    query.append("=");
                    query.append(encodeValue(entry.getValue()));
                    query.append("&");
                }
            }
            String stringResult;
            // drop the trailing "&"
            String param = query.length() > 0 ? query.substring(0, query.length() - 1) : "";
            String postUrl = UrlFactory.postMethod(interfaceName, interfaceId);
            stringResult = postString(postUrl, param);
            KLog.d(API_TEST, "postDataBaseObject: --url:" + postUrl);
            try {
                // An empty reply from a failed postString, or a reply that is not a JSON object
                // (such as an array or an HTML error page), becomes "{}". Gson then returns a bean
                // with default field values instead of throwing.
                if (TextUtils.isEmpty(stringResult) || !stringResult.startsWith("{")) {
                    stringResult = "{}";
                }
                if(callBack != null) {
                    callBack.onResponse((T) new Gson().fromJson(stringResult, type));
                }
            } catch (Exception e) {
                callBack.onError(e.getLocalizedMessage());
                KLog.e(TAG, "postDataBaseObject: Exception--" + e.getLocalizedMessage());
            }
        });
    }


    /**
     * Works like postDataBaseObject, but builds the URL with UrlFactory.postRegisterMethod. Values
     * are appended as given, without encodeValue.
     */
    public <T> void postRegisterDataBaseObject(final Map<String, String> post, final String interfaceName, final String interfaceId
            , final Type type, SimpleResponseCallBack<T> callBack) {
        GlobalExecutorService.execute(() -> {
            final StringBuffer query = new StringBuffer("");
            if (post != null) {
                Iterator<Map.Entry<String, String>> entries = post.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    query.append(entry.getKey());
                    query.append("=");
                    query.append(entry.getValue());
                    query.append("&");
                }
            }
            String stringResult;
            // drop the trailing "&"
            String param = query.length() > 0 ? query.substring(0, query.length() - 1) : "";
            String postUrl = UrlFactory.postRegisterMethod(interfaceName, interfaceId);
            stringResult = postString(postUrl, param);
            Log.d(API_TEST, "postDataBaseObject: --url:" + postUrl);
            try {
                if (TextUtils.isEmpty(stringResult) || !stringResult.startsWith("{")) {
                    stringResult = "{}";
                }
                if(callBack != null) {
                    callBack.onResponse((T) new Gson().fromJson(stringResult, type));
                }
            } catch (Exception e) {
                callBack.onError(e.getLocalizedMessage());
                KLog.e(TAG, "postDataBaseObject: Exception--" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Passes the raw reply string to the callback without parsing it or replacing it with "{}". A
     * failed request therefore reaches onResponse as "".
     */
    public <T> void postDataBaseObjectNoResult(final Map<String, String> post, final String interfaceName, final String interfaceId
            , SimpleResponseCallBack callBack) {
        GlobalExecutorService.execute(() -> {
            final StringBuffer query = new StringBuffer("");
            if (post != null) {
                Iterator<Map.Entry<String, String>> entries = post.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    query.append(entry.getKey());
                    query.append("=");
                    query.append(encodeValue(entry.getValue()));
                    query.append("&");
                }
            }
            String stringResult;
            // drop the trailing "&"
            String param = query.length() > 0 ? query.substring(0, query.length() - 1) : "";
            String postUrl = UrlFactory.postMethod(interfaceName, interfaceId);
            stringResult = postString(postUrl, param);
            Log.d(API_TEST, "postDataBaseObject: --url:" + postUrl);
            try {
                if(callBack != null) {
                    callBack.onResponse(stringResult);
                }
            }catch (Exception e) {
                callBack.onError(e.getLocalizedMessage());
            }
        });
    }

    public interface SimpleResponseCallBack<T> {

        void onResponse(T response);

        void onError(String msg);
    }

    public void register(SimpleResponseCallBack<RegisterBean> callBack) {
        GlobalExecutorService.execute(() -> {
            // The first attempt (retryTime 0 or 1) posts at once. Later attempts from
            // transferCreate's loop sleep 3 seconds first, which spaces out repeated
            // registrations.
            if (retryTime > 1) {
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                }
            }
            Map<String, String> post = new HashMap<>();
            // The server identifies the device by AccountManager's client id. The URL suffix uses
            // the default user id, because no real user id is known before registering.
            post.put("uuid", AccountManager.getInstance(UIUtils.getContext()).getClientId());
            Type type = new TypeToken<RegisterBean>() {
            }.getType();
            // postRegisterDataBaseObject dispatches again onto the executor, so the callback runs
            // on a different worker task from this one.
            postRegisterDataBaseObject(post, "register/", UISaveUtils.getDefaultUserId(), type, callBack);
        });
    }

    public void transferCreate(final String fileListJson, SimpleResponseCallBack<TransferCreateBean> callBack) {
        // An empty or null stored token starts the register-and-retry path below instead of
        // sending a request that would lack access_token.
        if (!TextUtils.isEmpty(UISaveUtils.getAccToken())) {
            GlobalExecutorService.execute(() -> {
                Map<String, String> post = new HashMap<String, String>() {{
                    put("filelist", fileListJson);
                    put("userid", UISaveUtils.getUserId());
                    put("access_token", UISaveUtils.getAccToken());
                }};
                KLog.e(API_TEST, "transferCreate: " + post.keySet().toString());
                Type type = new TypeToken<TransferCreateBean>() {
                }.getType();
                postDataBaseObject(post, "transfercreate/", UISaveUtils.getUserId(), type, callBack);
            });
        } else {
            // Allows five register attempts (retryTime 1 to 5); on the sixth, the counter is reset
            // and callBack gets onError.
            if(++retryTime < 6) {
                register(new SimpleResponseCallBack<RegisterBean>() {
                    @Override
                    public void onResponse(RegisterBean response) {
                        // Both branches call transferCreate again. If syncData stored a token,
                        // that call sends the request; otherwise it takes another register attempt
                        // and increments retryTime.
                        if(response != null) {
                            syncData(response);
                            transferCreate(fileListJson, callBack);
                        }else {
                            transferCreate(fileListJson, callBack);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A network failure also counts as one attempt, because the retry goes
                        // back through the retryTime check.
                        transferCreate(fileListJson, callBack);
                        KLog.e(API_TEST, "onError: network err");
                    }
                });
            }else {
                retryTime = 0;
                if (callBack != null) {
                    callBack.onError("register failed");
                }
            }
        }
    }
    /**
     * These stored values are what later calls read through UISaveUtils.getAccToken and getUserId.
     * For example, the userid posted by transferCreate is the uuid returned here.
     */
    private void syncData(RegisterBean data) {
        UISaveUtils.setAccToken(data.getAccess_token());
        UISaveUtils.setAlreadyUser(data.isAlread_user());
        UISaveUtils.setUserId(data.getUuid());
    }

    /**
     * Registers once when no token is stored; it calls itself only if a token was then stored,
     * otherwise callBack gets onError.
     */
    public void transferSetStatus(final String fileListJson, SimpleResponseCallBack callBack) {
        if (!TextUtils.isEmpty(UISaveUtils.getAccToken())) {
            GlobalExecutorService.execute(() -> {
                Map<String, String> post = new HashMap<String, String>() {{
                    put("filelist", fileListJson);
                    put("userid", UISaveUtils.getUserId());
                    put("access_token", UISaveUtils.getAccToken());
                }};
                // Sends through postDataBaseObjectNoResult, so callBack receives the raw reply
                // string rather than a bean.
                postDataBaseObjectNoResult(post, "transfersetstatus/", UISaveUtils.getUserId(),callBack);
            });
        } else {
            register(new SimpleResponseCallBack<RegisterBean>() {
                @Override
                public void onResponse(RegisterBean response) {
                    if(response != null) {
                        syncData(response);
                    }
                    if(!TextUtils.isEmpty(UISaveUtils.getAccToken())) {
                        transferSetStatus(fileListJson, callBack);
                    }else if(callBack != null) {
                        callBack.onError("register failed");
                    }
                }

                @Override
                public void onError(String msg) {
                    // A register failure is passed straight to the caller's callback with its
                    // original message, without retrying.
                    if(callBack != null) {
                        callBack.onError(msg);
                    }
                    KLog.e(API_TEST, "onError: network err");
                }
            });
        }
    }

    /**
     * Follows the same token check and single register-then-retry pattern as transferSetStatus,
     * but expects a TokenBean reply for the given uploadid.
     */
    public void refreshOssToken(final String uploadid,SimpleResponseCallBack<TokenBean> callBack) {
        if(!TextUtils.isEmpty(UISaveUtils.getAccToken())) {
            GlobalExecutorService.execute(() -> {
                Map<String, String> post = new HashMap<String, String>() {{
                    put("downtoken", "YOUR_DOWN_TOKEN");
                    put("userid", UISaveUtils.getUserId());
                    put("access_token", UISaveUtils.getAccToken());
                    put("uploadid", uploadid);
                }};
                Type type = new TypeToken<TokenBean>(){}.getType();
                postDataBaseObject(post, "token/", UISaveUtils.getUserId(), type, callBack);
            });
        }else {
            // Unlike transferCreate, this path does not use retryTime, so register never sleeps
            // before posting here.
            register(new SimpleResponseCallBack<RegisterBean>() {
                @Override
                public void onResponse(RegisterBean response) {
                    if(response != null) {
                        syncData(response);
                    }
                    if(!TextUtils.isEmpty(UISaveUtils.getAccToken())) {
                        refreshOssToken(uploadid, callBack);
                    }else if(callBack != null) {
                        callBack.onError("register failed");
                    }
                }

                @Override
                public void onError(String msg) {
                    if(callBack != null) {
                        callBack.onError(msg);
                    }
                    KLog.e(API_TEST, "onError: network err");
                }
            });
        }
    }

    /**
     * Needs no access token, so it never registers. Input that Util.isNumeric accepts (for example
     * "123456") is sent as code=123456; any other input (for example "ab12") is sent as
     * uploadid=ab12.
     */
    public void downLoadUrlByCode(String input, SimpleResponseCallBack<TargetInfoBean> callBack) {
        GlobalExecutorService.execute(() -> {
            Map<String, String> post = new HashMap<String, String>() {{
                if (Util.isNumeric(input)) {
                    put("code", input);
                } else {
                    put("uploadid", input);
                }
            }};
            Type type = new TypeToken<TargetInfoBean>() {}.getType();
            // The URL suffix uses the stored user id, which may still be unset if this runs before
            // any registration.
            postDataBaseObject(post, "transfergetinfo/", UISaveUtils.getUserId(), type, callBack);
        });
    }

    /**
     * Sends the same transfergetinfo request as downLoadUrlByCode, but always as an uploadid,
     * without the numeric check.
     */
    public void downLoadUrlByUploadId(String uploadId, SimpleResponseCallBack<TargetInfoBean> callBack) {
        GlobalExecutorService.execute(() -> {
            Map<String, String> post = new HashMap<String, String>() {{
                put("uploadid", uploadId);
            }};
            Type type = new TypeToken<TargetInfoBean>() {}.getType();
            postDataBaseObject(post, "transfergetinfo/", UISaveUtils.getUserId(), type, callBack);
        });
    }
}
