/*
 * Finds documents on external storage through the MediaStore files table: text, doc, pdf, ppt and
 * xls MIME types of at least 10 bytes by the size column, newest modified first. Each row becomes
 * an ImageItem whose bucket holds the category DocumentType derives from the MIME type and whose
 * length is read from the file on disk. Rows whose file length is zero are dropped.
 */
package mt.cydalin.mobiletrans.core.collect.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.BaseCollector;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.collect.image.ImageItem;
import mt.cydalin.mobiletrans.ui.send.select.DocumentType;

/**
 * 数据 采集
 */
public class DocumentHelp implements BaseCollector {

    @Override
    public TransferType getType() {
        return TransferType.Document;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContentResolver resolver = context.getContentResolver();

        List<Object> list = new ArrayList<>();
        // _data is given as a literal column name; it holds the file path read below.
        String[] ARROW_PROJECTION = new String[]{
                MediaStore.Files.FileColumns._ID,
                "_data",
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE,
        };

        // Bound in order to the placeholders: the first to _size >= ?, the other five to the
        // mime_type alternatives; e.g. a 5-byte text file fails the size test, and a docx, whose
        // MIME type is not listed, never matches.
        String[] ARROW_VARIABLES = new String[]{
                "10",
                "text/plain", //mime_type==txt
                "application/msword", //mime_type==doc
                "application/pdf", //mime_type==pdf
                "application/vnd.ms-powerpoint", //mime_type==ppt
                "application/vnd.ms-excel", //mime_type==xls
        };

        String selection = "_size >= ?"
                + " and (mime_type= ? "
                + " or mime_type = ? "
                + " or mime_type = ? "
                + " or mime_type = ? "
                + " or mime_type = ? )";

        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), ARROW_PROJECTION, selection, ARROW_VARIABLES,
                MediaStore.Files.FileColumns.DATE_MODIFIED+" desc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.mId = getColumnValue(cursor, MediaStore.Files.FileColumns._ID);
                item.mName = getColumnValue(cursor, MediaStore.Files.FileColumns.TITLE);
                item.mPath = getColumnValue(cursor, "_data");
                // Length comes from the file itself, not the SIZE column; File.length returns 0
                // for a missing file, so such rows are filtered next.
                item.mLength = item.mPath == null ? 0 : new File(item.mPath).length();
                item.bucket = DocumentType.getType(getColumnValue(cursor, MediaStore.Files.FileColumns.MIME_TYPE)).type;

                // Keeps only rows backed by a non-empty file on disk.
                if(item.mLength>0){
                    list.add(item);
                }
            }
            cursor.close();
        }
        return list;
    }

    public static long getColumnLong(Cursor cursor, String filed) {
        long code = 0;
        try {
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
            code = cursor.getString(cursor.getColumnIndex(filed));
        } catch (Exception e) {
            KLog.d("filed=" + filed);
            e.printStackTrace();
        }
        return code;
    }
}
