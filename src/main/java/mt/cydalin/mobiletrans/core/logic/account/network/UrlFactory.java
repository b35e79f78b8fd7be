/*
 * Builds the full request URLs for the account server: a query string of shared fields (client
 * type, user id, language, timestamp, app version, stored token) plus a vc value, which is an MD5
 * of those fields in fixed text form. postMethod and postRegisterMethod each take one timestamp
 * and put it in both the map and the vc input. They then append the map to the server address and
 * path. The two differ only in where uid comes from.
 */
package mt.cydalin.mobiletrans.core.logic.account.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.MyUtils;
import mt.cydalin.mobiletrans.common.utils.SaveUtils;
import mt.cydalin.mobiletrans.common.utils.Util;

/**
 * vc加密
 */
public final class UrlFactory {
    private static final String TAG = "POSTDEBUG";
    public static final String APP_KEY = "YOUR_APP_KEY";

    //获取VC
    public static String createVC(String timestamp, String userId) {
        try {
            StringBuilder orginStringBuilder = new StringBuilder();
            orginStringBuilder.
                    append("'").append("aid").append("':").
                    append(APP_KEY).append("',").
                    append("client_from").append("':").
                    append("'").append(1).append("',").
                    append("'").append("uid").append("':").
                    append("'").append(userId).append("',").
                    append("'").append("grant_type").append("':").
                    append("'").append("uid").append("',").
                    append("'").append("lang").append("':").
                    append("'").append(Util.getLanguage()).append("',").
                    append("'").append("timestamp").append("':").
                    append("'").append(timestamp).append("',").
                    append("'").append("version").append("':").
                    append("'").append(Util.getVersionName()).append("',").
                    append("'").append("token").append("':").
                    append("'").append(SaveUtils.getAccToken()).append("'");
            String md5 = MyUtils.md5(orginStringBuilder.toString());
            Log.d("api_test", "createVC:加密后--" + md5);
            return md5;
        } catch (Exception e) {
            KLog.e(TAG,"createVC: " + e.getLocalizedMessage());
            return "";
        }
    }

    // 将map的key value转换为 url的参数
    private static String buildParamsFromMap(Map<String, String> params) {
        StringBuilder paramsBuilder = new StringBuilder();
        boolean first = true;
        for (String paramName : params.keySet()) {
            if (!first) {
                paramsBuilder.append("&");
            }
            try {
                paramsBuilder
                        .append(URLEncoder.encode(paramName, "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(params.get(paramName), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            first = false;
        }
        return paramsBuilder.toString();
    }

        // 根据初始化的url 和参数 生成带有参数的完整的url
    private static String buildUrlFromMap(String baseUrl, Map<String, String> params) {
        // baseUrl must already end with ? because the pairs are appended directly; e.g. the server
        // address plus token/? gives ...token/?client_from=1&uid=...
        String urlParams = buildParamsFromMap(params);
        return baseUrl + urlParams;
    }


    //拼接请求的公共参数
    private static Map<String, String> getBaseParamsMap(String timestamp) {
        Map<String, String> map = new HashMap<>();
        map.put("client_from", 1 + "");
        map.put("uid", SaveUtils.getUserId());
        map.put("lang", Util.getLanguage());
        map.put("timestamp", timestamp);
        map.put("version", Util.getVersionName());
        map.put("token", SaveUtils.getAccToken());
        Log.d(TAG, "getBaseParamsMap: map--" + map.keySet());
        return map;
    }

    //注册拼接参数  在手机未注册 accessToke为空的时候使用
    private static Map<String, String> getRegisterParamsMap(String timestamp,String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("client_from", 1 + "");
        map.put("uid", uid);
        map.put("lang", Util.getLanguage());
        map.put("timestamp", timestamp);
        map.put("version", Util.getVersionName());
        map.put("token", SaveUtils.getAccToken());
        Log.d(TAG, "getBaseParamsMap: map--" + map.keySet());
        return map;
    }

    /**
     * 获取请求的url
     */
    public static String postMethod(String urlStr, String userId) {

        // One timestamp feeds both the query and the vc hash so the two match. The vc input uses
        // the userId argument, while the query's uid comes from storage.
        String timestamp = System.currentTimeMillis() + "";
        Map<String, String> baseParamsMap = getBaseParamsMap(timestamp);
        String vc = createVC(timestamp, userId);
        baseParamsMap.put("vc", vc);
        String url = String.format(Locale.US, "%s%s?", UrlRequests.SERVER_ADDR, urlStr);
        url = buildUrlFromMap(url, baseParamsMap);
        Log.d("api_test", "postMethod: vc--" + vc + "--s--" + urlStr);
        return url;
    }

    /**
     *     注册的时候 使用的postMethod不一样了  所以特出一个来
     */
    public static String postRegisterMethod(String urlStr,String Uid) {

        // Here the same uid goes into both the query and the vc.
        String timestamp = System.currentTimeMillis() + "";
        Map<String, String> baseParamsMap = getRegisterParamsMap(timestamp,Uid);
        String vc = createVC(timestamp,Uid);
        baseParamsMap.put("vc", vc);
        String url = String.format(Locale.US, "%s%s?", UrlRequests.SERVER_ADDR, urlStr);
        url = buildUrlFromMap(url, baseParamsMap);
        Log.d("api_test", "postMethod: vc--" + vc + "--s--" + urlStr);
        return url;
    }

}
