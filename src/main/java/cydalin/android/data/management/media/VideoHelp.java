/*
 * Lists videos from the shared external video store, newest modification first, as ImageItem rows
 * that also carry the duration column. Column reads go through helpers that log failures and
 * return "" or 0. An empty bucket falls back to the device model name. Rows without a path are
 * dropped, and files are not checked on disk.
 */
package cydalin.android.data.management.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cydalin.android.data.management.BaseCollector;
import cydalin.android.data.management.image.ImageItem;
import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;

public class VideoHelp implements BaseCollector {
    @Override
    public TransferType getType() {
        return TransferType.Video;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        List<Object> imageItemList = new ArrayList<>();
        // A null projection fetches every column, including DURATION and BUCKET_DISPLAY_NAME.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + "  desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem imageTmp = new ImageItem();
                imageTmp.mId = getColumnValue(cursor, MediaStore.Video.Media._ID);
                imageTmp.mName = getColumnValue(cursor, MediaStore.Video.Media.DISPLAY_NAME);
                imageTmp.mPath = getColumnValue(cursor, MediaStore.Video.Media.DATA);
                imageTmp.mLength = getColumnLong(cursor, MediaStore.Video.VideoColumns.SIZE);
                imageTmp.bucket = getColumnValue(cursor, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                // Duration is read as a long, and a failed read leaves 0.
                imageTmp.duration = getColumnLong(cursor, MediaStore.Video.Media.DURATION);

                if (TextUtils.isEmpty(imageTmp.bucket))
                    imageTmp.bucket = Build.MODEL;
                // getString returns null for a NULL column, and such rows are skipped.
                if (imageTmp.mPath == null)
                    continue;
                imageItemList.add(imageTmp);
            }
            cursor.close();
        }
        return imageItemList;
    }

    /**
     * Returns 0 and logs the field name when the read throws, for example for an absent column.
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
     * Returns "" when the read throws; a NULL value still comes back as null.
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
