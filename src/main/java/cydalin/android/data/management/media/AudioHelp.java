/*
 * Lists audio files from the shared external audio store, newest modification first, reusing
 * ImageItem for each row. Id, title, path and size come from cursor columns through helpers that
 * return "" or 0 on failure. The bucket comes from the path's parent folder below API 29 and from
 * the bucket column from then on, with the device model as a fallback. Rows are kept as long as
 * they have a path.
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

public class AudioHelp implements BaseCollector {
    @Override
    public TransferType getType() {
        return TransferType.Audio;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        List<Object> imageItemList = new ArrayList<>();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_MODIFIED + "  desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem imageTmp = new ImageItem();
                imageTmp.mId = getColumnValue(cursor, MediaStore.Audio.Media._ID);
                imageTmp.mName = getColumnValue(cursor, MediaStore.Audio.Media.TITLE);
                imageTmp.mPath = getColumnValue(cursor, MediaStore.Audio.Media.DATA);
                imageTmp.mLength = getColumnLong(cursor, MediaStore.Video.VideoColumns.SIZE);
                // A row without a path cannot be sent, and new File(null) would throw later.
                if (imageTmp.mPath == null)
                    continue;
                if (Build.VERSION.SDK_INT < 29) {
                    // before Android 10 the parent folder name of the file is used as bucket
                    String[] paths = imageTmp.mPath.split("/");
                    // For "/storage/emulated/0/Music/a.mp3" the split gives six parts and paths[4]
                    // is "Music". A bare "a.mp3" has one part, so bucket keeps its "" default and
                    // the model name is used below.
                    if (paths.length >= 2)
                        imageTmp.bucket = paths[paths.length - 2];
                } else {
                    // The bucket display name column is defined for the media tables from API 29,
                    // which is why this read sits only in this branch.
                    imageTmp.bucket = getColumnValue(cursor, MediaStore.Audio.Media.BUCKET_DISPLAY_NAME);
                }
                // An empty check covers both a "" returned by a failed read and a null column.
                if (TextUtils.isEmpty(imageTmp.bucket))
                    imageTmp.bucket = Build.MODEL;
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
