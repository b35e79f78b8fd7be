/*
 * Tracks the progress of one transfer as a process-wide singleton: per-type counters in
 * mTransferProgress.typeProgress, a combined total in mAllItem, and per-record file and text
 * entries in mTransferDetail. onTransferStart or onTransferStartAgain must run before progress
 * counts, because events that arrive earlier are cached and replayed only once mStartTime is set.
 * Each onTransferProgress call updates its record and adds the change in progress to its type's
 * counters. updateProgress then re-sums the totals and notifies listeners. onTransferDone writes
 * detail and progress to the database and reports a summary event, and resetProgress clears
 * everything for the next transfer.
 */
package cydalin.data.transfer.management;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import cydalin.base.data.management.OnChangeCallback;
import cydalin.base.data.management.ProgressState;
import cydalin.base.data.management.TransferType;
import cydalin.base.data.management.TypeItem;
import cydalin.common.klog.KLog;
import cydalin.common.utils.DataAnalyticsUtil;
import cydalin.common.utils.UIUtils;
import cydalin.data.transfer.management.bean.FileReceiveInfo;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.bean.TextSendInfo;
import cydalin.data.transfer.management.bean.TransferInfoRequest;
import cydalin.data.transfer.management.data.TransferDataBaseHelp;
import cydalin.data.transfer.management.data.TransferDatabase;
import cydalin.data.transfer.management.data.TransferDetail;
import cydalin.data.transfer.management.data.TransferProgress;
import cydalin.data.transfer.management.record.TransferRecordHelper;
import cydalin.wifi.management.wifi.WifiUtil;

public class TransferProgressHelp {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one state.
     */
    private static TransferProgressHelp mTransferHelp = new TransferProgressHelp();

    public static TransferProgressHelp getInstance() {
        return mTransferHelp;
    }

    private TransferProgress mTransferProgress = new TransferProgress();
    private TransferDetail mTransferDetail = new TransferDetail();
    /**
     * Zero means no transfer has started, and progress events, listener replay and transferStart
     * all test this. It is volatile so transferStart sees a current value without taking the lock.
     */
    private volatile long mStartTime;
    private TransferInfoRequest mTransferInfoRequest;
    /**
     * Progress events received while mStartTime is zero wait here until a start call replays them.
     */
    private List<FileReceiveInfo> mWaitCacheList = new LinkedList<>();
    /**
     * Aggregate over every type, rebuilt from scratch by updateAllItem on each update.
     */
    private TypeItem mAllItem = new TypeItem(0);
    /**
     * Shared by the early-event path in onTransferProgress and the empty-list path in
     * updateAllItem. The sixth increment since the last cancel stops the transfer, and only that
     * cancel sets it back to zero.
     */
    private long emptyTime = 0;

    public TypeItem getAllItem() {
        return mAllItem;
    }

    public List<TypeItem> getItemList() {
        return mTransferProgress.typeProgress;
    }

    public TransferDetail getTransferDetail() {
        return mTransferDetail;
    }

    /**
     * Must be called between transfers; in debug builds onTransferStartAgain asserts that
     * mStartTime is zero.
     */
    public void resetProgress() {
        KLog.d("TRANS_TRANSFER", " resetProgress");
        mTransferProgress.typeProgress.clear();
        mStartTime = 0;
        mAllItem.reset();
        mAllItem.startTime = 0;
        mTransferDetail.mFileMap.clear();
        mTransferDetail.mTextMap.clear();
        mWaitCacheList.clear();
    }

    public boolean transferStart() {
        return mStartTime != 0;
    }

