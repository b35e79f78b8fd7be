/*
 * Callback that receives the searched tree URI string and the document entries found under it.
 */
package mt.cydalin.baselibrary.utils;

import java.util.List;

public interface FileSearchInWhatsAppCallBack {
    void onSearchFinish(String searchPath, List<DocumentFileHelper.DocumentFileBean> mDocFiles);
}
