/*
 * Walks four fixed media folder trees, two standard and two business, and returns every non-empty,
 * non-hidden file as an AppDataItem, largest first. Each item carries a bucket code chosen from
 * its path and a flag telling which folder family it came from. A static flag taken through
 * tryStartScan lets only one scan run at a time; a call made while another is running gets an
 * empty list at once. getLocalVideoDuration is a separate static helper.
 */
package cydalin.android.data.management.app_data;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cydalin.android.data.management.BaseCollector;
import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;

public class WhatsAppCollector implements BaseCollector {
    /**
     * Volatile so that the plain reset at the end of a scan is seen by the next tryStartScan on
     * any thread.
     */
    private static volatile boolean isRunning = false;

    /**
     * Check and set happen together under the class lock, so two threads starting at once can't
     * both get true.
     */
    private static synchronized boolean tryStartScan() {
        if (isRunning) {
            return false;
        }
        isRunning = true;
        return true;
    }

    @Override
    public TransferType getType() {
        return TransferType.WhatsApp;
    }

    @Override
    public List<Object> getItemList(Context context) {
        if (tryStartScan()) {
            List<Object> items = new ArrayList<>();
            KLog.d("WhatsAppCollector", "data scan start");
            // Each folder family is scanned only when the helper singleton reports data for it;
            // both families can end up in one list.
            if (WhatsAppDataHelper.INSTANCE.checkIsUserHasWhatsAppData()) {
                items.addAll(getFilesAllFile(new File("/sdcard/WhatsApp/"), false));
                items.addAll(getFilesAllFile(new File("/sdcard/Android/media/com.whatsapp/WhatsApp/"), false));
                KLog.d("WhatsAppCollector", "wa data scan finish");
            }

            if (WhatsAppDataHelper.INSTANCE.checkIsUserHasWhatsAppBusinessData()) {
                items.addAll(getFilesAllFile(new File("/sdcard/WhatsApp Business/"), true));
                items.addAll(getFilesAllFile(new File("/sdcard/Android/media/com.whatsapp.w4b/WhatsApp Business/"), true));
                KLog.d("WhatsAppCollector", "wb data scan finish");
            }
            // Every element is an AppDataItem because both lists come from getFilesAllFile. Order
            // is by length descending: sizes 10, 50, 30 come out 50, 30, 10, and equal sizes keep
            // scan order since Collections.sort is stable.
            Collections.sort(items, (o1, o2) -> {
                AppDataItem item1 = (AppDataItem) o1;
                AppDataItem item2 = (AppDataItem) o2;
                if (item1.mLength < item2.mLength) {
                    return 1;
                } else if (item1.mLength > item2.mLength) {
                    return -1;
                }
                return 0;
            });
            // Cleared only after sorting, so a call arriving mid-scan gets an empty list rather
            // than starting a second walk.
            isRunning = false;
            return items;
        }
        return new ArrayList<>();
    }

    private List<AppDataItem> getFilesAllFile(File file, boolean isBusiness) {
        List<AppDataItem> items = new ArrayList<>();
        if (file != null) {
            listFiles(items, file, isBusiness);
        }

        return items;
    }

    /**
     * Depth-first: entries are handled in listFiles order and each non-empty subfolder is walked
     * as it is met. A null from listFiles, for a non-folder or unreadable path, adds nothing.
     */
    private void listFiles(List<AppDataItem> items, File f, boolean isBusiness) {
        File[] files = f.listFiles();

        if (files != null) {
            for (File file : files) {
                // Zero-length files and names starting with a dot are left out.
                if (file.isFile() && file.length() > 0 && !file.getName().startsWith(".")) {
                    AppDataItem item = new AppDataItem();
                    item.isWhatsApp = !isBusiness;
                    // The id is the hash of the full path string, so the same path gives the same
                    // id on every scan.
                    item.mId = String.valueOf(file.getPath().hashCode());
                    item.mName = file.getName();
                    item.mPath = file.getPath();
                    item.mLength = file.length();

                    item.bucket = getFileBucketType(file.getPath());
                    items.add(item);
                } else if (file.isDirectory()) {
                    String[] temps = file.list();
                    if (temps != null && temps.length > 0) {
                        listFiles(items, file, isBusiness);
                    }
                }
            }
        }
    }

    /**
     * Returns the first rule that matches, in this order: path containing "crypt" (case-sensitive)
     * gives "0", then gif "5", video "2", image "1", audio "3", anything else "4". Order matters:
     * ".../Images/a.gif" gives "5", not "1". Folder rules need a trailing slash, so
     * ".../Video/clip.3gp" matches "video/" and gives "2".
     */
    private String getFileBucketType(String url) {
        if (url.contains("crypt")) {
            return "0";
        } else if (url.toLowerCase().endsWith("gif")) {
            return "5";
        } else if (url.toLowerCase().endsWith("mp4") ||
                url.toLowerCase().contains("video/")) {
            return "2";
        } else if (
                url.toLowerCase().endsWith("png") ||
                        url.toLowerCase().endsWith("jpg") ||
                        url.toLowerCase().endsWith("bmp") ||
                        url.toLowerCase().endsWith("webp") ||
                        url.toLowerCase().endsWith("jpeg") ||
                        (url.toLowerCase().contains("images/")
                                && !url.toLowerCase().endsWith("gif"))
        ) {
            return "1";
        } else if (url.toLowerCase().endsWith("mp3") ||
                url.toLowerCase().endsWith("opus") ||
                url.toLowerCase().endsWith("wav") ||
                url.toLowerCase().endsWith("m4a") ||
                url.toLowerCase().endsWith("aac") ||
                url.toLowerCase().endsWith("amr") ||
                url.toLowerCase().endsWith("3ga") ||
                url.toLowerCase().contains("voice notes") ||
                url.toLowerCase().contains("audio/")) {
            return "3";
        }
        return "4";
    }

    /**
     * Reads the duration metadata, in milliseconds per MediaMetadataRetriever, as an int; any
     * failure, including a missing value that makes parseInt throw, gives 0. The retriever is
     * released on every path.
     */
    public static int getLocalVideoDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
