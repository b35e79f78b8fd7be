/*
 * Starts and resumes a data transfer through the shared socket manager held by ConstantInfo,
 * keeping one process-wide working copy of the file and text send lists in mTransferDetail.
 * startTransfer copies the caller's lists into that copy. Then, on the global executor, it
 * notifies progress tracking, replaces the stored request and detail in the database, records role
 * flags in LastRole, and starts the socket manager with a data provider built from the copy.
 * startTransferAgain reads the stored request and detail back and keeps only unfinished items
 * before starting again. onTransferAgainCheck compares a peer's DeviceInfo with the stored request
 * to decide whether resuming is allowed, and publishes the answer as a three-valued state.
 */
package cydalin.data.transfer.management;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;
import cydalin.common.utils.GlobalExecutorService;
import cydalin.data.transfer.management.bean.BaseSendInfo;
import cydalin.data.transfer.management.bean.DeviceInfo;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.bean.TextSendInfo;
import cydalin.data.transfer.management.bean.TransferInfoRequest;
import cydalin.data.transfer.management.data.LastRole;
import cydalin.data.transfer.management.data.TransferDataBaseHelp;
import cydalin.data.transfer.management.data.TransferDatabase;
import cydalin.data.transfer.management.data.TransferDetail;

public class TransferStartHelp {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TransferStartHelp mTransferHelp = new TransferStartHelp();

    public static TransferStartHelp getInstance() {
        return mTransferHelp;
    }

    /**
     * The same working copy is reused by every start: its maps are cleared and refilled, so a new
     * start changes what a still-running background task from an earlier start reads.
     */
    private TransferDetail mTransferDetail = new TransferDetail();

    public void startTransfer(Context context, TransferInfoRequest unitSync, TransferDetail detail) {
        // Returns without effect when no socket is connected or when the manager already reports a
        // started transfer.
        if (!ConstantInfo.INSTANCE.getBaseSocketManager().isConnect()
            || ConstantInfo.INSTANCE.getBaseSocketManager().isStart()) {
            return;
        }
        mTransferDetail.mFileMap.clear();
        mTransferDetail.mTextMap.clear();
        // Each list goes into a new LinkedList, so later adds or removals on the caller's lists do
        // not change the working copy, though the info objects themselves are shared.
        for (Map.Entry<TransferType, List<FileSendInfo>> entry : detail.mFileMap.entrySet()) {
            List<FileSendInfo> list = new LinkedList<>(entry.getValue());
            mTransferDetail.mFileMap.put(entry.getKey(), list);
        }
        for (Map.Entry<TransferType, List<TextSendInfo>> entry : detail.mTextMap.entrySet()) {
            List<TextSendInfo> list = new LinkedList<>(entry.getValue());
            mTransferDetail.mTextMap.put(entry.getKey(), list);
        }
        // The database receives the caller's detail, while the socket start uses the working copy.
        GlobalExecutorService.execute(() -> {
            TransferProgressHelp.getInstance().onTransferStart(context, unitSync, mTransferDetail);
            KLog.d("transfer start save cur transfer info");
            //保存传输请求和表单到数据库
            TransferDatabase db = TransferDatabase.getDb(context);
            // Deletes earlier rows first, so the tables hold only the latest request and detail;
            // startTransferAgain and onTransferAgainCheck rely on that when they read them back.
            db.transferInfoRequestDao().deleteAll();
            db.transferDetailDao().deleteAll();
            db.transferDetailDao().insert(detail);
            db.transferInfoRequestDao().insert(unitSync);
            new LastRole(context).save(false);
            // The old-phone flag is stored as the opposite of isFaceTrans.
            new LastRole(context).setOldPhoneTrans(!ConstantInfo.INSTANCE.isFaceTrans());
            new LastRole(context).saveRemoteAndroid(ConstantInfo.INSTANCE.getRemoteAndroid());
            //启动传输
            KLog.d("save detail size = " + mTransferDetail.mFileMap.size());
            DataProvider provider = DataProviderManager.getInstance().getDataProvider(mTransferDetail);
            ConstantInfo.INSTANCE.getBaseSocketManager().start(unitSync, provider);
        });
    }

