/*
 * A process-wide singleton that runs every registered collector, filters the file items they
 * return, and caches the results by transfer type. prepare does the scan while holding the
 * instance lock, and an atomic flag makes overlapping calls return at once rather than wait.
 * getAllData takes the same lock, so it blocks during a scan and afterwards returns a copy of the
 * map. Until the first prepare finishes, getAllData returns an empty map.
 */
package mt.cydalin.mobiletrans.core.collect;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.app.ApkHelp;
import mt.cydalin.mobiletrans.core.collect.calendar.CalendarHelp;
import mt.cydalin.mobiletrans.core.collect.contact.ContactHelp;
import mt.cydalin.mobiletrans.core.collect.image.ImageHelp;
import mt.cydalin.mobiletrans.core.collect.media.AudioHelp;
import mt.cydalin.mobiletrans.core.collect.media.DocumentHelp;
import mt.cydalin.mobiletrans.core.collect.media.VideoHelp;

/**
 * 数据收集对外接口
 */

public class DataCollect {

    /**
     * Created eagerly, so the constructor's collector registration runs when the class loads.
     */
    private static DataCollect mInstance = new DataCollect();

    /**
     * 注册的数据收集类类型
     */
    private List<BaseCollector> mCollectorList = new LinkedList<>();
    //数据初始化状态 0 完成 1 正在 -1 未初始化
    private int initStatus  = -1;
    /**
     * Registration order is the scan order. Results land in a HashMap, though, so that order is
     * not kept for readers.
     */
    private DataCollect() {
        //需要在此添加新的数据类型
        mCollectorList.add(new ContactHelp());
        mCollectorList.add(new ImageHelp());
        mCollectorList.add(new VideoHelp());
        mCollectorList.add(new DocumentHelp());
        mCollectorList.add(new AudioHelp());
        mCollectorList.add(new ApkHelp());
        mCollectorList.add(new CalendarHelp());
    }

    public static DataCollect getInstance() {
        return mInstance;
    }

    //存储的收集到的数据
    private HashMap<TransferType, List<Object>> mHashMap = new HashMap<>();

    private final AtomicBoolean isUpdating = new AtomicBoolean(false);

    /**
     * A call made while another scan holds the flag returns immediately with no new data. The
     * finally block resets both the flag and initStatus even if a collector throws; in that case
     * the map stays empty, because putAll never runs.
     */
    public void prepare(Context context) {
        if (isUpdating.compareAndSet(false, true)) {
            synchronized (this) {
                try {
                    mHashMap.clear();
                    initStatus = 1;
                    // Collectors receive the application context rather than the caller's context.
                    mHashMap.putAll(getAllDataReal(context.getApplicationContext()));
                } finally {
                    isUpdating.set(false);
                    initStatus = 0;
                }
                KLog.d("DataCollect", "data scan finish.");
            }
        }
    }

    /**
     * Only the map is new. The lists inside it are the same objects as in the cache, so changing
     * them changes the cached data.
     */
    public synchronized HashMap<TransferType, List<Object>> getAllData(Context context) {
        HashMap<TransferType, List<Object>> mHashMap1 = new HashMap<>();
        for (TransferType transferType : mHashMap.keySet()) {
            mHashMap1.put(transferType, mHashMap.get(transferType));
        }
        return mHashMap1;
    }

    public boolean isRunning() {
        return initStatus == 1;
    }

    /**
     * Non-file objects pass through unchanged. A FileItem is dropped if its path is missing or the
     * file is empty. If the file on disk now differs in size, the item is kept with the current
     * length; for example, a recorded size of 1000 becomes 1200 when the file now holds 1200
     * bytes. If two collectors report the same type, the later one overwrites the earlier.
     */
    private HashMap<TransferType, List<Object>> getAllDataReal(Context context) {
        HashMap<TransferType, List<Object>> data = new HashMap<>();
        for (BaseCollector baseCollector : mCollectorList) {
            long startTime = System.currentTimeMillis();
            List<Object> objectList = baseCollector.getItemList(context);
            List<Object> validList = new LinkedList<>();
            for (Object object : objectList) {
                if (object instanceof FileItem) {
                    FileItem fileItem = (FileItem) object;
                    File path = new File(fileItem.mPath);
                    if (!path.exists()){
                        KLog.e("error path !exists = "+path.getAbsolutePath());
                        continue;
                    }
                    if (path.length()==0){
                        KLog.e("error file empty path  = "+path.getAbsolutePath());
                        continue;
                    }
                    if (path.length() != fileItem.mLength) {
                        KLog.e("error path length= " + path.getAbsolutePath() + "  " +path.length());
                        fileItem.mLength = path.length();
                    }
                }
                validList.add(object);
            }
            data.put(baseCollector.getType(), validList);
            // Logs each collector's elapsed milliseconds, at error level.
            KLog.e("time consumer = " + baseCollector.getType() + "  " + (System.currentTimeMillis() - startTime));
        }
        return data;
    }
}
