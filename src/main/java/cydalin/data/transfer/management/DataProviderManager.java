/*
 * Singleton data provider that feeds one shared FIFO of pending items to every send loop through
 * getData. getDataProvider loads a TransferDetail's text and file lists into that FIFO. As each
 * file is sent, add records it in a queue kept per connection name. onTransferProgress removes the
 * head of that queue once a matching receipt reports the file complete or failed. onSocketClose
 * moves entries that were never acknowledged back into the shared FIFO, so another loop's getData
 * picks them up again. onClear empties both structures.
 */
package cydalin.data.transfer.management;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.bean.BaseSendInfo;
import cydalin.data.transfer.management.bean.FileReceiveInfo;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.data.TransferDetail;

public class DataProviderManager extends DataProvider {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static DataProviderManager mDataProviderManager = new DataProviderManager();

    /**
     * Shared, unbounded FIFO of items waiting to be sent, so put does not block in practice.
     */
    private LinkedBlockingQueue<Object> mObjectQueue = new LinkedBlockingQueue<>();

    public static DataProviderManager getInstance() {
        return mDataProviderManager;
    }


    /**
     * 用于记录客户端发送的状态
     */
    private ConcurrentHashMap<String, LinkedBlockingQueue<BaseSendInfo>> mHashMap = new ConcurrentHashMap<>();


    /**
     * Appends a sent item to the queue for the named connection, creating that queue on first use.
     * Entries stay there until a matching receipt removes them or the socket closes.
     */
    public void add(BaseSendInfo baseSendInfo, String name) {
        KLog.e(name + " dataSender add==" + baseSendInfo.toString());

        LinkedBlockingQueue<BaseSendInfo> linkedBlockingQueue = mHashMap.get(name);
        if (linkedBlockingQueue == null) {
            linkedBlockingQueue = new LinkedBlockingQueue();
            mHashMap.put(name, linkedBlockingQueue);
        }
        try {
            linkedBlockingQueue.put(baseSendInfo);
            KLog.v(name + " memory wait success size" + linkedBlockingQueue.size());
        } catch (InterruptedException e) {
            KLog.e("dataSender add error==" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Receipts that are not file types are ignored. A receipt is checked only against the head of
     * the connection's queue. The head is dequeued when the id and type match and either the
     * progress equals end - start (start 0, end 4096 and progress 4096 means done) or reason is 1
     * (failed). A partial progress value leaves the head in place. If the receipt matches an entry
     * further back, the head is dropped and the method runs again on the new head.
     */
    public synchronized void onTransferProgress(String name, FileReceiveInfo fileReceiverInfo) {
        KLog.v(name + " onTransferProgress==" + fileReceiverInfo.toString());
        if (!TransferType.getType(fileReceiverInfo.type).isFile) {
            KLog.e(" fileReceiverInfo is not file ");
            return;
        }
        LinkedBlockingQueue<BaseSendInfo> infoQueue = mHashMap.get(name);
        if (null != infoQueue) {
            BaseSendInfo baseSendInfo = infoQueue.peek();

            if (null != baseSendInfo) {
                if (fileReceiverInfo.id == baseSendInfo.id && fileReceiverInfo.type.equals(baseSendInfo.type)) {
                    if (baseSendInfo instanceof FileSendInfo && ((fileReceiverInfo.progress == ((FileSendInfo) baseSendInfo).end - ((FileSendInfo) baseSendInfo).start) || fileReceiverInfo.reason == 1)) {
                        infoQueue.poll();
                        if (fileReceiverInfo.reason == 1) {
                            KLog.e(name + " dataSender fail==" + baseSendInfo.toString());
                        } else {
                            KLog.e(name + " dataSender success==" + baseSendInfo.toString());
                        }
                    }
                } else {
                    // Trace with queue [A, B] and a receipt for B: A is polled, and the recursive
                    // call sees B at the head. If no entry matches, nothing is removed and only
                    // the error is logged.
                    if (containsReceipt(infoQueue, fileReceiverInfo)) {
                        infoQueue.poll();
                        onTransferProgress(name, fileReceiverInfo);
                    }
                    KLog.e(name + " dataSender error==" + baseSendInfo.toString());
                }
            }
        }

    }

    /**
     * Linear scan that matches on both id and type. The head itself is included, but it has
     * already failed that test.
     */
    private boolean containsReceipt(LinkedBlockingQueue<BaseSendInfo> infoQueue, FileReceiveInfo fileReceiverInfo) {
        for (BaseSendInfo info : infoQueue) {
            if (fileReceiverInfo.id == info.id && fileReceiverInfo.type.equals(info.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * drainTo keeps the FIFO order and leaves this connection's queue in the map, now empty.
     */
    public void onSocketClose(String name) {
        KLog.e("TRANS_TRANSFER", "dataSender onSocketClose " + name);
        LinkedBlockingQueue<BaseSendInfo> infoQueue = mHashMap.get(name);
        if (null != infoQueue) {
            if (!infoQueue.isEmpty()) {
                KLog.e("TRANS_TRANSFER", " dataSender onSocketClose " + infoQueue.toString());
            }
            //把该socket未发送成功的重新加入到队列
            infoQueue.drainTo(mObjectQueue);
        }
    }

    /**
     * Drops all per-connection records and every item still waiting in the shared queue.
     */
    public void onClear() {
        mHashMap.clear();
        mObjectQueue.clear();
    }

    /**
     * Text lists are queued before file lists, so text items reach getData first. The method
     * returns this singleton as the provider.
     */
    public DataProvider getDataProvider(TransferDetail transferDetail) {
        addQueue(transferDetail.mTextMap);
        addQueue(transferDetail.mFileMap);
        return this;
    }


    /**
     * Puts every element of every non-null list into the shared queue, following the map's key
     * iteration order and then list order. The cast to T is unchecked.
     */
    public <T> void addQueue(Map<TransferType, List<T>> map) {
        Set<TransferType> keys = map.keySet();
        for (TransferType key : keys) {
            List<T> list = map.get(key);
            T t;
            if (list != null) {
                for (Object aList : list) {
                    t = (T) aList;
                    try {
                        mObjectQueue.put(t);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Removes and returns the first element of the first non-empty list. Keys whose list is null
     * or empty are removed from the map during the scan. Returns null once every list is
     * exhausted, so the call changes both the map and the lists.
     */
    public <T> T getObject(Map<TransferType, List<T>> map) {
        // 空的类型在遍历时移除
        Iterator<TransferType> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            List<T> list = map.get(keys.next());
            if (list != null && !list.isEmpty()) {
                return list.remove(0);
            } else {
                keys.remove();
            }
        }
        return null;
    }

    /**
     * Waits at most one second for an item. It returns null on timeout or interrupt, so a caller's
     * loop can check its exit condition again.
     */
    @Override
    public Object getData() {
        try {
            return mObjectQueue.poll(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


}
