/*
 * Batch-scans a list of file paths into the Android media store through one
 * MediaScannerConnection. scanFiles stores the list and connects. The connected callback queues a
 * scanFile call for each path on GlobalExecutorService. onScanCompleted counts the callbacks and
 * disconnects once the count equals the list size. The list and counter are shared across these
 * callbacks, so a new scanFiles call should wait until the previous batch has disconnected.
 */
package cydalin.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.List;

import cydalin.common.klog.KLog;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mediaScanConn = null;
    private List<String> filePaths;
    private String[] mimeTypes;
    /**
     * Completed-scan callbacks for the current batch; reset to 0 after the disconnect so the
     * instance can run another batch.
     */
    private int scanCount = 0;

    public MediaScanner(Context context) {
        mediaScanConn = new MediaScannerConnection(context, this);

        String mimeImage = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        String mimeVideo = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        String mimeAudio = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        String mimeJPG = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        String allVideo = MimeTypeMap.getSingleton().getMimeTypeFromExtension("MOV");
    }

    public void scanFiles(final List<String> paths, final String[] mimeTypes) {
        this.filePaths = paths;
        this.mimeTypes = mimeTypes;
        mediaScanConn.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        GlobalExecutorService.execute(() -> {
            if (filePaths.isEmpty()) {
                mediaScanConn.disconnect();
                return;
            }
            for (int i = 0; i < filePaths.size(); i++) {
                KLog.d("scanFile " + filePaths.get(i));
                // A null MIME type lets the scanner work out the type from the file extension.
                mediaScanConn.scanFile(filePaths.get(i), null);
            }
        });
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        KLog.d("onScanCompleted " + path);
        scanCount++;
        if (scanCount == filePaths.size()) {
            mediaScanConn.disconnect();
            KLog.d("disconnect " + scanCount);
            scanCount = 0;
        }
    }


}
