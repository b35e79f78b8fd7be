/*
 * Scans several data types in parallel on a small thread pool and merges their results on one
 * handler thread. prepare resets the cache, queues a start message that seeds the merge map with
 * every current type, then submits one CollectRunable per collector. Each finished runnable posts
 * back to the handler, which stores its list in the shared cache and calls the callback with
 * finish=false until every type has arrived, then with finish=true. loadContact and loadCalender
 * rescan one type after a first scan, and the callback is cleared when a scan finishes.
 */
package cydalin.android.data.management;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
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

public class DataScanManager {
    public static final String TAG = "DataScanManager";
    private static DataScanManager mInstance = new DataScanManager();
    private List<BaseCollector> mCollectorList = new LinkedList<>();
    private HashMap<TransferType, List<Object>> mHashMap = new HashMap<>();
    private int initStatus = -1;
    private final AtomicBoolean isUpdating = new AtomicBoolean(false);

    private OnScanChangeCallback callback = null;
    private DispatcherHandler handler;
    private ThreadPoolExecutor executor;
    /**
     * Start message code, and result messages use the collector type's index as what.
     */
    private static final int EVENT_START_SCAN = 1008611;

    /**
     * Collector order is relied on by index: 1 is contacts, 3 is calendar and 7 is the WhatsApp
     * collector that prepare may drop or add back.
     */
    private DataScanManager() {
        mCollectorList.add(new ImageHelp());
        mCollectorList.add(new ContactHelp());
        mCollectorList.add(new VideoHelp());
        mCollectorList.add(new CalendarHelp());
        mCollectorList.add(new DocumentHelp());
        mCollectorList.add(new AudioHelp());
        mCollectorList.add(new ApkHelp());
        mCollectorList.add(new WhatsAppCollector());

        // 默认三个线程工作
        executor = new ThreadPoolExecutor(3, 6, 1000, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(16));
        // Idle threads end after one second, so an idle manager holds no workers. Up to three
        // tasks run at once and the rest wait in the queue, which has room for all eight
        // collectors.
        executor.allowCoreThreadTimeOut(true);
        // 聚合结果线程
        HandlerThread thread = new HandlerThread("scan_thread");
        // All merging then runs on this one thread, one message at a time.
        thread.start();
        Looper looper = thread.getLooper();
        handler = new DispatcherHandler(this, looper);
    }

    public static DataScanManager getInstance() {
        return mInstance;
    }

    /**
     * 开始扫描，根据传入状态决定是否扫描whatsApp数据
     */
    public void prepare(Context context, boolean needWhatsApp) {
        if (isUpdating.compareAndSet(false, true)) {
            synchronized (this) {
                KLog.d(TAG, "data scan start.");
                // A size of 8 means the WhatsApp collector is still at index 7, and a size of 7
                // means an earlier call dropped it.
                boolean contains = mCollectorList.size() == 8;
                if (!needWhatsApp && contains) {
                    mCollectorList.remove(7);
                } else if (needWhatsApp && mCollectorList.size() == 7) {
                    mCollectorList.add(new WhatsAppCollector());
                }
                mHashMap.clear();
                initStatus = 1;
                // The start message is queued before any task is submitted, so the handler resets
                // its merge map before the first result arrives.
                Message message = handler.obtainMessage();
                message.what = EVENT_START_SCAN;
                handler.sendMessage(message);
                loopGetData(context.getApplicationContext());
            }
        }
    }

    /**
     * 加载日历
     */
    public void loadCalender(Context context, boolean needWhatsApp) {
        int size = mCollectorList.size();
        // An initStatus of -1 means no scan has ever started, so a full prepare runs instead.
        if (size >= 4 && initStatus != -1) {
            // Removing the type lets its fresh result be merged again; the removal runs on the
            // handler thread and is skipped while a full scan is running. Only this collector is
            // rescanned; isUpdating and initStatus are left unchanged. If all other types are
            // already present when the result arrives, the callback gets finish=true. The size
            // check guarantees index 3 exists.
            removeWhenIdle(TransferType.Calendar);
            loopGetData(context, mCollectorList.get(3));
        } else {
            prepare(context, needWhatsApp);
        }
    }

