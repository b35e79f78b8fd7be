/*
 * Builds request bodies and the request signature. Objects and strings become JSON request bodies.
 * bodyToString reads a body back as text so that the header interceptor in RetrofitManager can
 * sign it. createVcV2 sorts the parameters and joins them between the app key and secret, then
 * returns the lowercase MD5 hex of that string, using HttpsUtil.toHex.
 */
package cydalin.common.utils.network_report;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import cydalin.common.klog.KLog;

public class HttpParamUtils {
    /**
     * Digits indexed by nibble value, 0 to 15, for encodeHex.
     */
    private static final String hexString = "0123456789abcdef";


    public static HttpParamUtils getInstance() {
        return StaticSingletonHolder.INSTANCE;
    }

    private static class StaticSingletonHolder {
        private static final HttpParamUtils INSTANCE = new HttpParamUtils();
    }

    public RequestBody getPostBodyByObject(Object bodyObj) {
        // A new Gson with default settings is used on each call, so null fields are left out of
        // the JSON.
        String body = new Gson().toJson(bodyObj);
        return getPostBody(body);
    }

    public RequestBody getPostBody(String params) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        return body;
    }

    public static String bodyToString(RequestBody requestBody) {
        try {
            final RequestBody copy = requestBody;
            final Buffer buffer = new Buffer();
            // A null body reads as the empty string, which the interceptor takes to mean there is
            // no body to sign.
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            // On a write failure the exception's message is returned in place of the body text.
            return e.getMessage();
        }
    }


    /**
     * 转换为十六进制字符串
     */
    public static String encodeHex(String srcString) {
        // Uses the platform's default charset. Each byte gives two lowercase digits, high nibble
        // first, so "A" (0x41) gives "41".
        byte[] bytes = srcString.getBytes();
        final StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            hex.append(hexString.charAt((bytes[i] & 0xF0) >> 4)).append(
                    hexString.charAt((bytes[i] & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * VC基于Md值
     */
    public static String createVcV2(Map<String, String> searchParamsTreeSet) {

        List<String> postParams = new ArrayList<>();
        // Keys are sorted in natural String order, so the signature does not depend on the map's
        // iteration order. {"b":"2","a":"1"} gives a:1;b:2. Keys with null values are skipped.
        postParams.addAll(searchParamsTreeSet.keySet());
        //排序集合
        Collections.sort(postParams);
        StringBuilder postArgBuilder = new StringBuilder();
        for (String key : postParams) {
            if (searchParamsTreeSet.get(key) == null)
                continue;
            // getSpecialUrl escapes the characters that URLDecoder would change, so decoding gives
            // back the original value. "a+b" becomes "a%2Bb" and decodes to "a+b", not "a b".
            postArgBuilder.append(key).append(":").append(URLDecoder.decode(getSpecialUrl(searchParamsTreeSet.get(key)))).append(";");
        }
        // Drops the trailing separator. With no usable entries nothing was appended, and the
        // middle part of the signed string is empty.
        if (postArgBuilder.length() > 0)
            postArgBuilder.deleteCharAt(postArgBuilder.lastIndexOf(";"));

        //生成签名
        String unSingSign = String.format("%s;%s;%s", ApiConstant.APP_KEY, postArgBuilder.toString(), ApiConstant.APP_SECRET);
        KLog.v("ApiConstants", postArgBuilder.toString());

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            KLog.e("exception:" + e.toString());
        }
        // If MD5 is not available, the signature is the empty string instead of an exception.
        if (null == messageDigest) {
            return "";
        }

        String sign;
        try {
            // toHex gives uppercase digits padded to 32 for the 16-byte digest, so leading zero
            // bytes are kept. The result is then lowercased.
            sign = HttpsUtil.toHex(messageDigest.digest(unSingSign.getBytes("UTF-8")));
            return sign.toLowerCase();
        } catch (UnsupportedEncodingException e) {
            KLog.e("exception:" + e.toString());
        }
        return "";
    }

    private static String getSpecialUrl(String path) {
        // The percent sign must be escaped first. Doing it later would escape again the
        // %-sequences produced by the other replacements.
        path = path.replace("%", "%25");
        path = path.replace("+", "%2B");
        path = path.replace("'", "%27");
        path = path.replace("#", "%23");
        path = path.replace("=", "%3D");
        path = path.replace("?", "%3F");
        path = path.replace(" ", "%20");
        path = path.replace("&", "%26");
        path = path.replace("\"", "%22");
        return path;
    }
}
