package cydalin.data.transfer.management.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import cydalin.common.klog.KLog;

/**
 * Keeps values too large for a database column in files, one file per key under the app's files
 * folder; the column then holds only the key. init must run before the first read or write.
 */
public class BigContentHelp {
    private static final String FOLDER = "big_content";
    private static BigContentHelp mInstance = new BigContentHelp();

    public static BigContentHelp getInstance() {
        return mInstance;
    }

    private File mFolder;

    public void init(Context context) {
        mFolder = new File(context.getFilesDir(), FOLDER);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
    }

    /**
     * The value last written under the key, or null when there is none.
     */
    public synchronized String getContent(String key) {
        File file = new File(mFolder, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = inputStream.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            KLog.e("BigContentHelp", "getContent " + key + ": " + e);
            return null;
        }
    }

    /**
     * Replaces the value under the key.
     */
    public synchronized void writeContent(String content, String key) {
        try (OutputStream outputStream = new FileOutputStream(new File(mFolder, key))) {
            outputStream.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            KLog.e("BigContentHelp", "writeContent " + key + ": " + e);
        }
    }
}
