package data_api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * POSTs to the config and data server. A reply counts only with a 2xx status.
 */
public class HttpClient {
    /**
     * The server's address, from the system property data_api.server read at start.
     */
    public static String CONF_SVR_URL = System.getProperty("data_api.server", "http://127.0.0.1:8080");

    /**
     * Posts len bytes of data as a form, up to tries times, and returns the reply body, or null
     * when no try got a reply. timeout is in milliseconds, 0 waits without limit.
     */
    public static String https_post(String url, byte[] data, int len, int timeout, int tries) {
        return post(url, data, len, timeout, tries, "application/x-www-form-urlencoded", null);
    }

    /**
     * Sends one message (or several, one a line) of kind dtype. With ZIP_DATA on, the body is
     * deflated.
     */
    public static int send_msg(String url, String msg, String dtype) {
        return send(url, "dtype", dtype, msg) == null ? DataApi.DATA_NET : DataApi.DATA_SUCESS;
    }

    /**
     * Like send_msg, but returns the reply body, or "" when the send failed.
     */
    public static String send_msg_res(String url, String msg, String dtype) {
        String res = send(url, "dtype", dtype, msg);
        return res == null ? "" : res;
    }

    /**
     * Sends the text of a file, such as the log, of kind ftype.
     */
    public static int send_file(String url, String content, String ftype) {
        return send(url, "ftype", ftype, content) == null ? DataApi.DATA_NET : DataApi.DATA_SUCESS;
    }

    private static String send(String url, String key, String kind, String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            String encoding = null;
            if (Config.on("ZIP_DATA")) {
                data = Zip.compress(data);
                encoding = "deflate";
            }
            return post(url + "?" + key + "=" + URLEncoder.encode(kind, "UTF-8"), data, data.length,
                    (int) Config.get_int("CON_TIMEOUT"), 1, "application/octet-stream", encoding);
        } catch (Exception e) {
            DataLog.e("Exception, send: " + e.getMessage());
            return null;
        }
    }

    private static String post(String url, byte[] data, int len, int timeout, int tries, String type, String encoding) {
        for (int i = 0; i < tries; i++) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(timeout);
                con.setReadTimeout(timeout);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", type);
                if (encoding != null) {
                    con.setRequestProperty("Content-Encoding", encoding);
                }
                con.setFixedLengthStreamingMode(len);
                OutputStream out = con.getOutputStream();
                out.write(data, 0, len);
                out.close();

                int code = con.getResponseCode();
                if (code / 100 != 2) {
                    DataLog.w("http " + code + ": " + url);
                    continue;
                }
                InputStream in = con.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
                return body.toString("UTF-8");
            } catch (Exception e) {
                DataLog.w("http: " + url + ", " + e.getMessage());
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        return null;
    }
}
