/*
 * Feeds outgoing transfer items to every socket sender and tracks which file sends still await a
 * receipt. getDataProvider() loads the text and file lists of a TransferDetail into one shared
 * blocking queue, and each DataSender loop pulls from it through getData(). Before a file goes
 * out, add() records it in a per-socket queue keyed by socket name. onTransferProgress() removes
 * the head of that queue once a matching receipt reports completion or failure. When a socket
 * closes, its unconfirmed entries go back to the shared queue, where any other sender can pick
 * them up again.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.logic.bean.BaseSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.FileReceiveInfo;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.data.TransferDetail;

public class DataProviderManager extends DataProvider {

    /**
     * Eagerly created single instance, shared by all sender threads.
     */
    private static DataProviderManager mDataProviderManager = new DataProviderManager();
    private LinkedBlockingQueue<Object> mObjectQueue = new LinkedBlockingQueue<>();
    /**
     * One FIFO per socket name, holding file sends in the order they were started on that socket;
     * the head is the next receipt expected.
     */
    private ConcurrentHashMap<String, LinkedBlockingQueue<BaseSendInfo>> mHashMap = new ConcurrentHashMap<>();

    public static DataProviderManager getInstance() {
        return mDataProviderManager;
    }

    /**
     * Creates the socket's queue on first use; put does not block, because the queue is unbounded.
     */
    public void add(BaseSendInfo baseSendInfo,String threadName) {
        KLog.e(threadName+" dataSender add==" + baseSendInfo.toString());
        LinkedBlockingQueue<BaseSendInfo> queue = mHashMap.get(threadName);
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
            mHashMap.put(threadName,queue);
        }
        try {
            queue.put(baseSendInfo);
            KLog.v(threadName+" memory wait success size"+queue.size());
        } catch (InterruptedException e) {
            KLog.e("dataSender add error==" + e.toString());
            e.printStackTrace();
        }
    }

    public synchronized void onTransferProgress(String threadName,FileReceiveInfo fileReceiverInfo) {
        KLog.v(threadName+" onTransferProgress==" + fileReceiverInfo.toString());
        // Only file-type receipts are tracked; any other type returns before the queue is touched.
        if (!TransferType.getType(fileReceiverInfo.type).isFile) {
            KLog.e(" fileReceiverInfo is not file ");
            return;
        }
        LinkedBlockingQueue<BaseSendInfo> queue = mHashMap.get(threadName);
        if (queue != null) {
            BaseSendInfo baseSendInfo = queue.peek();
            if (baseSendInfo != null) {
                if (fileReceiverInfo.id == baseSendInfo.id && fileReceiverInfo.type.equals(baseSendInfo.type) ) {
                    if (baseSendInfo instanceof FileSendInfo) {
                        FileSendInfo fileSendInfo = (FileSendInfo) baseSendInfo;
                        // A send completes when the reported progress equals its byte range: with
                        // start 0 and end 4096, it needs progress 4096. A smaller value leaves the
                        // entry at the head for a later receipt, and reason 1 removes it as
                        // failed.
                        if (fileReceiverInfo.progress == fileSendInfo.end - fileSendInfo.start || fileReceiverInfo.reason == 1) {
                            queue.poll();
                            if (fileReceiverInfo.reason == 1) {
                                KLog.e(threadName+" dataSender fail==" + baseSendInfo.toString());

                            } else {
                                KLog.e(threadName+" dataSender success==" + baseSendInfo.toString());
                            }
                        }
                    }
                }else{
                    // 队首与回执不匹配：若队列中存在对应项，丢弃队首后用同一回执继续匹配
                    if (containsReceipt(queue, fileReceiverInfo)) {
                        // The discarded head is not put back into the shared queue. The recursion
                        // repeats until the head matches, and a receipt found nowhere in the queue
                        // changes nothing.
                        queue.poll();
                        onTransferProgress(threadName,fileReceiverInfo);
                    }
                    // This log names the head read at the top, even after entries were discarded
                    // above.
                    KLog.e(threadName+" dataSender error==" + baseSendInfo.toString());
                }

            }
        }
    }

    private boolean containsReceipt(LinkedBlockingQueue<BaseSendInfo> queue, FileReceiveInfo fileReceiverInfo) {
        // Linear scan using the queue's weakly consistent iterator, so it does not fail if entries
        // are added or removed during the scan.
        for (BaseSendInfo info : queue) {
            if (fileReceiverInfo.id == info.id && fileReceiverInfo.type.equals(info.type)) {
                return true;
            }
        }
        return false;
    }

    public void onSocketClose(String threadName) {
        KLog.e("TAGTRANS_TRANSFER_TEST","dataSender onSocketClose " + threadName);
        // Removing the mapping first means later receipts for this socket find no queue and are
        // ignored. Partly sent files go back as whole entries.
        LinkedBlockingQueue<BaseSendInfo> queue = mHashMap.remove(threadName);
        if (queue != null) {
            mObjectQueue.addAll(queue);
            if (!queue.isEmpty()) {
                KLog.e("TAGTRANS_TRANSFER_TEST"," dataSender onSocketClose " + queue.toString());
            }
        }
    }

    public void onClear() {
        mHashMap.clear();
        mObjectQueue.clear();
    }

    public DataProvider getDataProvider(TransferDetail transferDetail) {
        // Text items are queued before file items, so senders receive all of this detail's text
        // before any of its files; order within each map follows its key set iteration.
        addQueue(transferDetail.mTextMap);
        addQueue(transferDetail.mFileMap);
        return this;
    }


    public <T> void addQueue(Map<TransferType, List<T>> transferMap) {
        Set<TransferType> set = transferMap.keySet();
        for (TransferType transferType : set) {
            List<T> list = transferMap.get(transferType);
            // Null lists are skipped, and put does not block on the unbounded queue.
            if (list == null) {
                continue;
            }
            for (T t : list) {
                try {
                    mObjectQueue.put(t);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Removes and returns the first element of the first non-empty list. Keys whose list is null
     * or empty are deleted from the caller's map, so repeated calls drain it, and null means every
     * list is exhausted. The key set iterator and the lists must support removal.
     */
    public <T> T getObject(Map<TransferType, List<T>> transferMap) {
        Set<TransferType> set = transferMap.keySet();
        Iterator<TransferType> iterator = set.iterator();
        while (iterator.hasNext()) {
            TransferType transferType = iterator.next();
            List<T> list = transferMap.get(transferType);
            if (list != null && !list.isEmpty()) {
                T t = list.remove(0);
                return t;
            } else {
                iterator.remove();
            }
        }
        return null;
    }

    @Override
    public Object getData() {
        try {
            // Waits at most one second, so the sender loop wakes up to recheck its stop flag and
            // connection; a timeout or an interrupt yields null.
            return mObjectQueue.poll(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
