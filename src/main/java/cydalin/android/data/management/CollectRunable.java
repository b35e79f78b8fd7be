/*
 * Runs one collector on a pool thread, checks each FileItem it returns against the file on disk,
 * stores the whole list in data, and posts itself to the given Handler so that thread can read
 * data and collector.
 */
package cydalin.android.data.management;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import cydalin.common.klog.KLog;

public class CollectRunable implements Runnable {
    private Context context;
    public BaseCollector collector;
    public LinkedList<Object> data = new LinkedList<>();
    private final Handler handler;

    public CollectRunable(Context context, BaseCollector collector, Handler handler) {
        this.context = context;
        this.collector = collector;
        this.handler = handler;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        List<Object> objectList = collector.getItemList(context);
        // The continue only ends the checks for that item, because objectList is added to data
        // whole, so empty and missing files are still kept.
        for (Object object : objectList) {
            if (object instanceof FileItem) {
                FileItem item = (FileItem) object;
                File file = new File(item.mPath);
                if (file.exists()) {
                    if (file.length() == 0) {
                        KLog.e("DataScanManager", "error file empty path  = " + file.getAbsolutePath());
                        continue;
                    }

                    // A length that differs from the disk is replaced by the disk length, so later
                    // readers of mLength see the current size.
                    if (file.length() != item.mLength) {
                        KLog.e("DataScanManager", "error path length= " + file.getAbsolutePath() + "  " + file.length());
                        item.mLength = file.length();
                    }
                } else {
                    KLog.e("DataScanManager", "error path !exists = " + file.getAbsolutePath());
                }
            }
        }
        long end = System.currentTimeMillis();
        data.addAll(objectList);
        KLog.e("DataScanManager", "collect type=" + collector.getType().type + " list size=" + objectList.size() + " duration millisecond=" + (end - start));
        // what carries the type index and obj is this runnable, which the receiving Handler casts
        // back to read data and collector.
        Message msg = new Message();
        msg.what = collector.getType().index;
        msg.obj = this;
        handler.sendMessage(msg);
    }


}
