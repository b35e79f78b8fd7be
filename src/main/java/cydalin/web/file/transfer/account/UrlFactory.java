/*
 * Builds request URLs from a fixed set of base parameters and a "vc" signature. The vc is the MD5
 * of a formatted string built from the same timestamp, language, version and stored token. The
 * parameters are URL-encoded and appended as a query to API_HOST plus the given path. postMethod
 * takes the uid parameter from stored state but signs the caller's clientId. postRegisterMethod
 * uses the given uuid for both.
 */
package cydalin.web.file.transfer.account;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cydalin.common.klog.KLog;
import cydalin.common.utils.MyUtils;
import cydalin.common.utils.Util;
import cydalin.web.file.transfer.UISaveUtils;

/**
 * UrlFactory提供URL生成和POST相关参数的生成工厂方法.
 *
 */
public final class UrlFactory {

	private static final String TAG = "POSTDEBUG";

	/** API 验证的应用Key */
	public static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * 生成VC.
	 *
	 * @param timestamp The time stamp
	 * @param clientId the client id
	 * @return 生成的VC
	 */
	public static String createVC(String timestamp, String clientId) {
		try {
			// The exact quoting, order and values of this string determine the hash, so any change
			// here changes every vc.
			String tempVC = "'aid':" + APP_KEY + "'," + "client_from':"
					+ "'1','uid':'" + clientId + "','grant_type':" + "'uid','lang':'" + Util.getLanguage()
					+ "','timestamp':'" + timestamp + "','version':'"
					+ Util.getVersionName()
					+ "','token':'" + UISaveUtils.getAccToken() + "'";
			String vc = MyUtils.md5(tempVC);
			Log.d(UISaveUtils.API_TEST, "createVC:加密后--" + vc);

			return vc;
		} catch (Exception ex) {
			KLog.e(TAG, "createVC: " + ex.getLocalizedMessage());
			return "";
		}
	}

	/**
	 * 将 map 转换成拼接的参数形式
	 * @param params map
	 * @return 返回 urlparams
	 */
	private static String buildParamsFromMap(Map<String, String> params) {

		StringBuilder paramsStringBuilder = new StringBuilder();
		// Puts "&" before every pair except the first, so {a=1, b=2} gives "a=1&b=2". The pair
		// order follows the HashMap's iteration order.
		boolean needSeparator = false;

		// 利用map,拼接成字符串
		for (String key : params.keySet()) {
			if (needSeparator) {
				paramsStringBuilder.append("&");
			} else {
				needSeparator = true;
			}
			try {
				// UTF-8 is always supported on Java platforms, so the catch below is not reached
				// in practice.
				paramsStringBuilder.append(URLEncoder.encode(key, "UTF-8"));
				paramsStringBuilder.append("=");
				paramsStringBuilder.append(URLEncoder.encode(params.get(key),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return paramsStringBuilder.toString();

	}


	private static String buildUrlFromMap(String baseUrl, Map<String, String> params) {

		// Relies on baseUrl already ending in "?".
		return baseUrl + buildParamsFromMap(params);
	}

	/**
	 * 创建POST参数
	 *
	 * @return 返回参数列表
	 */
	private static Map<String, String> getBaseParamsMap(String timeStamp) {

		// A HashMap, so parameter order in the URL is not fixed.
		Map<String, String> params = new HashMap<>();

		// 客户端
		params.put("client_from", "1");

		// 用户id
		params.put("uid", UISaveUtils.getUserId());

		// 语言
		params.put("lang", Util.getLanguage());

		// 时间戳
		params.put("timestamp", timeStamp);

		// 版本号
		params.put("version", Util.getVersionName());

		// token
		params.put("token", UISaveUtils.getAccToken());

		Log.d(TAG, "getBaseParamsMap: map--" + params.keySet());

		return params;

	}

	/**
	 * Same as getBaseParamsMap except that uid comes from the argument rather than from storage.
	 */
	private static Map<String, String> getRegisterParamsMap(String timeStamp, String uuid) {

		Map<String, String> params = new HashMap<>();

		// 客户端
		params.put("client_from", "1");

		// 用户id
		params.put("uid", uuid);

		// 语言
		params.put("lang", Util.getLanguage());

		// 时间戳
		params.put("timestamp", timeStamp);

		// 版本号
		params.put("version", Util.getVersionName());

		// token
		params.put("token", UISaveUtils.getAccToken());

		Log.d(TAG, "getBaseParamsMap: map--" + params.keySet());

		return params;

	}
	public static String postMethod(String urlPath, String clientId) {

		// One millisecond timestamp feeds both the parameter and the vc, so the two match.
		String timeStamp = System.currentTimeMillis() + "";

		Map<String, String> params = getBaseParamsMap(timeStamp);

		String vc = createVC(timeStamp, clientId);

		// Added after createVC, so the vc is not part of its own input.
		params.put("vc", vc);

		// The default API_HOST ends in "/", so urlPath should have no leading slash. For example,
		// "a/b" gives host + "a/b?".
		String baseUrl = String.format(Locale.US, "%s%s?", UISaveUtils.API_HOST, urlPath);
		String s = buildUrlFromMap(baseUrl, params);
		Log.d(UISaveUtils.API_TEST, "postMethod: vc--" + vc + "--s--" + baseUrl);
		return s;
	}

	public static String postRegisterMethod(String url, String uuid) {
		String timeStamp = System.currentTimeMillis() + "";

		Map<String, String> params = getRegisterParamsMap(timeStamp, uuid);

		String vc = createVC(timeStamp, uuid);

		params.put("vc", vc);

		String baseUrl = String.format(Locale.US, "%s%s?", UISaveUtils.API_HOST, url);

		String s = buildUrlFromMap(baseUrl, params);
		Log.d(UISaveUtils.API_TEST, "postMethod: vc--" + vc + "--s--" + baseUrl);
		return s;
	}
}
