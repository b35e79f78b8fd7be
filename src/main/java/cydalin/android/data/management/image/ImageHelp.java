/*
 * Collects images from the shared external image store as ImageItem rows, newest modification
 * first. Each row's id, display name, path, size and bucket are read through the two column
 * helpers, which turn read failures into "" or 0. Rows with no path, or whose file no longer
 * exists on disk, are dropped. An empty bucket falls back to the device model name.
 */
package cydalin.android.data.management.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cydalin.android.data.management.BaseCollector;
import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;

public class ImageHelp implements BaseCollector {
    @Override
    public TransferType getType() {
        return TransferType.Image;
    }

    @Override
    public List<Object> getItemList(Context context) {

        ContentResolver contentResolver = context.getContentResolver();
        List<Object> imageItemList = new ArrayList<>();
        // Passing null for projection and selection asks for every column of every image.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + "  desc");
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                ImageItem imageTmp = new ImageItem();
                imageTmp.mId = getColumnValue(cursor, MediaStore.Images.Media._ID);
                imageTmp.mName = getColumnValue(cursor, MediaStore.Images.Media.DISPLAY_NAME);
                imageTmp.mPath = getColumnValue(cursor, MediaStore.Images.Media.DATA);
                imageTmp.mLength = getColumnLong(cursor, MediaStore.Images.Media.SIZE);
                imageTmp.bucket = getColumnValue(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                if (TextUtils.isEmpty(imageTmp.bucket))
                    imageTmp.bucket = Build.MODEL;
                // Cursor.getString returns null for a NULL column, and this skip keeps new
                // File(null) from being reached.
                if (imageTmp.mPath == null)
                    continue;
                File file = new File(imageTmp.mPath);
                // Rows still indexed but whose file is gone are left out, so each returned path
                // existed when it was read.
                if (file.exists())
                    imageItemList.add(imageTmp);
            }
            } finally {
            // Sitting in finally, the close runs even when a row read throws mid-loop.
            cursor.close();
            }
        }

        return imageItemList;
    }

    /**
     * Returns 0 when the read throws, for instance after getColumnIndex gives -1 for an absent
     * column. The field name is logged.
     */
    public static long getColumnLong(Cursor cursor, String field) {
        try {
            return cursor.getLong(cursor.getColumnIndex(field));
        } catch (Exception e) {
            KLog.d("filed=" + field);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Works like getColumnLong but for text, returning "" on failure. A NULL column value still
     * comes back as null, not "".
     */
    public static String getColumnValue(Cursor cursor, String field) {
        try {
            return cursor.getString(cursor.getColumnIndex(field));
        } catch (Exception e) {
            KLog.d("filed=" + field);
            e.printStackTrace();
        }
        return "";
    }

}