    /**
     * Removes the type from the merged results on the handler thread, unless a full scan is running.
     */
    private void removeWhenIdle(final TransferType type) {
        // Posting keeps every access to wholeHashMap on the handler thread, and the removal is
        // queued ahead of the rescan's result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isUpdating.get()) {
                    handler.wholeHashMap.remove(type);
                }
            }
        });
    }

    /**
     * 加载联系人
     */
    public void loadContact(Context context, boolean needWhatsApp) {
        int size = mCollectorList.size();
        // Index 1 holds the contact collector only while the constructor's order is kept.
        if (size >= 2 && initStatus != -1) {
            removeWhenIdle(TransferType.Contact);
            loopGetData(context, mCollectorList.get(1));
        } else {
            prepare(context, needWhatsApp);
        }
    }

    /**
     * 获取全数据
     */
    public synchronized HashMap<TransferType, List<Object>> getAllData(Context context) {
        // Shallow copy, so the lists are shared with the cache.
        HashMap<TransferType, List<Object>> hashMap = new HashMap<>();
        for (TransferType type : mHashMap.keySet()) {
            hashMap.put(type, mHashMap.get(type));
        }
        return hashMap;
    }

    /**
     * 返回每个采集类型当前已扫描到的数据，尚未扫描到的类型返回空列表(数据不为null)。
     *
     * @return 返回当前已扫描到数据
     */
    public synchronized HashMap<TransferType, List<Object>> getData(final Context context) {
        HashMap<TransferType, List<Object>> hashMap = new HashMap<>();
        // Only types of the current collector list are returned, so the WhatsApp type is left out
        // when the last prepare dropped it.
        for (BaseCollector baseCollector : mCollectorList) {
            TransferType type = baseCollector.getType();
            if (mHashMap.containsKey(type)) {
                hashMap.put(type, mHashMap.get(type));
            } else {
                hashMap.put(type, Collections.emptyList());
            }
        }
        return hashMap;
    }

    /**
     * 清空缓存 需要在扫描完成之后调用
     */
    public synchronized void emptyData() {
        // During a scan the call does nothing, so results still being merged are kept.
        if (!isUpdating.get()) {
            mHashMap.clear();
        }
    }

    /**
     * 判断当前是否是正在加载的状态
     */
    public boolean isRunning() {
        return initStatus == 1;
    }

    private void loopGetData(Context context) {
        // Results arrive in the order tasks finish, not in list order.
        for (BaseCollector collector : mCollectorList) {
            CollectRunable runnable = new CollectRunable(context, collector, handler);
            executor.execute(runnable);
        }
    }

    /**
     * 单个逻辑扫描
     */
    private void loopGetData(Context context, BaseCollector collector) {
        CollectRunable runnable = new CollectRunable(context, collector, handler);
        executor.execute(runnable);
    }

    private static class DispatcherHandler extends Handler {
        HashMap<TransferType, List<Object>> wholeHashMap = new HashMap<>();
        private WeakReference<DataScanManager> dataCollect;

        DispatcherHandler(DataScanManager dataCollect, Looper looper) {
            super(looper);
            this.dataCollect = new WeakReference<>(dataCollect);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dataCollect == null || dataCollect.get() == null) {
                KLog.e(TAG, "DispatcherHandler empty");
                return;
            }
            if (msg.what == EVENT_START_SCAN) {
                // 启动开始扫描 清空缓存的状态
                wholeHashMap.clear();
                // Seeding each current type makes wholeHashMap's key set the full set that the
                // cache must reach before the scan counts as finished.
                List<BaseCollector> collectorList = dataCollect.get().mCollectorList;
                for (BaseCollector collector : collectorList) {
                    wholeHashMap.put(collector.getType(), Collections.emptyList());
                }
                return;
            }
            // Any other message is treated as a CollectRunable result.
            CollectRunable runable = (CollectRunable) msg.obj;
            List<Object> data = runable.data;
            KLog.e(TAG, "collect type=" + runable.collector.getType().name() + " list size=" + data.size());
            // The cache is written under the manager's lock because getAllData and getData read it
            // on other threads.
            synchronized (dataCollect.get()) {
                dataCollect.get().mHashMap.put(runable.collector.getType(), data);
            }
            wholeHashMap.put(runable.collector.getType(), data);
            // The scan is finished when the cache holds every seeded type, e.g. with eight
            // collectors the fifth result gives five keys against eight, so finish=false, and the
            // eighth makes the sets equal.
            if (dataCollect.get().mHashMap.keySet().equals(wholeHashMap.keySet())) {
                KLog.e(TAG, "DispatcherHandler finish");
                if (dataCollect.get().callback != null) {
                    dataCollect.get().callback.onChange(wholeHashMap, runable.collector.getType(), true);
                } else {
                    KLog.e(TAG, "callback empty");
                }
                // finish runs here after the final callback and drops the callback, so no later
                // result reaches it.
                dataCollect.get().finish();
            } else {
                KLog.e(TAG, "DispatcherHandler add");
                dataCollect.get().callback(wholeHashMap, runable.collector.getType());
            }
        }
    }

    public void finish() {
        // Also clears the callback, so it must be set again before the next scan.
        isUpdating.set(false);
        initStatus = 0;
        clearOnScanChangeCallback();
        KLog.d(TAG, "finish scan");
    }

    public void callback(HashMap<TransferType, List<Object>> map, TransferType type) {
        // Reading the field once means a concurrent clear cannot null it between the check and the
        // call.
        OnScanChangeCallback callback = this.callback;
        if (callback != null) {
            callback.onChange(map, type, false);
        }
    }

    /**
     * 设置扫描回调
     */
    public void setOnScanChangeCallback(OnScanChangeCallback callback) {
        this.callback = callback;
    }

    public void clearOnScanChangeCallback() {
        this.callback = null;
    }

    public OnScanChangeCallback getOnScanChangeCallback() {
        return this.callback;
    }

    /**
     * 扫描回调
     */
    public interface OnScanChangeCallback {
        void onChange(HashMap<TransferType, List<Object>> hashMap, TransferType type, boolean finish);
    }
}
