/*
 * Lists document files from the shared external files table: plain text, Word, PDF, PowerPoint and
 * Excel types of at least 10 bytes by the store's size column, newest modification first. Each row
 * becomes an ImageItem whose bucket holds the MIME type as matched by DocumentType. Its length is
 * measured on disk rather than taken from the store.
 */
package cydalin.android.data.management.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cydalin.android.data.management.BaseCollector;
import cydalin.android.data.management.image.ImageItem;
import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;

public class DocumentHelp implements BaseCollector {
    @Override
    public TransferType getType() {
        return TransferType.Document;
    }

    @Override
    public List<Object> getItemList(Context context) {

        ContentResolver contentResolver = context.getContentResolver();
        List<Object> imageItemList = new ArrayList<>();

        // Only these five columns are fetched. SIZE is used by the selection, but the item length
        // below comes from the file itself.
        String[] proj = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE,
        };
        // These are bound in order to the placeholders: "10" to the size test, then one MIME type
        // per equality test. Adding a type therefore means adding both an entry here and another
        // "or" clause.
        String selectionArgs[] = new String[]{
                "10",
                "text/plain",
                "application/msword",
                "application/pdf",
                "application/vnd.ms-powerpoint",
                "application/vnd.ms-excel"
        };
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), proj, MediaStore.Files.FileColumns.SIZE + " >= ? and (" + MediaStore.Files.FileColumns.MIME_TYPE + "= ? " +
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " +
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " +
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " +
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? )", selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem imageTmp = new ImageItem();
                imageTmp.mId = getColumnValue(cursor, MediaStore.Images.Media._ID);
                imageTmp.mName = getColumnValue(cursor, MediaStore.Files.FileColumns.TITLE);
                imageTmp.mPath = getColumnValue(cursor, MediaStore.Files.FileColumns.DATA);
                // File.length is 0 for a missing file, and a null path also gives 0. Together with
                // the check below, only files present and non-empty at read time are returned.
                imageTmp.mLength = imageTmp.mPath == null ? 0 : new File(imageTmp.mPath).length();

                String mimeType = getColumnValue(cursor, MediaStore.Files.FileColumns.MIME_TYPE);
                // DocumentType matches exactly, so the bucket is the MIME type itself for the five
                // queried types and "OTHER" for anything else.
                imageTmp.bucket = DocumentType.getType(mimeType).type;
                if (imageTmp.mLength > 0)
                    imageItemList.add(imageTmp);
            }
            cursor.close();
        }

        return imageItemList;
    }

    /**
     * Returns 0 and logs the field name when the read throws.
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
     * Returns "" when the read throws. A failed DATA read therefore gives "", whose File length is
     * 0, and the row is dropped.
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
