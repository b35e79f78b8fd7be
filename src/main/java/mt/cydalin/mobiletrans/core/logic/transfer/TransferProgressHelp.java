/*
 * Tracks the progress of one transfer session as the receiving side reports it. It keeps a tally
 * for each type plus an overall total, and listeners observe both. A session begins with
 * onTransferStart or onTransferStartAgain: these set the start time, build or restore the items
 * for each type, replay any reports that arrived too early, and notify listeners. Each
 * onTransferProgress report updates a record for that item in the in-memory detail and turns the
 * change since the previous report into counts and sizes on the matching type item. It then
 * recomputes the overall item and calls every listener. onTransferDone persists the detail and
 * progress, and resetProgress clears the session before a new one.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.logic.bean.FileReceiveInfo;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;
import mt.cydalin.mobiletrans.core.logic.data.OnChangeCallback;
import mt.cydalin.mobiletrans.core.logic.data.TransferDataBaseHelp;
import mt.cydalin.mobiletrans.core.logic.data.TransferDatabase;
import mt.cydalin.mobiletrans.core.logic.data.TransferDetail;
import mt.cydalin.mobiletrans.core.logic.data.TransferProgress;
import mt.cydalin.mobiletrans.core.logic.data.TypeItem;
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState;

public class TransferProgressHelp {
    /**
     * One shared instance holds all the state below for the current session.
     */
    private static TransferProgressHelp mTransferHelp = new TransferProgressHelp();

    private TransferInfoRequest mTransferInfoRequest;
    /**
     * Zero means no session has started. onTransferProgress caches reports while it is zero, and
     * transferStart and addProgressListener both test it. It is volatile because the
     * unsynchronized transferStart reads it.
     */
    private volatile long mStartTime;
    private TransferProgress mTransferProgress = new TransferProgress();
    private TransferDetail mTransferDetail = new TransferDetail();
    /**
     * Progress reports that arrive before the start time is set; onWaitCheck replays them.
     */
    private List<FileReceiveInfo> mWaitCacheList = new LinkedList<>();
    /**
     * The sum of every type item, rebuilt by updateAllItem on each update.
     */
    private TypeItem mAllItem = new TypeItem(0);
    /**
     * Counts premature reports in onTransferProgress and empty item lists in updateAllItem, which
     * share this one counter. Past 5 the transfer is cancelled and the counter goes back to zero.
     */
    private long emptyTime = 0;
    private List<OnChangeCallback> mListeners = new ArrayList<>();

    public static TransferProgressHelp getInstance() {
        return mTransferHelp;
    }

    public TypeItem getAllItem() {
        return mAllItem;
    }

    public List<TypeItem> getItemList() {
        return mTransferProgress.typeProgress;
    }

    /**
     * Clears the session so the next start begins from zero. The listeners, the stored request and
     * the empty-update counter are left as they are.
     */
    public void resetProgress() {
        KLog.d("TAGTRANS_TRANSFER_TEST", " resetProgress");
        mTransferProgress.typeProgress.clear();
        mStartTime = 0;
        mAllItem.reset();
        mTransferDetail.mFileMap.clear();
        mTransferDetail.mTextMap.clear();
        mWaitCacheList.clear();
    }

    public boolean transferStart() {
        return mStartTime != 0;
    }

    /**
     * Replaces the single stored detail row and progress row with the in-memory ones. Deleting
     * first keeps one row of each in the database.
     */
    public void onTransferDone(Context context) {
        KLog.d("TAGTRANS_TRANSFER_TEST", "onTransferDone() save data " + mTransferDetail.mFileMap.size());
        TransferDatabase.getDb(context).transferDetailDao().deleteAll();
        TransferDatabase.getDb(context).transferDetailDao().insert(mTransferDetail);

        TransferDatabase.getDb(context).transferProgressDao().deleteAll();
        TransferDatabase.getDb(context).transferProgressDao().insert(mTransferProgress);
    }

    /**
     * Records a received file in the detail map under its type. If an entry with the same id
     * already exists, only its path is updated, so repeated calls add no duplicates.
     */
    public synchronized void onReceiveFileSuccess(FileSendInfo sendInfo) {
        TransferType type = TransferType.getType(sendInfo.type);
        List<FileSendInfo> list = mTransferDetail.mFileMap.get(type);
        if (list == null) {
            list = new LinkedList<>();
            mTransferDetail.mFileMap.put(type, list);
        }
        boolean findData = false;
        for (FileSendInfo sendData : list) {
            if (sendData.id == sendInfo.id) {
                findData = true;
                sendData.path = sendInfo.path;
                break;
            }
        }
        if (!findData) {
            list.add(sendInfo);
        }
    }

    /**
     * Reads the persisted detail, not the in-memory one. Returns the files of this type that
     * stopped short of their range (progress differs from end minus start) or carry a nonzero
     * reason. Example: start 0, end 500, progress 500 and reason 0 is not a failure, but progress
     * 300 is.
     */
    public List<FileSendInfo> getFailList(final Context context, TransferType type) {
        List<FileSendInfo> failList = new LinkedList<>();
        TransferDetail detail = TransferDataBaseHelp.getInstance().getTransferDetail(context);
        List<FileSendInfo> list = detail.mFileMap.get(type);
        if (list != null) {
            for (FileSendInfo detailFile : list) {
                if (detailFile.progress != detailFile.end - detailFile.start || detailFile.reason != 0) {
                    failList.add(detailFile);
                }
            }
        }
        return failList;
    }

    /**
     * The exact complement of getFailList over the same persisted detail: reason 0 and progress
     * equal to end minus start.
     */
    public List<FileSendInfo> getSuccessList(final Context context, TransferType type) {
        TransferDetail detail = TransferDataBaseHelp.getInstance().getTransferDetail(context);
        List<FileSendInfo> list = detail.mFileMap.get(type);
        List<FileSendInfo> successList = new LinkedList<>();

        if (list != null) {
            for (FileSendInfo detailFile : list) {
                if (detailFile.reason == 0 && detailFile.progress == detailFile.end - detailFile.start) {
                    successList.add(detailFile);
                }
            }
        }
        return successList;
    }

    /**
     * Gathers every file record held in memory across all types, without checking progress or
     * reason.
     */
    public List<FileSendInfo> getAllSuccessList() {
        List<FileSendInfo> successList = new LinkedList<>();
        for (TransferType type : mTransferDetail.mFileMap.keySet()) {
            List<FileSendInfo> list = mTransferDetail.mFileMap.get(type);
            if (list != null) {
                successList.addAll(list);
            }
        }
        return successList;
    }

    public synchronized void onTransferStart(Context context, TransferInfoRequest transferInfoRequest, TransferDetail transferDetail) {
        // The given detail's lists are put in by reference, so later progress updates add to and
        // modify those same list objects.
        if (transferDetail != null) {
            mTransferDetail.mFileMap.putAll(transferDetail.mFileMap);
            mTransferDetail.mTextMap.putAll(transferDetail.mTextMap);
        }
        mTransferInfoRequest = transferInfoRequest;
        // The start time must be set before onWaitCheck runs, otherwise each replayed report would
        // be cached again instead of counted.
        mStartTime = System.currentTimeMillis();

        KLog.d("TAGTRANS_TRANSFER_TEST", " onTransferStart " + transferInfoRequest.toString());
        mTransferProgress.typeProgress.clear();
        // Builds one type item per request entry, holding its expected count and size. Entries
        // whose type string maps to no TransferType are dropped.
        for (TransferInfoRequest.TypeInfo item : transferInfoRequest.list) {
            TransferType type = TransferType.getType(item.type);
            if (type != null) {
                TypeItem typeItem = new TypeItem(type.index);
                typeItem.count = item.count;
                typeItem.size = item.length;
                mTransferProgress.typeProgress.add(typeItem);
            }
        }
        TransferDatabase.getDb(context).transferProgressDao().deleteAll();
        TransferDatabase.getDb(context).transferProgressDao().insert(mTransferProgress);
        onWaitCheck(context);
        updateProgress();
    }

    /**
     * Resumes an earlier session. The type items come from the stored progress, so counts continue
     * from where they stopped rather than from zero.
     */
    public synchronized void onTransferStartAgain(final Context context, TransferInfoRequest transferInfoRequest, TransferDetail transferDetail) {
        // In debug builds a running session here is an error, so resetProgress must run first.
        if (UIUtils.isDebug() && mStartTime > 0) {
            throw new AssertionError("need resetProgress");
        }
        mTransferDetail.mFileMap.putAll(transferDetail.mFileMap);
        mTransferDetail.mTextMap.putAll(transferDetail.mTextMap);

        KLog.d("TAGTRANS_TRANSFER_TEST", " onTransferStartAgain transferInfoRequest = " + transferInfoRequest.toString());
        mTransferProgress = TransferDataBaseHelp.getInstance().getTransferProgress(context);

        mTransferInfoRequest = transferInfoRequest;
        mStartTime = System.currentTimeMillis();
        KLog.d("TAGTRANS_TRANSFER_TEST", " onTransferStartAgain detail file = " + transferDetail.mFileMap.size());
        onWaitCheck(context);
        updateProgress();
    }

    /**
     * Example for a file with range 0 to 1000. A first report of 400 creates the record with no
     * previous state and adds 400 to completeSize and progressSize. A report of 1000 with reason 0
     * finds the previous 400, adds the item count to completeCount and adds 600 to both sizes. A
     * repeated report of 1000 matches the previous state, so nothing is counted twice and the size
     * change is 0.
     */
    public synchronized void onTransferProgress(Context context, FileReceiveInfo info) {
        KLog.v("onTransferProgress " + info.toString());
        // Reports that arrive before a start are held for replay. After more than 5 of them
        // without a start, the transfer is cancelled.
        if (mStartTime == 0) {
            KLog.v("TAGTRANS_TRANSFER_TEST", " onTransferProgress wait ========= ");
            mWaitCacheList.add(info);

            emptyTime++;
            if (emptyTime > 5) {
                KLog.d("updateAllItem item no found,stop this trans");
                emptyTime = 0;
                TransferManager.INSTANCE.onTransferCancelNow();
            }
            return;
        }

        long progress = info.progress;
        TransferType type = TransferType.getType(info.type);
        PreState prePro;
        // File types are tracked in the file map; text types and unknown types go to the text map.
        if (type != null && type.isFile) {
            prePro = updatePreFileProgress(info, type);
        } else {
            prePro = updatePreTextProgress(info, type);
        }
        long preProgress = prePro.progress;

        KLog.v("onTransferProgress preProgress=" + preProgress + " curProgress=" + progress);
        TypeItem typeItem = getTypeItem(info.type);
        if (typeItem != null) {
            KLog.d(info.toString());
            if (info.reason == 0) {
                // Completion is counted only once. The item must reach its full range now, and
                // must not already have stood at the same progress with reason 0 before.
                if (progress == info.end - info.start
                        && !(prePro.known && preProgress == progress && prePro.reason == 0)) {
                    typeItem.completeCount += info.count;
                    KLog.d("===success " + info.toString());
                }
                typeItem.completeSize += progress - preProgress;
            } else {
                typeItem.failCount += info.count;
                typeItem.failSize += info.length;
                KLog.d("===fail " + info.toString());
            }

            // progressSize moves by the change on both success and failure, so it follows
            // everything reported, whatever the outcome.
            typeItem.progressSize += progress - preProgress;
        }

        updateProgress();
    }

    /**
     * The state of an item's record before the current report. known is false when the item is
     * seen for the first time, which leaves progress 0 and reason 0 as the baseline.
     */
    static class PreState {
        public boolean known;
        public long progress;
        public int reason;
    }

    private void onWaitCheck(Context context) {
        if (!mWaitCacheList.isEmpty()) {
            KLog.d("TAGTRANS_TRANSFER_TEST", " try wait ========= " + mWaitCacheList.size());
            // Iterates over a copy so that changes to the cache during replay cannot disturb the
            // loop.
            List<FileReceiveInfo> waitList = new ArrayList<>(mWaitCacheList);
            for (FileReceiveInfo info : waitList) {
                onTransferProgress(context, info);
            }
        }
    }

    private void updateProgress() {
        updateAllItem(mTransferProgress.typeProgress);
        // Listeners are copied so that one can add or remove listeners from inside onChange.
        List<OnChangeCallback> listeners = new ArrayList<>(mListeners);
        for (OnChangeCallback listener : listeners) {
            if (listener != null) {
                listener.onChange(mTransferProgress.typeProgress);
            }
        }
    }

    /**
     * Finds the file record with the report's id under this type, creating the list and the record
     * when absent. It then stores the new progress and reason and returns the values it replaced.
     */
    private PreState updatePreFileProgress(FileReceiveInfo info, TransferType type) {
        List<FileSendInfo> list = mTransferDetail.mFileMap.get(type);
        if (list == null) {
            list = new LinkedList<>();
            mTransferDetail.mFileMap.put(type, list);
        }
        FileSendInfo pre = null;
        for (FileSendInfo sendData : list) {
            if (sendData.id == info.id) {
                pre = sendData;
                break;
            }
        }
        PreState prePro = new PreState();
        if (pre == null) {
            pre = new FileSendInfo();
            pre.id = info.id;
            pre.type = info.type;
            pre.length = info.length;
            pre.start = info.start;
            pre.end = info.end;
            pre.progress = info.progress;
            pre.reason = info.reason;
            list.add(pre);
        } else {
            prePro.known = true;
            prePro.progress = pre.progress;
            prePro.reason = pre.reason;
            pre.progress = info.progress;
            pre.reason = info.reason;
        }
        return prePro;
    }

    /**
     * Works like updatePreFileProgress for text records, which also keep the report's count.
     */
    private PreState updatePreTextProgress(FileReceiveInfo info, TransferType type) {
        List<TextSendInfo> list = mTransferDetail.mTextMap.get(type);
        if (list == null) {
            list = new LinkedList<>();
            mTransferDetail.mTextMap.put(type, list);
        }
        TextSendInfo pre = null;
        for (TextSendInfo sendData : list) {
            if (sendData.id == info.id) {
                pre = sendData;
                break;
            }
        }
        PreState prePro = new PreState();
        if (pre == null) {
            pre = new TextSendInfo();

            pre.id = info.id;
            pre.type = info.type;
            pre.length = info.length;
            pre.reason = info.reason;

            pre.count = info.count;
            pre.progress = info.progress;
            list.add(pre);
        } else {

            prePro.known = true;
            prePro.progress = pre.progress;
            prePro.reason = pre.reason;

            pre.progress = info.progress;
            pre.reason = info.reason;
        }
        return prePro;
    }

    /**
     * Finds the item built for this type by matching the TransferType index.
     */
    private TypeItem getTypeItem(String type) {
        TransferType transferType = TransferType.getType(type);
        if (transferType == null) {
            return null;
        }
        for (TypeItem item : mTransferProgress.typeProgress) {
            // Returns null when the type string maps to no TransferType.
            if (item.type == Objects.requireNonNull(transferType).index) {
                return item;
            }
        }
        return null;
    }

    private void updateAllItem(List<TypeItem> typeProgress) {
        // An empty item list counts toward the same limit of 5 as premature reports. On passing it
        // the transfer is cancelled and no totals are computed.
        if (typeProgress == null || typeProgress.size() == 0) {
            KLog.d("updateAllItem item no found");
            emptyTime++;
            if (emptyTime > 5) {
                emptyTime = 0;
                KLog.d("updateAllItem item no found,stop this trans");
                TransferManager.INSTANCE.onTransferCancelNow();
                return;
            }
        }
        mAllItem.reset();
        int successCount = 0;
        int errorCount = 0;
        for (TypeItem typeItem : typeProgress) {
            mAllItem.count += typeItem.count;
            mAllItem.size += typeItem.size;
            mAllItem.completeCount += typeItem.completeCount;
            mAllItem.completeSize += typeItem.completeSize;
            mAllItem.failSize += typeItem.failSize;
            mAllItem.failCount += typeItem.failCount;
            mAllItem.progressSize += typeItem.progressSize;

            // A type becomes Success once every item has completed, and Fail once completed plus
            // failed cover its count. Otherwise its state is left unchanged.
            if (typeItem.count == typeItem.completeCount) {
                typeItem.state = ProgressState.Success;
                successCount++;
            } else if (typeItem.count == typeItem.completeCount + typeItem.failCount) {
                typeItem.state = ProgressState.Fail;
                errorCount++;
            }
        }
        // The overall state is set only when every type has ended: Success if all succeeded,
        // otherwise Fail. Example: one type with 3 of 3 complete, and another with count 2 split
        // into 1 complete and 1 failed, give one success and one error, so the total is Fail. An
        // empty list also ends as Fail, since successCount is zero.
        if (errorCount + successCount == typeProgress.size()) {
            if (successCount != 0 && successCount == typeProgress.size()) {
                mAllItem.state = ProgressState.Success;
            } else {
                mAllItem.state = ProgressState.Fail;
            }
        }

        if (mTransferInfoRequest != null) {
            long useTime = System.currentTimeMillis() - mStartTime;
            if (useTime > 0) {
                // Integer division of the completed size by the milliseconds elapsed, used only
                // for the log line.
                long speed = mAllItem.completeSize / useTime;

                if (mTransferInfoRequest.length != 0) {
                    KLog.v("onTransferProgress " + (int) (mAllItem.completeSize * 100 / mTransferInfoRequest.length) + " speed=" + speed + " k/s " + " time=" + useTime);
                }
            }
        }
        KLog.v("onTransferProgress mAllItem=" + mAllItem.toString());
    }

    /**
     * A listener added during a running session is called at once with the current items, so it
     * need not wait for the next report.
     */
    public void addProgressListener(OnChangeCallback listener) {
        mListeners.add(listener);
        if (mStartTime > 0 && mTransferInfoRequest != null) {
            listener.onChange(mTransferProgress.typeProgress);
        }
        KLog.d("mStartTime = " + mStartTime);
    }

    public void removeProgressListener(OnChangeCallback listener) {
        mListeners.remove(listener);
    }
}
