/*
 * Collects external audio files from MediaStore, newest modified first, as FileItem entries with
 * id, title, path and size; every row is kept without checking that the file exists. Column reads
 * go through helpers that return a default on failure.
 */
package mt.cydalin.mobiletrans.core.collect.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.BaseCollector;
import mt.cydalin.mobiletrans.core.collect.FileItem;
import mt.cydalin.mobiletrans.core.collect.TransferType;

/**
 * 数据 采集
 */
public class AudioHelp implements BaseCollector {

    @Override
    public TransferType getType() {
        return TransferType.Audio;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContentResolver resolver = context.getContentResolver();

        List<Object> list = new ArrayList<>();
        // A null projection fetches every column; rows are sorted by DATE_MODIFIED descending.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.DATE_MODIFIED+ "  desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FileItem item = new FileItem();
                item.mId = getColumnValue(cursor, MediaStore.Audio.Media._ID);
                // The name comes from the TITLE column, not the file's display name.
                item.mName = getColumnValue(cursor, MediaStore.Audio.Media.TITLE);
                item.mPath = getColumnValue(cursor, MediaStore.Audio.Media.DATA);
                item.mLength = getColumnLong(cursor, MediaStore.Audio.Media.SIZE);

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
