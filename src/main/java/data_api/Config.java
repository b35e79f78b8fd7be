/*
 * Keeps the process-wide settings as string key/value pairs in one static map, guarded by the
 * class lock, and loads them at startup. init must run before any other call because the map
 * starts out null. init_conf first writes the defaults, then reads the AES-CBC, base64-encoded
 * file sdk.cf under ROOT_DIR and checks its JSON through ana_conf. It fetches from the server when
 * that file is absent, cannot be decoded, or is older than CONF_UPD_GAP hours. A fetched
 * configuration is checked the same way and then written back encrypted by save_conf. Numbers are
 * stored as text and parsed again each time they are read.
 */
package data_api;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {

    /**
     * Every value is held as a string, with ints and longs converted through String.valueOf. The
     * map stays null until init, so any accessor called earlier throws NullPointerException.
     */
    private static HashMap<String, String> items_ = null;

    /**
     * Replaces the map and drops all earlier entries, while reset empties the existing map in
     * place.
     */
    public static synchronized void init() {
        items_ = new HashMap<String, String>();
    }

    public static synchronized void reset() {
        items_.clear();
    }

    public static synchronized void set(String key, String val) {
        items_.put(key, val);
    }

    public static synchronized void set(String key, int val) {
        items_.put(key, String.valueOf(val));
    }

    public static synchronized void set(String key, long val) {
        items_.put(key, String.valueOf(val));
    }

    /**
     * Returns null when the key is absent.
     */
    public static synchronized String get_str(final String key) {
        return items_.get(key);
    }

    /**
     * Parses the stored text as a long, and an empty string counts as 0. A missing key leaves s
     * null, so the equals call throws. Non-numeric text throws NumberFormatException.
     */
    public static synchronized long get_int(final String key) {
        String s = items_.get(key);
        if (s.equals("")) {
            return 0;
        }
        return Long.valueOf(s).longValue();
    }

    /**
     * Not synchronized itself, but it reads through the synchronized get_str. Upper-casing makes
     * "on" and "On" count as ON, and any other text counts as off.
     */
    public static boolean on(String key) {
        String s = get_str(key);
        if (s.toUpperCase().equals("ON")) {
            return true;
        }
        return false;
    }

    /**
     * True only when the key maps to a non-null value. The result is returned as a boxed Boolean.
     */
    public static synchronized Boolean exist(final String key) {
        String v = items_.get(key);
        if (v != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Increments a numeric counter and returns the new value, for example a stored "0" becomes "1"
     * and 1 is returned. An absent key returns 0 and creates nothing. A parse failure is logged
     * and also yields 0, so callers cannot tell the two cases apart. Being synchronized keeps the
     * read and the write together against other synchronized callers.
     */
    public static synchronized long ins(final String key) {
        try {
            long endpoint_id;
            if (!exist(key)){
                return 0;
            }
            // 已经存在，加1
            endpoint_id = get_int(key);
            endpoint_id++;
            set(key, String.valueOf(endpoint_id));
            return endpoint_id;
        } catch (Exception e) {
            DataLog.e("Exception, ins: " + e.getMessage());
            return 0;
        }
    }


    /**
     * Returns 0 on success, otherwise a DataApi error code. Defaults are loaded first, so any
     * entry that ana_conf rejects or that is missing keeps its default value.
     */
    public static int init_conf() {
        try {
            int ret;
            boolean r = false;

            load_default();

            StringBuilder conf = new StringBuilder("");
            // ROOT_DIR must already be set and must end with a separator, because the file name is
            // appended directly. If ROOT_DIR is missing, the path starts with the text "null".
            String fn = get_str("ROOT_DIR") + "sdk.cf";
            // 判断文件是否存在,如果存在，读文件并解析，不存在，尝试从svr获取配置信息
            File cf = new File(fn);
            if (cf.exists()) {
                // 读配置文件
                RandomAccessFile rd = new RandomAccessFile(fn, "rw");
                String tmp;
                // readLine strips line terminators, so a base64 payload wrapped over several lines
                // is joined back into one string before it is decoded.
                tmp = rd.readLine();
                String all_str = tmp;
                while (true) {
                    tmp = rd.readLine();
                    if (tmp == null) {
                        break;
                    }
                    all_str += tmp;
                }
                rd.close();
                // A null result means decoding or decryption failed. r then stays false, which
                // forces a server fetch.
                byte[] conf_b= AesCBC.Decrypt_b64(all_str);

                if (conf_b != null) {
                    r = ana_conf(new String(conf_b));
                }
            }

            // 配置没有获取，或者上次更新时间超过配置多少小时
            if (!r ||  Util.get_utc_time() - get_int("CONF_UPD_TIME")> (get_int("CONF_UPD_GAP")*3600)){
                // A refresh also happens when the file parsed but is stale. With the default gap
                // of 24, the limit is 24*3600 = 86400, so the file is refreshed once CONF_UPD_TIME
                // is more than that far behind the current UTC time.
                DataLog.i("update conf from svr");
                // 需要更新配置文件
                ret = get_conf_frm_svr(conf);
                // A reply that fails ana_conf returns DATA_ANA_CNF without saving. Any entries
                // applied before the failure stay in the map.
                if (ret == DataApi.DATA_SUCESS) {
                    r = ana_conf(conf.toString());
                    if (!r) {
                        DataLog.e("ana conf2");
                        return DataApi.DATA_ANA_CNF;
                    }
                    // 保存配置文件
                    Config.save_conf(true);
                    DataLog.i("update conf from svr end");
                } else {
                    // A server failure returns DATA_SERVER_RET even when a stale file loaded fine,
                    // and the values read from that file stay in effect.
                    DataLog.e("svr ret: " + ret);
                    return DataApi.DATA_SERVER_RET;
                }
            }
        } catch (Exception e) {
            DataLog.e("init_conf: " + e.getMessage());
            return DataApi.DATA_ERR;
        }
        return 0;
    }

    /**
     * Overwrites each listed key, including the counters MSG_NO, LOGERR_NUM and LAST_SEND, so
     * calling it after startup resets them. It does not touch ROOT_DIR, TID or the per-category
     * data_* switches.
     */
    public static void load_default() {
        try {
            set("CONF_UPD_TIME", "0");
            set("CONF_UPD_GAP", "24"); // 24小时
            set("COLLECT_ON", "ON");
            set("COLLECT_WAY", "NOREAL");
            set("SEND_ENDPOINTS", "ON");
            set("SEND_BEGINPOINTS", "ON");
            set("SEND_GAP", "120");
            set("SEND_NUM", "200");
            set("SEND_SIZE", "200");
            set("MAX_RESV_DAY", "7");
            set("MAX_FILE_SIZE", "2000");
            set("MAX_LOG_SIZE", "4000");
            set("LOGERR_SEND_LIM","50");
            set("LOGERR_NUM", "0"); // 记录日志数量
            set("SEND_LOG_ON", "OFF"); // 是否发送日志
            set("SEND_CUR_CONF", "OFF"); // 是否发送当前配置文件内容
            set("ZIP_DATA", "ON"); // 是否压缩数据
            set("CON_TIMEOUT", "3000"); // 网络连接超时
            set("DATA_RANGE", ""); // 大数据类别
            set("LAST_SEND", "0"); // 上次发送时间
            set("CONF_URL", HttpClient.CONF_SVR_URL); // CONF SVR URL
            set("ENABLE_HTTPS", "ON"); // 是否打开HTTPS，默认打开
            set("SESSION_TMOUT", "1800"); // 默认会话超时
            set("MSG_NO", "0");
        } catch (Exception e) {
            DataLog.e("Exception, load_default: " + e.getMessage());
            // 不需要返回任何东西
        }

    }




    /**
     * Applies a JSON object of settings with keys and values upper-cased. A known key is taken
     * only when its value is an allowed word or lies in its numeric range; otherwise the current
     * value is kept without notice. Unknown keys are logged. A number that fails to parse stops
     * the loop and returns false, and entries already applied stay set.
     */
    public static boolean ana_conf(final String conf) {
        // An empty string is rejected before any parsing.
        if (conf.length() < 1) {
            return false;
        }
        try {
            Map<String, String> map = Util.json2map(conf);

            for (Map.Entry<String, String> entry : map.entrySet()) {
                long limit ;
                String key = entry.getKey().toUpperCase();
                // Values are upper-cased here, so CONF_URL and DATA_RANGE are lower-cased again
                // below, and TID is stored upper-cased.
                String val = entry.getValue().toUpperCase();

                if (key.equals("CONF_UPD_TIME")) {
                    limit = Long.valueOf(val);
                    if (limit >= 0) {
                        set(key, limit);
                    }
                } else if (key.equals("CONF_UPD_GAP")) {
                    limit = Long.valueOf(val);
                    // Accepts 1 to 719 hours.
                    if (limit >= 1 && limit < 720) {
                        set(key, limit);
                    }
                } else if (key.equals("COLLECT_ON")) {
                    if (val.equals("ON") || val.equals("OFF")) {
                        set(key, val);
                    }
                } else if (key.equals("COLLECT_WAY")) {
                    if (val.equals("REAL") || val.equals("NOREAL")) {
                        set(key, val);
                    }
                } else if (key.equals("SEND_BEGINPOINTS")) {
                    if (val.equals("ON") || val.equals("OFF")) {
                        set(key, val);
                    }
                } else if (key.equals("SEND_ENDPOINTS")) {
                    if (val.equals("ON") || val.equals("OFF")) {
                        set(key, val);
                    }
                } else if (key.equals("SEND_GAP")) {
                    limit = Long.valueOf(val);
                    // Accepts 1 to 10079, since 7*24*60 is 10080 and the bound is exclusive.
                    if (limit >= 1 && limit < 7*24*60) {
                        set(key, limit);
                    }
                } else if (key.equals("SEND_NUM")) {
                    limit = Long.valueOf(val);
                    if (limit >= 1 && limit < 100000) {
                        set(key, limit);
                    }
                } else if (key.equals("SEND_SIZE")) {
                    limit = Long.parseLong(val);
                    // Accepts 1 to 20479, since 20*1024 is 20480.
                    if (limit >= 1 && limit < 20*1024) {
                        set(key, limit);
                    }
                } else if (key.equals("MAX_RESV_DAY")) {
                    limit = Long.parseLong(val);
                    if (limit >= 0 && limit < 120) {
                        set(key, limit);
                    }
                } else if (key.equals("MAX_FILE_SIZE")) {
                    limit = Long.parseLong(val);
                    if (limit >= 1 && limit < 20*1024) {
                        set(key, limit);
                    }
                } else if (key.equals("MAX_LOG_SIZE")) {
                    limit = Long.parseLong(val);
                    if (limit >= 1 && limit < 20*1024) {
                        set(key, limit);
                    }
                } else if (key.equals("LOGERR_SEND_LIM")) {
                    limit = Long.parseLong(val);
                    if (limit >= 0 && limit < 10000) {
                        set(key, limit);
                    }
                } else if (key.equals("LOGERR_NUM")) {
                    limit = Long.parseLong(val);
                    if (limit >= 0 && limit < 10000) {
                        set(key, limit);
                    }
                } else if (key.equals("SEND_LOG_ON")) {
                    if (val.equals("ON") || val.equals("OFF")) {
                        set(key, val);
                    }
                } else if (key.equals("SEND_CUR_CONF")) {
                    if (val.equals("ON") || val.equals("OFF")) {
                        set(key, val);
                    }
                } else if (key.equals("ZIP_DATA")) {
                    if (val.equals("ON") || val.equals("OFF")) {
                        set(key, val);
                    }
                } else if (key.equals("CON_TIMEOUT")) {
                    limit = Long.parseLong(val);
                    // Accepts 0 to 59999, which also keeps the later int cast in get_conf_frm_svr
                    // in range.
                    if (limit >= 0 && limit < 60*1000) {
                        set(key, limit);
                    }
                } else if (key.equals("TID")) {
                    set(key, val);
                } else if (key.equals("CONF_URL")) {
                    set(key, val.toLowerCase());
                } else if (key.equals("ENABLE_HTTPS")) {
                    if (val.equals("ON") || val.equals("OFF")) {
                        set(key, val);
                    }
                } else if (key.equals("SESSION_TMOUT")) {
                    limit = Long.parseLong(val);
                    // Accepts 30 to 3599.
                    if (limit >= 30 && limit < 3600) {
                        set(key, limit);
                    }
                } else if (key.equals("DATA_RANGE")) {
                    List<String> tmp = new ArrayList<String>();
                    // The lower-cased list is split on "&", and each of the five category names it
                    // contains gets its own key set to OFF. Categories not listed keep whatever
                    // switch they already had, and other names are ignored. DATA_RANGE itself is
                    // stored in its upper-case form.
                    Util.splits(val.toLowerCase(), tmp, "&", false);
                    if (tmp.size() > 0) {
                        set("DATA_RANGE", val);
                        if (tmp.indexOf("data_event") >= 0) {
                            set("data_event", "OFF");
                        }

                        if (tmp.indexOf("data_screen") >= 0) {
                            set("data_screen", "OFF");
                        }

                        if (tmp.indexOf("data_count") >= 0) {
                            set("data_count", "OFF");
                        }

                        if (tmp.indexOf("data_err_trace") >= 0) {
                            set("data_err_trace", "OFF");
                        }

                        if (tmp.indexOf("data_experience") >= 0) {
                            set("data_experience", "OFF");
                        }
                    }
                } else if (key.equals("LAST_SEND")) {
                    limit = Long.parseLong(val);
                    if (limit >= 0 ) {
                        set(key, limit);
                    }
                } else if (key.equals("tid")) {
                    set(key, val);
                } else if (key.equals("MSG_NO")) {
                    set(key, val);
                    // 编号有效性
                    limit = get_int("MSG_NO");
                    // The raw value is stored first and then read back as a number. Anything
                    // outside 0 to 100000 becomes 0, and non-numeric text throws through get_int,
                    // so the parse returns false.
                    if (limit < 0 || limit > 100000) {
                        set(key, 0);
                    }
                } else {
                    DataLog.e("upexpect conf: " + key + ":" + val);
                }
            }
            // 没有协议前缀时，按 ENABLE_HTTPS 补上
            String url = get_str("CONF_URL");
            if (url.indexOf("http") < 0 && url.indexOf("HTTP") < 0) {
                // 没有找到
                if (on("ENABLE_HTTPS")) {
                    url = "https://" + url;
                } else {
                    url = "http://" + url;
                }
                Config.set("CONF_URL", url);
            }
        } catch (Exception e) {
            DataLog.e("exception ana conf: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Serializes a fixed list of keys to JSON and returns it. When saveFile is true, the JSON is
     * also encrypted and written to sdk.cf. Runtime-only keys such as ROOT_DIR and the data_*
     * switches are left out. The JSON is still returned if the write fails, and an empty string is
     * returned if serialization itself fails.
     */
    public static String save_conf(boolean saveFile) {
        String conf_str="";

        try {

            DataLog.i("save cnf: " + saveFile);

            HashMap<String, String> map = new HashMap<String, String>();
            if (exist("CONF_UPD_TIME")) {
                map.put("CONF_UPD_TIME", get_str("CONF_UPD_TIME"));
            }
            if (exist("CONF_UPD_GAP")) {
                map.put("CONF_UPD_GAP", get_str("CONF_UPD_GAP"));
            }
            if (exist("COLLECT_WAY")) {
                map.put("COLLECT_WAY", get_str("COLLECT_WAY"));
            }
            if (exist("COLLECT_ON")) {
                map.put("COLLECT_ON", get_str("COLLECT_ON"));
            }
            if (exist("SEND_ENDPOINTS")) {
                map.put("SEND_ENDPOINTS", get_str("SEND_ENDPOINTS"));
            }
            if (exist("SEND_BEGINPOINTS")) {
                map.put("SEND_BEGINPOINTS", get_str("SEND_BEGINPOINTS"));
            }
            if (exist("SEND_GAP")) {
                map.put("SEND_GAP", get_str("SEND_GAP"));
            }
            if (exist("SEND_NUM")) {
                map.put("SEND_NUM", get_str("SEND_NUM"));
            }
            if (exist("SEND_SIZE")) {
                map.put("SEND_SIZE", get_str("SEND_SIZE"));
            }
            if (exist("MAX_RESV_DAY")) {
                map.put("MAX_RESV_DAY", get_str("MAX_RESV_DAY"));
            }
            if (exist("MAX_FILE_SIZE")) {
                map.put("MAX_FILE_SIZE", get_str("MAX_FILE_SIZE"));
            }
            if (exist("MAX_LOG_SIZE")) {
                map.put("MAX_LOG_SIZE", get_str("MAX_LOG_SIZE"));
            }

            if (exist("LOGERR_SEND_LIM")) {
                map.put("LOGERR_SEND_LIM", get_str("LOGERR_SEND_LIM"));
            }

            if (exist("LOGERR_NUM")) {
                map.put("LOGERR_NUM", get_str("LOGERR_NUM"));
            }

            if (exist("SEND_LOG_ON")) {
                map.put("SEND_LOG_ON", get_str("SEND_LOG_ON"));
            }

            if (exist("SEND_CUR_CONF")) {
                map.put("SEND_CUR_CONF", get_str("SEND_CUR_CONF"));
            }

            if (exist("ZIP_DATA")) {
                map.put("ZIP_DATA", get_str("ZIP_DATA"));
            }

            if (exist("CON_TIMEOUT")) {
                map.put("CON_TIMEOUT", get_str("CON_TIMEOUT"));
            }

            if (exist("DATA_RANGE")) {
                map.put("DATA_RANGE", get_str("DATA_RANGE"));
            }

            if (exist("LAST_SEND")) {
                map.put("LAST_SEND", get_str("LAST_SEND"));
            }

            // Lower-case "tid" wins over "TID", and both are written as "tid". ana_conf
            // upper-cases it back to TID when the file is read.
            if (exist("tid")) {
                map.put("tid", get_str("tid"));
            } else if (exist("TID")) {
                map.put("tid", get_str("TID"));
            }

            if (exist("CONF_URL")) {
                map.put("CONF_URL", get_str("CONF_URL"));
            }

            if (exist("ENABLE_HTTPS")) {
                map.put("ENABLE_HTTPS", get_str("ENABLE_HTTPS"));
            }

            if (exist("SESSION_TMOUT")) {
                map.put("SESSION_TMOUT", get_str("SESSION_TMOUT"));
            }

            if (exist("MSG_NO")) {
                map.put("MSG_NO", get_str("MSG_NO"));
            }

            conf_str = Util.mapToJson(map).toString();
            if (!saveFile) {
                return conf_str;
            }

            // The base64 output is ASCII, so writeBytes, which keeps only the low byte of each
            // char, writes it unchanged.
            String ctoken = AesCBC.Encrypt_b64(conf_str.getBytes("UTF-8"));
            String fn;
            fn = get_str("ROOT_DIR") + "sdk.cf";
            File f = new File(fn);
            // A RandomAccessFile opened in "rw" mode does not truncate. Deleting and recreating
            // the file keeps a shorter payload from leaving old trailing bytes behind.
            if (f.exists()) f.delete();
            f.createNewFile();
            RandomAccessFile raf = new RandomAccessFile(fn, "rw");
            raf.writeBytes(ctoken);
            raf.close();
        } catch (Exception e) {
            DataLog.e("Exception, save_conf: " + e.getMessage());
            return conf_str;
        }
        return conf_str;
    }

    /**
     * Posts form-encoded device details and appends the data.conf part of the JSON reply to the
     * caller's builder. It returns DATA_SUCESS, or DATA_NET, DATA_SERVER_RET or DATA_ERR. The new
     * CONF_UPD_TIME reaches the file only when a later save_conf runs.
     */
    public static int get_conf_frm_svr(StringBuilder get_str) {
        try {

            BaseInfo.wait(30);
            // 将更新时间设为当前，这样，即使更新失败，后面的 GAP 小时（几小时更新一次），也不会再度尝试
            Config.set("CONF_UPD_TIME", String.valueOf(Util.get_utc_time()));
            StringBuilder sbuf = new StringBuilder("");

            // URLEncoder.encode throws on a null value, so a missing BaseInfo entry ends in the
            // catch block and returns DATA_ERR.
            sbuf.append("uid=" + URLEncoder.encode(BaseInfo.get("uid"), "UTF-8"));
            sbuf.append("&pid=" + URLEncoder.encode(BaseInfo.get("pid"), "UTF-8"));
            sbuf.append("&client_sign=" + URLEncoder.encode(BaseInfo.get("did"), "UTF-8"));
            sbuf.append("&pver=" + URLEncoder.encode(BaseInfo.get("pver"), "UTF-8"));
            sbuf.append("&tid=" + URLEncoder.encode(BaseInfo.get("tid"), "UTF-8"));
            sbuf.append("&brand=" + URLEncoder.encode(BaseInfo.get("BRAND"), "UTF-8"));
            sbuf.append("&sdkver=" + URLEncoder.encode(BaseInfo.get("modver"), "UTF-8"));
            sbuf.append("&plang=" + URLEncoder.encode(BaseInfo.get("plang"), "UTF-8"));
            sbuf.append("&osname=" + URLEncoder.encode(BaseInfo.get("ostype"), "UTF-8"));
            sbuf.append("&osver=" + URLEncoder.encode(BaseInfo.get("osver"), "UTF-8"));
            sbuf.append("&installtm=" + URLEncoder.encode(BaseInfo.get("tinstall"), "UTF-8"));
            long TIMEOUT = Config.get_int("CON_TIMEOUT");
            // URL encoding leaves only ASCII characters, so sbuf.length() equals the byte count of
            // the body. The post goes to the CONF_SVR_URL constant, not to the stored CONF_URL.
            String token = HttpClient.https_post(HttpClient.CONF_SVR_URL + "/v1/conf", sbuf.toString().getBytes("UTF-8"), sbuf.length(), (int) TIMEOUT, 1);
            if (token == null || token.length() <= 0) {
                DataLog.e("http_client");
                return DataApi.DATA_NET;
            }
            // A null or empty reply counts as a network error, while a reply of one or two
            // characters counts as a server error.
            if (token.length() < 3) {
                DataLog.e("get_conf_frm_svr");
                return DataApi.DATA_SERVER_RET;
            }

            String dst = Util.json_item(token, "data");
            String dst1 = Util.json_item(dst, "conf");
            // Rejects configurations shorter than three characters, for example the two-character
            // empty object "{}".
            if (dst1.length() < 3) {
                return DataApi.DATA_SERVER_RET;
            }
            get_str.append(dst1);
        } catch(Exception e) {
            DataLog.e("Exception, get_conf_frm_svr: " + e.getMessage());
            return DataApi.DATA_ERR;
        }

        return DataApi.DATA_SUCESS;
    }
}