    /**
     * Replaces the stored detail and progress rows with the in-memory ones, so the database holds
     * only the latest transfer.
     */
    public void onTransferDone(Context context) {
        KLog.d("TRANS_TRANSFER", "onTransferDone() save data " + mTransferDetail.mFileMap.size());
        TransferDatabase.getDb(context).transferDetailDao().deleteAll();
        TransferDatabase.getDb(context).transferDetailDao().insert(mTransferDetail);
        TransferDatabase.getDb(context).transferProgressDao().deleteAll();
        TransferDatabase.getDb(context).transferProgressDao().insert(mTransferProgress);

        // The history record is skipped for face transfers and when no type was registered.
        if (!ConstantInfo.INSTANCE.isFaceTrans() && mAllItem != null && !UIUtils.isListEmpty(getItemList())) {
            TransferRecordHelper.INSTANCE.insertTransferRecord(mAllItem, getItemList(), mTransferDetail.mFileMap);
        }
        try {
            long cost = System.currentTimeMillis() - mStartTime;
            long speed;

            // Speed is completeSize per elapsed millisecond, so 5,000,000 completed over 10,000 ms
            // gives 500. A non-positive elapsed time reports -1 instead of dividing by zero.
            if (cost > 0) {
                speed = mAllItem.completeSize / cost;
            } else {
                speed = -1;
            }

            // A JSONException while building this object is swallowed, and then no event is sent.
            JSONObject object = new JSONObject();
            object.put("speed", speed);
            object.put("size", mAllItem.size);
            object.put("complete_size", mAllItem.completeSize);
            // Success means every announced item completed, for example count 10 and completeCount
            // 10.
            object.put("is_success", mAllItem.completeCount == mAllItem.count);
            object.put("remote_device_is_android", ConstantInfo.INSTANCE.getRemoteAndroid());
            object.put("self_device_version", Build.VERSION.SDK_INT);
            object.put("self_support_5G", WifiUtil.is5GHzBandSupported(context));
            object.put("self_is_send_role", !ConstantInfo.INSTANCE.isNewPhone());
            DataAnalyticsUtil.INSTANCE.trackEvent("Event_transfer_progress", object);
        } catch (JSONException ignore) {
        }
    }

    /**
     * 每个文件发送成功后记录，确保能找到文件绝对路径
     */
    public synchronized void onReceiveFileSuccess(FileSendInfo info) {
        // Records are kept per type and deduplicated by id. A repeat only refreshes the stored
        // path, so the list holds at most one entry per id.
        TransferType type = TransferType.getType(info.type);
        List<FileSendInfo> fileList = mTransferDetail.mFileMap.get(type);
        if (fileList == null) {
            fileList = new LinkedList<>();
            mTransferDetail.mFileMap.put(type, fileList);
        }
        boolean hasSame = false;
        for (FileSendInfo sendInfo : fileList) {
            if (sendInfo.id == info.id) {
                hasSame = true;
                sendInfo.path = info.path;
                break;
            }
        }
        if (!hasSame) {
            fileList.add(info);
        }
    }

    /**
     * Reads the persisted detail through TransferDataBaseHelp rather than the in-memory map.
     * Returns a new list, which is empty when the type has no entry.
     */
    public List<FileSendInfo> getFailList(Context context, TransferType type) {
        List<FileSendInfo> fileSendInfoList = new LinkedList<>();
        TransferDetail transferDetail = TransferDataBaseHelp.getInstance().getTransferDetail(context);
        List<FileSendInfo> all = transferDetail.mFileMap.get(type);
        if (all != null) {
            for (FileSendInfo info : all) {
                // A record fails if its progress has not reached its byte range or it carries a
                // nonzero reason. With start 0 and end 100, either progress 80 or reason 3 counts
                // as failed.
                if (info.progress != info.end - info.start || info.reason != 0) {
                    fileSendInfoList.add(info);
                }
            }
        }
        return fileSendInfoList;
    }

    /**
     * Uses the same source as getFailList with the test inverted: reason zero and progress equal
     * to end minus start.
     */
    public List<FileSendInfo> getSuccessList(Context context, TransferType type) {
        TransferDetail transferDetail = TransferDataBaseHelp.getInstance().getTransferDetail(context);
        List<FileSendInfo> all = transferDetail.mFileMap.get(type);
        List<FileSendInfo> fileSendInfoList = new LinkedList<>();
        if (all == null) {
            return fileSendInfoList;
        }
        for (FileSendInfo fileSendInfo : all) {
            if (fileSendInfo.reason == 0 && fileSendInfo.progress == fileSendInfo.end
                    - fileSendInfo.start) {
                fileSendInfoList.add(fileSendInfo);
            }
        }
        return fileSendInfoList;
    }

