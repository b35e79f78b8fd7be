/*
 * Builds JSON request bodies, reads a body back as text and computes the request signature.
 * createVcV2 sorts the parameters by key, joins them as key:value pairs, wraps them in the app key
 * and secret, and returns the lowercase MD5 hex of the result; getSpecialUrl and HttpsUtil.toHex
 * serve that path.
 */
package mt.cydalin.baselibrary.network_report;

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

import mt.cydalin.baselibrary.utils.klog.KLog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * Retrofit工具类
 */
public class HttpParamUtils {

    public static HttpParamUtils getInstance() {
        return StaticSingletonHolder.INSTANCE;
    }

    private static class StaticSingletonHolder {
        private static final HttpParamUtils INSTANCE = new HttpParamUtils();
    }

    //通过Object转JSON，然后转Body
    public RequestBody getPostBodyByObject(Object obj) {
        // A new Gson with default settings is made on each call, so null fields are left out of
        // the JSON.
        Gson gson = new Gson();
        String str = gson.toJson(obj);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
    }

    //通过JSON转Body
    public RequestBody getPostBody(String str) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
    }

    //Body转String
    public static String bodyToString(RequestBody request) {
        // Returns the body text as UTF-8, empty text for a null body, or the exception message if
        // writing fails.
        String rtn;
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                rtn = buffer.readUtf8();
            } else {
                rtn = "";
            }
        } catch (IOException e) {
            rtn = e.getMessage();
        }
        return rtn;
    }


    private static final String hexString = "0123456789abcdef";

    /**
     * Uses the string's bytes in the platform default charset, two lowercase digits per byte.
     * Masking with 240 before the shift keeps sign bits out, e.g. byte -1 gives "ff" and 'J' (74)
     * gives "4a".
     */
    public static String encodeHex(String encrypt) {
        byte[] bytes = encrypt.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            sb.append("0123456789abcdef".charAt((bytes[i] & 240) >> 4));
            sb.append("0123456789abcdef".charAt(bytes[i] & 15));
        }

        return sb.toString();
    }

    public static String createVcV2(Map<String, String> map){
        List<String> keys = new ArrayList<>();
        keys.addAll(map.keySet());
        // Sorting makes the signature independent of the map's iteration order.
        Collections.sort(keys);

        StringBuilder value = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            // Entries with null values are left out of the signed text.
            if (map.get(keys.get(i)) != null) {
                // Escaping and then decoding returns the value unchanged, e.g. "a+b c" stays "a+b
                // c" instead of decoding to "a b c".
                value.append(keys.get(i)).append(":").append(URLDecoder.decode(getSpecialUrl(map.get(keys.get(i)))))
                        .append(";");
            }
        }

        // An empty map, or one whose values are all null, leaves no ";", so nothing is removed.
        if (value.length() > 0) {
            value.deleteCharAt(value.lastIndexOf(";"));
        }

        // Example: {b="2", a="x"} gives APP_KEY;a:x;b:2;APP_SECRET before hashing.
        String vc = ApiConstant.APP_KEY + ";" + value.toString() + ";" + ApiConstant.APP_SECRET;
        KLog.v("ApiConstants", value.toString());

        String digest = null;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            KLog.e("exception:" + e.toString());
        }
        // Empty text comes back instead of a digest when MD5 is unavailable or UTF-8 encoding
        // fails.
        if (messageDigest == null) {
            return "";
        }

        try {
            byte[] byteArray = messageDigest.digest(vc.getBytes("UTF-8"));
            digest = HttpsUtil.toHex(byteArray).toLowerCase();
        } catch (UnsupportedEncodingException e) {
            KLog.e("exception:" + e.toString());
            return "";
        }

        return digest;
    }


    //先转义特殊字符，使URLDecoder.decode后保持原值
    private static String getSpecialUrl(String url) {
        // Percent must be escaped first, or it would re-escape the percent signs the later
        // replacements insert, e.g. '+' would end up as "%252B".
        url = url.replace("%", "%25");
        url = url.replace("+", "%2B");
        url = url.replace("'", "%27");
        url = url.replace("#", "%23");
        url = url.replace("=", "%3D");
        url = url.replace("?", "%3F");
        url = url.replace(" ", "%20");
        url = url.replace("&", "%26");
        url = url.replace("\"", "%22");
        return url;
    }
}
