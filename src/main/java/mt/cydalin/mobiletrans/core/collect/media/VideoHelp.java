/*
 * Collects external videos from MediaStore, newest modified first, as ImageItem entries so each
 * can carry an album name and a duration alongside id, display name, path and size. Rows are kept
 * whether or not the file exists, and column reads fall back to defaults through the helpers.
 */
package mt.cydalin.mobiletrans.core.collect.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.BaseCollector;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.collect.image.ImageItem;

/**
 * 数据 采集
 */
public class VideoHelp implements BaseCollector {

    @Override
    public TransferType getType() {
        return TransferType.Video;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContentResolver resolver = context.getContentResolver();

        List<Object> list = new ArrayList<>();
        // A null projection fetches every column, which the helpers look up by name.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DATE_MODIFIED+ "  desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.mId = getColumnValue(cursor, MediaStore.Video.Media._ID);
                item.mName = getColumnValue(cursor, MediaStore.Video.Media.DISPLAY_NAME);
                item.mPath = getColumnValue(cursor, MediaStore.Video.Media.DATA);
                item.mLength = getColumnLong(cursor, MediaStore.Video.Media.SIZE);
                item.bucket = getColumnValue(cursor, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                // MediaStore reports duration in milliseconds; a failed read leaves 0.
                item.duration = getColumnLong(cursor, MediaStore.Video.Media.DURATION);
                // Videos without an album name are grouped under the device model.
                if (TextUtils.isEmpty(item.bucket)) {
                    item.bucket = Build.MODEL;
                }

                list.add(item);
            }
            cursor.close();
        }

        return list;
    }

    public static long getColumnLong(Cursor cursor, String filed) {
        long code = 0;
        try {
            // Exceptions, e.g. for a missing column, are logged and leave 0.
            code = cursor.getLong(cursor.getColumnIndex(filed));
        } catch (Exception e) {
            KLog.d("filed=" + filed);
            e.printStackTrace();
        }
        return code;
    }

    public static String getColumnValue(Cursor cursor, String filed) {
        String code = "";
        try {
            // Returns the empty default on failure and null for a SQL NULL value.
            code = cursor.getString(cursor.getColumnIndex(filed));
        } catch (Exception e) {
            KLog.d("filed=" + filed);
            e.printStackTrace();
        }
        return code;
    }
}