    /**
     * Takes every file record from the in-memory map, whatever its progress or reason; text
     * records in mTextMap are not included.
     */
    public List<FileSendInfo> getAllSuccessList() {
        List<FileSendInfo> list = new LinkedList<>();

        for (TransferType type : mTransferDetail.mFileMap.keySet()) {
            List<FileSendInfo> infoList = mTransferDetail.mFileMap.get(type);

            if (infoList != null) {
                list.addAll(infoList);
            }
        }
        return list;
    }

    /**
     * putAll replaces a type's whole list when both maps hold that type; it does not merge the two
     * lists.
     */
    public synchronized void onTransferStart(Context context, TransferInfoRequest transferInfoRequest, TransferDetail transferDetail) {
        if (transferDetail != null) {
            mTransferDetail.mFileMap.putAll(transferDetail.mFileMap);
            mTransferDetail.mTextMap.putAll(transferDetail.mTextMap);
        }
        mTransferInfoRequest = transferInfoRequest;
        mStartTime = System.currentTimeMillis();
        mAllItem.startTime = mStartTime;
        KLog.d("TRANS_TRANSFER", " onTransferStart " + transferInfoRequest.toString());
        // Type counters are rebuilt from the request. Types that TransferType does not recognise
        // are skipped, so their later events find no item.
        mTransferProgress.typeProgress.clear();
        for (TransferInfoRequest.TypeInfo typeInfo : transferInfoRequest.list) {
            TransferType type = TransferType.getType(typeInfo.type);
            if (type != null) {
                TypeItem item = new TypeItem(type.index);
                item.count = typeInfo.count;
                item.size = typeInfo.length;
                mTransferProgress.typeProgress.add(item);
            }
        }
        // Stores the freshly built counters, replacing any earlier progress row.
        TransferDatabase.getDb(context).transferProgressDao().deleteAll();
        TransferDatabase.getDb(context).transferProgressDao().insert(mTransferProgress);
        // Must come after mStartTime is set; while it is still zero, replayed events would just be
        // cached again.
        onWaitCheck(context);
        updateProgress();
    }

    /**
     * Resumes a transfer with counters loaded from the database instead of building them from the
     * request. transferDetail must not be null here.
     */
    public synchronized void onTransferStartAgain(Context context, TransferInfoRequest transferInfoRequest, TransferDetail transferDetail) {
        if (UIUtils.isDebug() && mStartTime > 0) {
            throw new AssertionError("need resetProgress");
        }
        mTransferDetail.mFileMap.putAll(transferDetail.mFileMap);
        mTransferDetail.mTextMap.putAll(transferDetail.mTextMap);
        KLog.d("TRANS_TRANSFER", " onTransferStartAgain transferInfoRequest = " + transferInfoRequest.toString());
        // Replaces the progress object itself, so lists obtained earlier from getItemList are no
        // longer the live ones.
        mTransferProgress = TransferDataBaseHelp.getInstance().getTransferProgress(context);
        mTransferInfoRequest = transferInfoRequest;
        mStartTime = System.currentTimeMillis();
        mAllItem.startTime = mStartTime;
        KLog.d("TRANS_TRANSFER", " onTransferStartAgain detail file = " + transferDetail.mFileMap.size());
        onWaitCheck(context);
        updateProgress();
    }

