/*
 * Callback that receives a searched root path and the file paths found under it.
 */
package mt.cydalin.baselibrary.utils;

import java.util.List;

public interface FileSearchCallBack {
    void onSearchFinish(String searchPath,List<String> list);
}
