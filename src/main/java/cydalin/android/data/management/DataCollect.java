/*
 * Keeps one cache of scan results per TransferType, filled by running eight collectors one after
 * another on the thread that calls prepare. prepare holds the instance lock for the whole scan, so
 * the synchronized getters wait until it ends, while a second caller during a scan returns at once
 * without waiting. During a scan an optional callback gets a growing map after each collector. The
 * callback is dropped when the scan ends, so it must be set again before each prepare.
 */
package cydalin.android.data.management;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cydalin.android.data.management.app.ApkHelp;
import cydalin.android.data.management.app_data.WhatsAppCollector;
import cydalin.android.data.management.calendar.CalendarHelp;
import cydalin.android.data.management.contact.ContactHelp;
import cydalin.android.data.management.image.ImageHelp;
import cydalin.android.data.management.media.AudioHelp;
import cydalin.android.data.management.media.DocumentHelp;
import cydalin.android.data.management.media.VideoHelp;
import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;

@Deprecated
public class DataCollect {
    private static DataCollect mInstance = new DataCollect();
    private List<BaseCollector> mCollectorList = new LinkedList<>();
    /**
     * -1 before any prepare, 1 while a scan runs, 0 after it ends.
     */
    private int initStatus = -1;
    private HashMap<TransferType, List<Object>> mHashMap = new HashMap<>();
    private final AtomicBoolean isUpdating = new AtomicBoolean(false);
    private OnScanChangeCallback callback;

    private DataCollect() {
        mCollectorList.add(new ContactHelp());
        mCollectorList.add(new ImageHelp());
        mCollectorList.add(new VideoHelp());
        mCollectorList.add(new DocumentHelp());
        mCollectorList.add(new AudioHelp());
        mCollectorList.add(new ApkHelp());
        mCollectorList.add(new CalendarHelp());
        mCollectorList.add(new WhatsAppCollector());
    }

    public static DataCollect getInstance() {
        return mInstance;
    }

    public interface OnScanChangeCallback {
        void onChange(HashMap<TransferType, List<Object>> hashMap);
    }


    /**
     * 准备数据 处理耗时
     */
    public void prepare(Context context) {
        // Only the caller that flips isUpdating from false to true scans, and the others fall
        // through without waiting for the result.
        if (isUpdating.compareAndSet(false, true)) {
            synchronized (this) {
                try {
                    mHashMap.clear();
                    initStatus = 1;
                    HashMap<TransferType, List<Object>> hashMap = getAllDataReal(context.getApplicationContext());
                    mHashMap.putAll(hashMap);
                } finally {
                    isUpdating.set(false);
                    initStatus = 0;
                }
                KLog.d("DataCollect", "data scan finish.");
            }
        }
    }

    /**
     * 获取全数据
     */
    public synchronized HashMap<TransferType, List<Object>> getAllData(Context context) {
        // Only the map is copied, so the lists are the same objects held in the cache.
        HashMap<TransferType, List<Object>> hashMap = new HashMap<>();
        for (TransferType type : mHashMap.keySet()) {
            hashMap.put(type, mHashMap.get(type));
        }
        return hashMap;
    }

    /**
     * 返回当前缓存的数据；如果还没有任何数据，则每个类型返回空列表(数据不为null)。
     */
    public synchronized HashMap<TransferType, List<Object>> getData(Context context) {
        HashMap<TransferType, List<Object>> hashMap = new HashMap<>();
        // 元素个数为0时, 返回空列表 避免首次进入时返回数据是null的情况
        if (mHashMap.keySet().size() == 0) {
            // Until the first scan has filled the cache, each collector's type maps to an
            // immutable empty list.
            for (BaseCollector baseCollector : mCollectorList) {
                hashMap.put(baseCollector.getType(), Collections.emptyList());
            }
        }
        for (TransferType type : mHashMap.keySet()) {
            hashMap.put(type, mHashMap.get(type));
        }
        return hashMap;
    }

    /**
     * 获取指定类型的数据
     */
    public synchronized List<Object> getDataByType(TransferType type) {
        // Returns null for a type that is not cached, for example before the first scan finishes.
        return mHashMap.get(type);
    }

    /**
     * 判断当前是否是正在加载的状态
     */
    public boolean isRunning() {
        // Read without the lock, so it can be called while prepare holds it.
        return initStatus == 1;
    }

    /**
     * 依次调用各采集器扫描数据
     */
    private HashMap<TransferType, List<Object>> getAllDataReal(Context context) {
        HashMap<TransferType, List<Object>> hashMap = new HashMap<>();
        // 增量式推送数据更新
        HashMap<TransferType, List<Object>> extraMap = new HashMap<>();
        // Seeding every type with an empty list means the callback always sees all eight types,
        // e.g. after the third collector (video) extraMap holds the contact, image and video lists
        // and empty lists for the other five.
        for (BaseCollector baseCollector : mCollectorList) {
            extraMap.put(baseCollector.getType(), Collections.emptyList());
        }
        for (BaseCollector baseCollector : mCollectorList) {
            long start = System.currentTimeMillis();
            List<Object> objectList = baseCollector.getItemList(context);
            for (Object object : objectList) {
                if (object instanceof FileItem) {
                    FileItem item = (FileItem) object;
                    File file = new File(item.mPath);
                    if (file.exists()) {
                        if (file.length() == 0) {
                            KLog.e("error file empty path  = " + file.getAbsolutePath());
                            continue;
                        }

                        if (file.length() != item.mLength) {
                            KLog.e("error path length= " + file.getAbsolutePath() + "  " + file.length());
                            item.mLength = file.length();
                        }
                    } else {
                        KLog.e("error path !exists = " + file.getAbsolutePath());
                    }
                }
            }
            hashMap.put(baseCollector.getType(), objectList);

            extraMap.put(baseCollector.getType(), objectList);
            // The field is read once into a local so the null check and the call use the same
            // value.
            OnScanChangeCallback callback = this.callback;
            if (callback != null) {
                // The same extraMap instance is passed each time and is cleared after the loop, so
                // a callback that keeps the map later finds it empty.
                callback.onChange(extraMap);
            }
            long end = System.currentTimeMillis();
            KLog.e("time consumer = " + baseCollector.getType() + "  " + (end - start));
        }
        extraMap.clear();
        clearOnScanChangeCallback();
        return hashMap;
    }


    public void setOnScanChangeCallback(OnScanChangeCallback callback) {
        this.callback = callback;
    }

    private void clearOnScanChangeCallback() {
        this.callback = null;
    }
}