    public synchronized void onTransferProgress(Context context, FileReceiveInfo info) {
        KLog.v("onTransferProgress " + info.toString());
        // Before a start call there are no type counters to update, so the event is cached for
        // replay. The sixth such event, counted together with empty updates, cancels the transfer.
        if (mStartTime == 0) {
            KLog.v("TRANS_TRANSFER", " onTransferProgress wait ========= ");
            mWaitCacheList.add(info);
            emptyTime++;
            if (emptyTime > 5) {
                KLog.d("updateAllItem item no found,stop this trans");
                emptyTime = 0;
                TransferManager.INSTANCE.onTransferCancelNow();
            }
            return;
        }
        long currentProgressSize = info.progress;

        TransferType type = TransferType.getType(info.type);
        PreState preState;
        // File types keep records with a byte range in mFileMap; all others, including
        // unrecognised types, go to mTextMap.
        if (type != null && type.isFile) {
            preState = updatePreFileProgress(info, type);
        } else {
            preState = updatePreTextProgress(info, type);
        }
        // For an id seen for the first time the previous progress is 0, so the whole current
        // progress counts as new.
        long preProgressSize = preState.progress;
        KLog.v("onTransferProgress preProgress=" + preProgressSize + " curProgress=" + currentProgressSize);
        // An unrecognised type string gives a null item, so no counters change.
        TypeItem item = getTypeItem(info.type);
        if (item != null) {
            KLog.d(info.toString());
            if (info.reason == 0) {
                // Completion is counted only on the change to full progress, so a repeated final
                // event with the same progress and zero reason adds nothing. For range 0..100, the
                // first event at 100 adds the count and 100 bytes, and the same event again adds
                // 0.
                if (currentProgressSize == info.end - info.start
                        && !(preState.known && preProgressSize == currentProgressSize && preState.reason == 0)) {// 完成了
                    item.completeCount += info.count;
                    KLog.d("===success " + info.toString());
                }
                item.completeSize += currentProgressSize - preProgressSize;
            } else {
                // A failure adds the announced count and full length to the fail counters each
                // time it is reported, and leaves completeSize unchanged.
                item.failCount += info.count;
                item.failSize += info.length;
                KLog.d("===fail " + info.toString());
                int lastFailReason = preState.reason;
            }
            // progressSize moves by the same difference in both branches, so it tracks reported
            // bytes whether the item succeeded or failed.
            item.progressSize += currentProgressSize - preProgressSize;
        }
        updateProgress();
    }

    /**
     * Iterates over a copy of the cache. It runs only after mStartTime is set, so each replayed
     * event is applied rather than cached again.
     */
    private void onWaitCheck(Context context) {
        if (!mWaitCacheList.isEmpty()) {
            KLog.d("TRANS_TRANSFER", " try wait ========= " + mWaitCacheList.size());
            List<FileReceiveInfo> waitList = new ArrayList<>(mWaitCacheList);
            for (FileReceiveInfo info : waitList) {
                onTransferProgress(context, info);
            }
        }
    }

    /**
     * Callbacks receive the live typeProgress list. The listener list is copied, so a callback may
     * add or remove listeners during notification.
     */
    private void updateProgress() {
        updateAllItem(mTransferProgress.typeProgress);
        List<OnChangeCallback> callbacks = new ArrayList<>(mListeners);
        for (OnChangeCallback callback : callbacks) {
            if (callback != null) {
                callback.onChange(mTransferProgress.typeProgress);
            }
        }
    }

    /**
     * Finds the record with this id or creates one from the event. For an existing record it saves
     * the old progress and reason into PreState before overwriting them.
     */
    private PreState updatePreFileProgress(FileReceiveInfo info, TransferType type) {
        List<FileSendInfo> fileList = mTransferDetail.mFileMap.get(type);
        if (fileList == null) {
            fileList = new LinkedList<>();
            mTransferDetail.mFileMap.put(type, fileList);
        }
        FileSendInfo fileSendInfo = null;
        for (FileSendInfo sendInfo : fileList) {
            if (sendInfo.id == info.id) {
                fileSendInfo = sendInfo;
                break;
            }
        }
        PreState preState = new PreState();
        if (fileSendInfo == null) {
            fileSendInfo = new FileSendInfo();
            fileSendInfo.id = info.id;
            fileSendInfo.type = info.type;
            fileSendInfo.length = info.length;
            fileSendInfo.start = info.start;
            fileSendInfo.end = info.end;
            fileSendInfo.progress = info.progress;
            fileSendInfo.reason = info.reason;
            fileList.add(fileSendInfo);
        } else {
            preState.known = true;
            preState.progress = fileSendInfo.progress;
            preState.reason = fileSendInfo.reason;
            fileSendInfo.progress = info.progress;
            fileSendInfo.reason = info.reason;
        }
        return preState;
    }

