package data_api;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages waiting to be sent, one "<time>,<AES-CBC Base64 of msg>" a line. New lines go to
 * ROOT_DIR/msg.dat; roll_file moves that file aside as msg_<ms>.snd, and process_msgs sends and
 * deletes the moved files, oldest first.
 */
public class MsgFile {
    private static final String CUR_NAME = "msg.dat";
    private static final String SND_HEAD = "msg_";
    private static final String SND_TAIL = ".snd";

    /**
     * Bytes of messages kept on disk at most (MAX_FILE_SIZE KB); check_drop enforces it.
     */
    public long max_ = 0;
    private OutputStream fp_ = null;

    /**
     * (Re)opens the current file for appending.
     */
    public int open() {
        try {
            close();
            max_ = 1024 * Config.get_int("MAX_FILE_SIZE");
            fp_ = new BufferedOutputStream(new FileOutputStream(cur_path(), true));
        } catch (Exception e) {
            DataLog.e("Exception, open msg file: " + e.getMessage());
            fp_ = null;
            return DataApi.DATA_FILE;
        }
        return DataApi.DATA_SUCESS;
    }

    public boolean is_open() {
        return fp_ != null;
    }

    public OutputStream fp() {
        return fp_;
    }

    public void flush() {
        try {
            if (fp_ != null) fp_.flush();
        } catch (Exception e) {
            DataLog.e("Exception, flush msg file: " + e.getMessage());
        }
    }

    public void close() {
        try {
            if (fp_ != null) fp_.close();
        } catch (Exception e) {
            DataLog.e("Exception, close msg file: " + e.getMessage());
        }
        fp_ = null;
    }

    /**
     * Moves the current file aside for sending once it holds more than size bytes.
     */
    public void roll_file(long size) {
        flush();
        File cur = new File(cur_path());
        if (cur.length() <= size) {
            return;
        }
        boolean was_open = is_open();
        close();
        long ms = System.currentTimeMillis();
        File snd;
        while ((snd = new File(Config.get_str("ROOT_DIR") + SND_HEAD + ms + SND_TAIL)).exists()) {
            ms++;
        }
        if (!cur.renameTo(snd)) {
            DataLog.e("roll msg file");
        }
        if (was_open) {
            open();
        }
    }

    /**
     * Deletes moved files older than MAX_RESV_DAY days (0: no limit), then the oldest ones while
     * all messages on disk exceed max_. Returns whether anything was deleted.
     */
    public boolean check_drop() {
        boolean dropped = false;
        long resv_day = Config.get_int("MAX_RESV_DAY");
        long total = new File(cur_path()).length();
        List<File> kept = new ArrayList<File>();
        for (File f : snd_files()) {
            if (resv_day > 0 && System.currentTimeMillis() - f.lastModified() > resv_day * 24 * 3600 * 1000) {
                dropped |= f.delete();
            } else {
                kept.add(f);
                total += f.length();
            }
        }
        for (int i = 0; i < kept.size() && total > max_; i++) {
            total -= kept.get(i).length();
            dropped |= kept.get(i).delete();
        }
        return dropped;
    }

    /**
     * Sends each moved file as one message of its lines, oldest first, and deletes it once sent.
     * A failed file stays for the next time; unless keep_on_err, the files after it wait too.
     * Returns whether every file was sent.
     */
    public boolean process_msgs(boolean keep_on_err) {
        boolean all_sent = true;
        String url = Config.get_str("CONF_URL") + "/v1/data";
        for (File f : snd_files()) {
            StringBuilder msgs = new StringBuilder();
            BufferedReader rd = null;
            try {
                rd = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
                for (String line; (line = rd.readLine()) != null; ) {
                    int comma = line.indexOf(',');
                    String msg = Util.fdecode(line.substring(comma + 1));
                    if (msg.equals("")) continue;
                    if (msgs.length() > 0) msgs.append('\n');
                    msgs.append(msg);
                }
                rd.close();
            } catch (Exception e) {
                DataLog.e("Exception, read msg file: " + e.getMessage());
                all_sent = false;
                if (!keep_on_err) {
                    break;
                }
                continue;
            } finally {
                try {
                    if (rd != null) rd.close();
                } catch (Exception e) {
                    DataLog.e("Exception, close msg file: " + e.getMessage());
                }
            }

            if (msgs.length() == 0 || HttpClient.send_msg(url, msgs.toString(), "data") == DataApi.DATA_SUCESS) {
                f.delete();
                continue;
            }
            all_sent = false;
            if (!keep_on_err) {
                break;
            }
        }
        return all_sent;
    }

    private String cur_path() {
        return Config.get_str("ROOT_DIR") + CUR_NAME;
    }

    private List<File> snd_files() {
        List<String> names = new ArrayList<String>();
        for (String name : Util.get_files(Config.get_str("ROOT_DIR"))) {
            if (name.startsWith(SND_HEAD) && name.endsWith(SND_TAIL)) {
                names.add(name);
            }
        }
        Collections.sort(names);
        List<File> files = new ArrayList<File>();
        for (String name : names) {
            files.add(new File(Config.get_str("ROOT_DIR") + name));
        }
        return files;
    }
}