    /**
     * Resumes from the request and detail stored in the database, keeping only the items
     * getSendAgainMap judges unfinished. Any exception is printed and swallowed, and the maps may
     * already have been cleared by then.
     */
    public void startTransferAgain(Context context) {
        try {
            TransferInfoRequest request = TransferDataBaseHelp.getInstance().getTransferInfoRequest(context);
            TransferDetail detail = TransferDataBaseHelp.getInstance().getTransferDetail(context);
            mTransferDetail.mFileMap.clear();
            if (detail != null && !detail.mFileMap.isEmpty()) {
                mTransferDetail.mFileMap.putAll(getSendAgainMap(detail.mFileMap));
            }
            mTransferDetail.mTextMap.clear();
            if (detail != null && !detail.mTextMap.isEmpty()) {
                mTransferDetail.mTextMap.putAll(getSendAgainMap(detail.mTextMap));
            }
            //启动传输
            DataProvider data = DataProviderManager.getInstance().getDataProvider(mTransferDetail);
            // Progress is notified only when a socket is connected and start returns true; it
            // receives the full stored detail, not the filtered copy.
            if (ConstantInfo.INSTANCE.getBaseSocketManager().isConnect() &&
                ConstantInfo.INSTANCE.getBaseSocketManager().start(request, data)) {
                TransferProgressHelp.getInstance().onTransferStartAgain(context, request, detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A FileSendInfo is kept while progress < end - start: with start 0 and end 100, progress 60
     * is kept and progress 100 is dropped. A TextSendInfo is kept only when its progress is 0.
     * Types left with no items are omitted. Returns null for null or empty input and on any
     * exception.
     */
    private <T extends BaseSendInfo> HashMap<TransferType, List<T>> getSendAgainMap(Map<TransferType, List<T>> mFileMap) {
        try {
            if (null == mFileMap || mFileMap.size() == 0) {
                return null;
            }

            HashMap<TransferType, List<T>> mSendMap = new HashMap<>(10);
            //查询出需要重新传输的map
            Set<TransferType> set = mFileMap.keySet();
            for (TransferType type : set) {
                List<T> list = mFileMap.get(type);
                List<T> sendAgainList = new LinkedList<T>();
                if (null != list) {
                    for (T info : list) {
                        if (info instanceof FileSendInfo) {
                            FileSendInfo fileInfo = (FileSendInfo) info;
                            if (fileInfo.progress < fileInfo.end - fileInfo.start) {
                                sendAgainList.add(info);
                            }
                        } else if (info instanceof TextSendInfo) {
                            TextSendInfo textInfo = (TextSendInfo) info;
                            if (textInfo.progress == 0) {
                                sendAgainList.add(info);
                            }
                        }
                    }
                    if (!sendAgainList.isEmpty()) {
                        mSendMap.put(type, sendAgainList);
                    }
                }
            }
            return mSendMap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stays NONE until onTransferAgainCheck runs, and returns to NONE after
     * resetTransferAgainState.
     */
    public enum TransferAgain {
        NONE,//未确定是否可以传输
        NO,//不可以传输
        YES//可以传输
    }

    private TransferAgain mCanTransferAgain = TransferAgain.NONE;

    public TransferAgain getTransferAgainState() {
        return mCanTransferAgain;
    }

    public void resetTransferAgainState() {
        KLog.d("TRANS_TRANSFER", " resetTransferAgainState");
        mCanTransferAgain = TransferAgain.NONE;
    }

    /**
     * Sets YES only when this device is not the new phone, the peer reports newPhone with a
     * positive lastTransfer equal to the id of the first stored request, and LastRole reports an
     * old-phone send; for example, lastTransfer 5 with stored id 5 gives YES. Every other case
     * sets NO.
     */
    public void onTransferAgainCheck(Context context, DeviceInfo info) {
        boolean canTransferAgain = false;
        if (!ConstantInfo.INSTANCE.isNewPhone() && info.newPhone && info.lastTransfer > 0) {
            List<TransferInfoRequest> list = TransferDatabase.getDb(context).transferInfoRequestDao().getAll();
            if (!list.isEmpty()) {
                TransferInfoRequest request = list.get(0);
                if (request.id == info.lastTransfer && new LastRole(context).lastOldPhoneSend()) {
                    canTransferAgain = true;
                }
            }
        }
        if (canTransferAgain) {
            mCanTransferAgain = TransferAgain.YES;
        } else {
            mCanTransferAgain = TransferAgain.NO;
        }
        KLog.d("TRANS_TRANSFER", "transferAgainState=" + mCanTransferAgain);
    }
}