    /**
     * Text counterpart of updatePreFileProgress; its records also keep the item count but no byte
     * range.
     */
    private PreState updatePreTextProgress(FileReceiveInfo info, TransferType type) {
        List<TextSendInfo> fileList = mTransferDetail.mTextMap.get(type);
        if (fileList == null) {
            fileList = new LinkedList<>();
            mTransferDetail.mTextMap.put(type, fileList);
        }
        TextSendInfo fileSendInfo = null;
        for (TextSendInfo sendInfo : fileList) {
            if (sendInfo.id == info.id) {
                fileSendInfo = sendInfo;
                break;
            }
        }
        PreState preState = new PreState();
        if (fileSendInfo == null) {
            fileSendInfo = new TextSendInfo();
            fileSendInfo.id = info.id;
            fileSendInfo.type = info.type;
            fileSendInfo.length = info.length;
            fileSendInfo.reason = info.reason;
            fileSendInfo.count = info.count;
            fileSendInfo.progress = info.progress;
            fileList.add(fileSendInfo);
        } else {
            preState.known = true;
            preState.progress = fileSendInfo.progress;
            preState.reason = fileSendInfo.reason;
            fileSendInfo.progress = info.progress;
            fileSendInfo.reason = info.reason;
        }
        return preState;
    }

    /**
     * State of a record before an event. known is false when the event itself created the record,
     * which leaves progress and reason at zero.
     */
    static class PreState {
        public boolean known;
        public long progress;
        public int reason;
    }

    /**
     * Linear search by type index. Returns null if the string is not a known type or the request
     * did not announce that type.
     */
    private TypeItem getTypeItem(String type) {
        TransferType transferType = TransferType.getType(type);
        for (TypeItem item : mTransferProgress.typeProgress) {
            if (transferType != null && item.type == transferType.index) {
                return item;
            }
        }
        return null;
    }

    /**
     * 文本和文件总的进度
     */
    private void updateAllItem(List<TypeItem> typeItemList) {
        // A null or empty list counts toward the shared emptyTime limit, and on the sixth time it
        // cancels the transfer.
        if (typeItemList == null || typeItemList.size() == 0) {
            KLog.d("updateAllItem item no found");
            emptyTime++;
            if (emptyTime > 5) {
                emptyTime = 0;
                KLog.d("updateAllItem item no found,stop this trans");
                TransferManager.INSTANCE.onTransferCancelNow();
                return;
            }
        }
        // Totals are rebuilt on every call, so the per-type counters are their only source.
        mAllItem.reset();
        int totalSuccess = 0;
        int totalFail = 0;
        for (TypeItem item : typeItemList) {
            mAllItem.count += item.count;
            mAllItem.size += item.size;
            mAllItem.completeCount += item.completeCount;
            mAllItem.completeSize += item.completeSize;
            mAllItem.failSize += item.failSize;
            mAllItem.failCount += item.failCount;
            mAllItem.progressSize += item.progressSize;
            // A type is Success when all its items completed (so a count of 0 is Success). It is
            // Fail when every item either completed or failed, with at least one failure.
            // Otherwise its state is left as it was.
            if (item.count == item.completeCount) {
                item.state = ProgressState.Success;
                totalSuccess++;
            } else if (item.count == item.completeCount + item.failCount) {
                item.state = ProgressState.Fail;
                totalFail++;
            }
        }
        // The overall state is set only once every type has finished: Success if all types
        // succeeded, Fail otherwise. For example, 2 Success and 1 Fail gives Fail, and an empty
        // list also ends as Fail.
        if (totalFail + totalSuccess == typeItemList.size()) {
            // 全部完成的时候
            if (totalSuccess == 0 || totalSuccess != typeItemList.size()) {
                mAllItem.state = ProgressState.Fail;
            } else {
                mAllItem.state = ProgressState.Success;
            }
        }
        if (mTransferInfoRequest != null) {
            long timeOffset = System.currentTimeMillis() - mStartTime;
            if (timeOffset > 0) {
                long speed = mAllItem.completeSize / timeOffset;
                // The percentage is logged only when the request total is nonzero; 50,000
                // completed of 200,000 logs 25.
                if (mTransferInfoRequest.length != 0) {
                    KLog.v("onTransferProgress " + (int) (mAllItem.completeSize * 100 / mTransferInfoRequest.length) + " speed=" + speed + " k/s  time=" + timeOffset);
                }
            }
        }
        KLog.v("onTransferProgress mAllItem=" + mAllItem.toString());
    }

    private List<OnChangeCallback> mListeners = new ArrayList<>();

    /**
     * A listener added after the transfer started is called at once with the current list, so it
     * does not wait for the next event.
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
