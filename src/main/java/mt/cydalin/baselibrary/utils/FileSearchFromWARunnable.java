/*
 * Collects every non-hidden file under a Storage Access Framework document tree as
 * DocumentFileBean entries and reports them through FileSearchInWhatsAppCallBack. run() starts
 * readPath at the tree URI, using targetPath as the base path. readPath queries each directory's
 * children through the content resolver, recurses into subdirectories while extending the path,
 * and appends files to the shared dataList. The callback runs on the thread that ran run() and
 * gets whatever was gathered, even after cancellation or errors.
 */
package mt.cydalin.baselibrary.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

import mt.cydalin.baselibrary.config.ConstantStatus;
import cydalin.common.klog.KLog;
import cydalin.common.utils.UIUtils;

/**
 * 递归扫描文件建立数据清单
 *
 */
public class FileSearchFromWARunnable implements Runnable {

    private Uri searchUri;
    private String targetPath;
    /**
     * Every readPath level fills this list in place; the same list object is handed to the
     * callback.
     */
    private List<DocumentFileHelper.DocumentFileBean> dataList = new ArrayList<>();
    private FileSearchInWhatsAppCallBack fileSearchCallBack;

    public FileSearchFromWARunnable(Uri src, String targetPath, FileSearchInWhatsAppCallBack fileSearchCallBack){
        this.searchUri = src;
        this.targetPath = targetPath;
        this.fileSearchCallBack = fileSearchCallBack;
    }

    @Override
    public void run() {
        KLog.d(Thread.currentThread().getName(),"search path:"+ searchUri +"  targetPath-->  "+targetPath);
        readPath(searchUri,targetPath,dataList);
        KLog.d(Thread.currentThread().getName(),"finish！count:" + dataList.size());
        fileSearchCallBack.onSearchFinish(searchUri.toString(),dataList);
    }

    private void readPath(Uri uri,String path, List<DocumentFileHelper.DocumentFileBean> documentFiles) {
        Cursor cursor = null;
        // Built from the current document's id, so each recursive call lists the children of that
        // directory.
        Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));

        try {
            // The ConstantStatus flag is checked before the query, after it and on each row, so a
            // cancelled search stops early and returns a partial list.
            if (ConstantStatus.INSTANCE.getThreadTaskNeedInterrupted()) {
                return;
            }
            cursor = UIUtils.getContext().getContentResolver().query(childUri, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
            if (ConstantStatus.INSTANCE.getThreadTaskNeedInterrupted()) {
                cursor.close();
                return;
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (ConstantStatus.INSTANCE.getThreadTaskNeedInterrupted()) {
                        cursor.close();
                        return;
                    }

                    String display_name = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                    String mime_type = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE));

                    // Entries with no name, or with a name starting with ".", are skipped, and so
                    // are hidden directories with all their contents.
                    if (display_name != null && !display_name.startsWith(".")) {
                        String document_id = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
                        Uri file = DocumentsContract.buildDocumentUriUsingTree(uri, document_id);
                        // Joins without doubling the separator: base "/a" or "/a/" with name "b"
                        // both give "/a/b".
                        String currectPath = path.endsWith("/") ? path+display_name : path+ "/" + display_name;
                        if (mime_type.equals(DocumentsContract.Document.MIME_TYPE_DIR)) {
                            readPath(file, currectPath, documentFiles);
                        } else {
                            documentFiles.add(new DocumentFileHelper.DocumentFileBean(currectPath, file));
                        }
                    }
                }
            }
        }catch (Exception e){
            // A failure ends only this directory's listing. Entries already added stay, and the
            // parent level keeps iterating.
            KLog.e("findBackupCryptFile","search crypt file error:"+e.getMessage());
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }


}
