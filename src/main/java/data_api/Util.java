/*
 * Static helpers for the package: JSON-to-map conversion and lookup, string trimming and
 * splitting, time stamps, MD5 hashing, device and random identifiers, and packing ints into byte
 * arrays. The encode and decode helpers pass text through AesCBC, and fencode_bs64 then runs
 * merge_one_line, which calls trim_middle twice to strip line breaks from the Base64 output. No
 * state is kept between calls, and several methods report failure by returning an empty string or
 * array instead of throwing.
 */
package data_api;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class Util {

	/**
	 * Serializes the map through org.json, so keys and values come out escaped as JSON strings,
	 * and wraps the text in a new StringBuilder.
	 */
	public static StringBuilder mapToJson(Map<String, String> map) {
		JSONObject jsonObject = new JSONObject(map);
		StringBuilder builder = new StringBuilder(jsonObject.toString());
		return builder;
	}

	/**
	 * Strips from both ends any run of characters that are c1, c2 or whitespace from padChars,
	 * keeping inner characters. Example: trim("[ ab ]", '[', ']') moves start past '[' and ' ' to
	 * index 2, moves last from 5 past ']' and ' ' to 3, and returns "ab". A null src throws
	 * NullPointerException.
	 */
	public static String trim(String src, char c1, char c2) {
		final String padChars = " \t\t\n\r\f";

		int last = src.length() - 1;
		if (last < 0) {
			return "";
		}
		int start = 0;
		for (; start <= last; start++) {
			char c = src.charAt(start);
			if (c == c1 || c == c2) {
				continue;
			}
			if (padChars.indexOf(c) == -1) {
				break;
			}
		}
		// Every character was trimmable, so nothing remains.
		if (start > last) {
			return "";
		}
		// Stops at start so the two scans never cross; the character at start is already known to
		// be kept.
		for (; start < last; last--) {
			char c = src.charAt(last);
			if (c == c1 || c == c2) {
				continue;
			}
			if (padChars.indexOf(c) == -1) {
				break;
			}
		}
		return src.substring(start, last + 1);
	}

	public static long get_utc_time() {
		// Integer division drops the milliseconds, giving whole seconds since the Unix epoch.
		return System.currentTimeMillis() / 1000;
	}

	// 当前微秒
	public static long cur_us() {
		// Wall-clock milliseconds times 1000, plus the 0–999 microseconds below the millisecond
		// digit of nanoTime. Example: 1,700 ms gives 1,700,000, and a nanoTime ending in 1,234,567
		// adds 234,567 / 1000 = 234, for 1,700,234.
		Long cur_ms = System.currentTimeMillis() * 1000;
		Long cur_ns = System.nanoTime();
		Long cur_us = cur_ms + ((cur_ns - cur_ns / 1000000 * 1000000) / 1000);
		return cur_us;
	}

	public static String trim_json(String json) {
		return json;
	}

	// Replaces every escaped quote (\") with an underscore
	public static String trim_json2(String json) {
		boolean bKeepOn = true;
		int step = 1;

		while (bKeepOn) {
			bKeepOn = false;

			// step is reset to 1 each pass, so the search always runs; the loop ends only on a
			// pass that finds no backslash-quote pair.
			step = 1;
			if (step != 0) {
				int iPos = 0;
				// Each pass rescans from the start and replaces only the first pair, so a\"b\"c
				// needs two passes to become a_b_c.
				iPos = json.indexOf("\\\"");

				if (iPos >= 0) {
					String s = json.substring(0, iPos);
					s += "_";
					s += json.substring(iPos + 2);
					json = s;
					bKeepOn = true;
					continue;
				}
				step = 0;
			}
		}

		return json;
	}

	/**
	 * Any exception from json2map is swallowed, so a bad document and a missing key both give "".
	 */
	public static String json_item(String json, String key) {
		try {
			HashMap<String, String> kvs = json2map(json);
			if (kvs.containsKey(key)) {
				return kvs.get(key);
			}
		} catch (Exception e) {
		}
		return new String("");
	}

	/**
	 * Flattens only the top level of a JSON object, reading each value with getString; parse or
	 * read failures propagate to the caller.
	 */
	public static HashMap<String, String> json2map(String json)
			throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		Iterator<String> it = jsonObject.keys();
		HashMap<String, String> hs = new HashMap<String, String>();
		while (it.hasNext()) {
			String key = it.next();
			hs.put(key, jsonObject.getString(key));
		}
		return hs;
	}

	/**
	 * Always returns 0; an empty splitter leaves v cleared. Empty pieces are skipped, and the
	 * remainder after the last splitter is added without upper-casing. Example: "a,,b" with ","
	 * adds "a", skips "", then adds "b"; with bToUpper set, "a,b" yields [A, b].
	 */
	public static int splits(String s, List<String> v, String strSplitter,
			boolean bToUpper) {
		int spl_len = strSplitter.length();
		v.clear();
		if (spl_len < 1) {
			return 0;
		}

		String one_item = "";
		while (s.length() > 0) {
			int idx = s.indexOf(strSplitter);
			if (idx < 0) {
				break;
			}

			one_item = s.substring(0, idx);
			s = s.substring(idx + spl_len);
			if (one_item.equals("")) {
				continue;
			}
			if (bToUpper) {
				v.add(one_item.toUpperCase());
			} else {
				v.add(one_item);
			}
		}

		if (s.length() > 0) {
			v.add(s);
		}
		return 0;
	}

	/**
	 * Splits at the first occurrence only and stores the parts under the fixed keys "key" and
	 * "val"; returns -1 with the map untouched when the splitter is empty or absent. Example:
	 * "a=b=c" gives key "a", val "b=c"; "a=" gives val "".
	 */
	public static int split_key_val(String s,
                                    HashMap<String, String> a_key_val, String strSplitter) {
		int len = s.length();
		int spl_len = strSplitter.length();
		if (spl_len < 1) {
			return -1;
		}

		int idx = s.indexOf(strSplitter);
		if (idx < 0) {
			return -1;
		}
		String key = s.substring(0, idx);
		String val = "";

		int val_begin = idx + spl_len;
		if (val_begin < len) {
			val = s.substring(val_begin);
		}
		a_key_val.put("key", key);
		a_key_val.put("val", val);
		return 0;
	}

	/**
	 * Joins non-empty entries as "key: val" with a comma and two HTML non-breaking spaces between
	 * them. Order follows HashMap iteration and is not fixed; a null value throws
	 * NullPointerException.
	 */
	public static String to_key_val(HashMap<String, String> a_key_val) {
		StringBuilder str_lines = new StringBuilder("");

		if (a_key_val == null) {
			return str_lines.toString();
		}

		Set<Map.Entry<String, String>> entries = a_key_val.entrySet();
		int line_count = 0;
		for (Map.Entry<String, String> entry : entries) {
			String key = entry.getKey();
			String val = entry.getValue();

			if (val.equals("")) continue;

			if (line_count > 0) {
				str_lines.append(",&nbsp;&nbsp;");
			}
			str_lines.append(key + ": " + val);
			++line_count;
		}
		return str_lines.toString();
	}

	/**
	 * Collects names, not paths, of regular files directly under path. listFiles returns null when
	 * path is not a directory or cannot be read, and files.length then throws
	 * NullPointerException.
	 */
	public static ArrayList<String> get_files(String path) {
		File f = new File(path);
		File[] files = f.listFiles();

		ArrayList<String> v_file_name = new ArrayList<String>();
		for (int i = 0; i < files.length; ++i) {
			if (files[i].isFile()) {
				v_file_name.add(files[i].getName());
			}
		}

		return v_file_name;
	}

	public static long get_pid() {
		return android.os.Process.myPid();
	}

	/**
	 * The string is hashed as platform-default-charset bytes. Signum 1 makes BigInteger read the
	 * digest as unsigned, and toString(16) drops leading zeros, so the loop pads back to 32 hex
	 * digits.
	 */
	public static String stringToMD5(String plainText) {
		MessageDigest md = null;
		try {
			String encrypt = plainText;
			md = MessageDigest.getInstance("md5");
			byte[] digest = md.digest(encrypt.getBytes());
			BigInteger bigInt = new BigInteger(1, digest);
			String md5Str = bigInt.toString(16);

			while (md5Str.length() < 32) {
				md5Str = "0" + md5Str;
			}

			return md5Str;
		} catch (NoSuchAlgorithmException e) {
			return new String("e5");
		}
	}

	public static String get_pname() {
		return "sdk";
	}

	/**
	 * Returns "{A-B}" upper-cased, with A read under the Settings.Secure.ANDROID_ID key and B an
	 * MD5 of Build fields; each part keeps its literal default when its step throws, so both
	 * failing gives "{EA-EM}".
	 */
	public static String get_client_id() {
		String ret = "";
		String em = "em";
		String ea = "ea";

		try {
			String serial = Build.BOARD + Build.BRAND + Build.DEVICE
					+ Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER
					+ Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE
					+ Build.USER;

			em = stringToMD5(serial);

		} catch (Exception e) {
		}

		try {
			// With no Context passed in, the Application is fetched by reflection:
			// currentActivityThread() is invoked statically and its mInitialApplication field is
			// made accessible and read.
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Field app = activityThread.getDeclaredField("mInitialApplication");
			Method app_mtd_h = activityThread.getMethod("currentActivityThread");
			Object app_obj = app_mtd_h.invoke(null);
			app.setAccessible(true);
			Application application = (Application) app.get(app_obj);

			ea = Settings.System.getString((application).getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);

		} catch (Exception e) {
		}

		ret = ("{" + ea + "-" + em + "}").toUpperCase();

		return ret;
	}

	public static String get_guid() {
		// randomUUID gives a version 4 UUID, and toString its 36-character hyphenated form, which
		// is then wrapped in braces.
		UUID uuid = UUID.randomUUID();
		String strGuid = uuid.toString();
		return "{" + strGuid + "}";
	}

	/**
	 * Decrypts Base64 text with AesCBC.Decrypt_b64, then drops trailing bytes below 0x10 before
	 * building a default-charset string; null, empty input or any exception gives "". The scan
	 * stops at index 0, so a non-empty result keeps at least one byte.
	 */
	public static String fdecode(String data) {
		if (data == null || data.length() <= 0) {
			return "";
		}
		try {
			byte[] arr_decode = AesCBC.Decrypt_b64(data);
			int pos = arr_decode.length;
			--pos;
			// Strip trailing padding bytes
			for (; pos > 0; --pos) {
				if (arr_decode[pos] < 0x10) {
					arr_decode[pos] = 0;
				} else {
					break;
				}
			}
			byte[] arr_copy = new byte[pos + 1];
			System.arraycopy(arr_decode, 0, arr_copy, 0, arr_copy.length);
			String ret = new String(arr_copy);
			return ret;
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Encrypts the UTF-8 bytes and removes every CR and LF from the Base64 result; "" on null,
	 * empty input or failure.
	 */
	public static String fencode_bs64(String org_data) {
		if (org_data == null || org_data.length() <= 0) {
			return "";
		}
		try {
			String arr_encode = AesCBC.Encrypt_b64(org_data.getBytes("UTF-8"));
			String ret = merge_one_line(arr_encode);
			return ret;
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Same encryption with no Base64 step; an empty array comes back for null, empty input or
	 * failure.
	 */
	public static byte[] fencode(String data) {
		if (data == null || data.length() <= 0) {
			return "".getBytes();
		}
		try {
			byte[] arr_encode = AesCBC.Encrypt(data.getBytes("UTF-8"));
			return arr_encode;
		} catch (Exception e) {

		}
		return "".getBytes();
	}

	/**
	 * Little-endian: 0x01020304 gives {04, 03, 02, 01}; toHH below writes the same bytes
	 * big-endian, {01, 02, 03, 04}.
	 */
	public static byte[] toLH(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	public static byte[] toHH(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}

	public static String merge_one_line(String str_base64_full_merge) {
		if (str_base64_full_merge == null || str_base64_full_merge.length() <= 0) {
			return "";
		}
		String str_merge = trim_middle(str_base64_full_merge, '\r');
		str_merge = trim_middle(str_merge, '\n');
		return str_merge;
	}

	/**
	 * Deletes every occurrence of trim_char anywhere in the text, one per pass; null or empty
	 * input, or any exception, gives "".
	 */
	public static String trim_middle(String str_text, char trim_char) {
		if (str_text == null || str_text.length() <= 0) {
			return "";
		}

		int idx_tri = 0;
		try {
			while (true) {
				idx_tri = str_text.indexOf(trim_char);
				if (idx_tri < 0) {
					break;
				}
				// A match at the last index has no tail to append.
				if (idx_tri == str_text.length() - 1) {
					str_text = str_text.substring(0, idx_tri);
				} else {
					str_text = str_text.substring(0, idx_tri)
							+ str_text.substring(idx_tri + 1);
				}
			}
		} catch (Exception e) {
			return "";
		}

		return str_text;
	}

	public static String get_sdk_version() {
		return"2.5.5.5";
	}
}
