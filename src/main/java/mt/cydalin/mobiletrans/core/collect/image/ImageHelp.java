/*
 * Collects the device's external images from MediaStore, newest modified first, as ImageItem
 * entries holding id, display name, file path, size and album name, keeping only those whose file
 * is on disk. The two column helpers read a value by name and fall back to a default when the read
 * fails.
 */
package mt.cydalin.mobiletrans.core.collect.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.BaseCollector;
import mt.cydalin.mobiletrans.core.collect.TransferType;

/**
 * 数据 采集
 */
public class ImageHelp implements BaseCollector {

    @Override
    public TransferType getType() {
        return TransferType.Image;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContentResolver resolver = context.getContentResolver();

        List<Object> list = new ArrayList<>();
        // A null projection returns every column; the helpers then look columns up by name.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + "  desc");
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.mId = getColumnValue(cursor, MediaStore.Images.Media._ID);
                item.mName = getColumnValue(cursor, MediaStore.Images.Media.DISPLAY_NAME);
                item.mPath = getColumnValue(cursor, MediaStore.Images.Media.DATA);
                item.mLength = getColumnLong(cursor, MediaStore.Images.Media.SIZE);
                item.bucket = getColumnValue(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                // Images without an album name are grouped under the device model.
                if (TextUtils.isEmpty(item.bucket)) {
                    item.bucket = Build.MODEL;
                }

                // only keep images whose file still exists
                File file = item.mPath == null ? null : new File(item.mPath);
                if (file != null && file.exists()) {
                    list.add(item);
                }
            }
            } finally {
                // Closed in finally so an exception while reading rows still releases the cursor.
                cursor.close();
            }
        }
        return list;
    }

    public static long getColumnLong(Cursor cursor, String filed) {
        long code = 0;
        try {
            // Any exception, such as for a column absent from the result, is logged and 0
            // returned, so 0 means either unknown or truly zero.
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
            // On failure the empty default is kept, but a SQL NULL value comes back as null, so
            // callers still need a null check.
            code = cursor.getString(cursor.getColumnIndex(filed));
        } catch (Exception e) {
            KLog.d("filed=" + filed);
            e.printStackTrace();
        }
        return code;
    }
}
