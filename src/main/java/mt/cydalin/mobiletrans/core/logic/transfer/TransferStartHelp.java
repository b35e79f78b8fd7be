/*
 * Starts a fresh transfer or resumes an unfinished one, and decides whether resuming is offered.
 * startTransfer copies the detail, then on the executor sets up progress tracking, persists the
 * request, detail and role, and starts the socket manager with a data provider. startTransferAgain
 * rebuilds the detail from the database, keeping only unfinished items, and starts the socket
 * manager before restoring progress. onTransferAgainCheck compares the peer's report with the
 * stored request and records the answer that getTransferAgainState returns.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.logic.bean.BaseSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.DeviceInfo;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo;
import mt.cydalin.mobiletrans.core.logic.data.LastRole;
import mt.cydalin.mobiletrans.core.logic.data.TransferDataBaseHelp;
import mt.cydalin.mobiletrans.core.logic.data.TransferDatabase;
import mt.cydalin.mobiletrans.core.logic.data.TransferDetail;

public class TransferStartHelp {

    /**
     * NONE until onTransferAgainCheck runs or after resetTransferAgainState; YES or NO after a
     * check.
     */
    public enum TransferAgain {
        NONE, NO, YES
    }

    private TransferAgain mCanTransferAgain = TransferAgain.NONE;

    private static TransferStartHelp mTransferHelp = new TransferStartHelp();

    private TransferDetail mTransferDetail = new TransferDetail();

    public static TransferStartHelp getInstance() {
        return mTransferHelp;
    }

    /**
     * Each type's list is copied into a new LinkedList, so the caller's lists can change without
     * affecting what is sent. The items themselves are shared.
     */
    public void startTransfer(final Context context, final TransferInfoRequest transferInfoRequest, final TransferDetail transferDetail) {
        mTransferDetail.mFileMap.clear();
        mTransferDetail.mTextMap.clear();
        for (TransferType type : transferDetail.mFileMap.keySet()) {
            List<FileSendInfo> list = transferDetail.mFileMap.get(type);
            LinkedList<FileSendInfo> copyList = new LinkedList<>(list);
            mTransferDetail.mFileMap.put(type, copyList);
        }
        for (TransferType type : transferDetail.mTextMap.keySet()) {
            List<TextSendInfo> list = transferDetail.mTextMap.get(type);
            LinkedList<TextSendInfo> copyList = new LinkedList<>(list);
            mTransferDetail.mTextMap.put(type, copyList);
        }

        // Starts only on a connected socket manager that is not already sending; otherwise the
        // call does nothing beyond the copy.
        if (ConstantInfo.INSTANCE.getBaseSocketManager().isConnect() && !ConstantInfo.INSTANCE.getBaseSocketManager().isStart()) {
            GlobalExecutorService.execute(() -> {
                // Progress tracking is set up before the socket manager starts, so reports that
                // arrive early are counted against ready items instead of being cached.
                // TransferProgressHelp keeps references to the copied lists.
                TransferProgressHelp.getInstance().onTransferStart(context, transferInfoRequest, mTransferDetail);
                KLog.d("transfer start save cur transfer info");
                TransferDatabase.getDb(context).transferInfoRequestDao().deleteAll();
                TransferDatabase.getDb(context).transferDetailDao().deleteAll();
                // The database gets the caller's detail, while progress tracking and the data
                // provider use the copy.
                TransferDatabase.getDb(context).transferDetailDao().insert(transferDetail);
                TransferDatabase.getDb(context).transferInfoRequestDao().insert(transferInfoRequest);
                new LastRole(context).save(false);
                KLog.d("save detail size = " + mTransferDetail.mFileMap.size());
                DataProvider dataProvider = DataProviderManager.getInstance().getDataProvider(mTransferDetail);
                ConstantInfo.INSTANCE.getBaseSocketManager().start(transferInfoRequest, dataProvider);
            });
        }
    }

    /**
     * The request and detail both come from the rows that startTransfer saved. Progress is
     * restored only when start accepts the request, so a manager that is already running keeps its
     * own session. Progress tracking gets the full stored detail, while the provider sees only the
     * unfinished items.
     */
    public void startTransferAgain(final Context context) {
        try {
            TransferInfoRequest transferInfoRequest = TransferDataBaseHelp.getInstance().getTransferInfoRequest(context);
            TransferDetail transferDetail = TransferDataBaseHelp.getInstance().getTransferDetail(context);

            mTransferDetail.mFileMap.clear();
            if (transferDetail != null && !transferDetail.mFileMap.isEmpty()) {
                mTransferDetail.mFileMap.putAll(getSendAgainMap(transferDetail.mFileMap));
            }
            mTransferDetail.mTextMap.clear();
            if (transferDetail != null && !transferDetail.mTextMap.isEmpty()) {
                mTransferDetail.mTextMap.putAll(getSendAgainMap(transferDetail.mTextMap));
            }

            DataProvider dataProvider = DataProviderManager.getInstance().getDataProvider(mTransferDetail);
            if (ConstantInfo.INSTANCE.getBaseSocketManager().isConnect()) {
                if (ConstantInfo.INSTANCE.getBaseSocketManager().start(transferInfoRequest, dataProvider)) {
                    TransferProgressHelp.getInstance().onTransferStartAgain(context, transferInfoRequest, transferDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps, for each type, the records still to send: files whose progress is below end minus
     * start, and texts with progress 0. Example: a file with range 0 to 500 is kept at progress
     * 300 and dropped at progress 500. Types left with nothing are omitted. Null or empty input,
     * or an exception, gives null.
     */
    private <T extends BaseSendInfo> HashMap<TransferType, List<T>> getSendAgainMap(Map<TransferType, List<T>> map) {
        try {
            if (map == null || map.size() == 0) {
                return null;
            }
            HashMap<TransferType, List<T>> hashMap = new HashMap<>(10);
            for (TransferType type : map.keySet()) {
                List<T> list = map.get(type);
                if (list != null) {
                    List<T> sendAgainList = new LinkedList<>();
                    for (BaseSendInfo info : list) {
                        if (info instanceof FileSendInfo) {
                            if (((FileSendInfo) info).progress < ((FileSendInfo) info).end - ((FileSendInfo) info).start) {
                                sendAgainList.add((T) info);
                            }
                        } else if (info instanceof TextSendInfo) {
                            if (((TextSendInfo) info).progress == 0) {
                                sendAgainList.add((T) info);
                            }
                        }
                    }
                    if (!sendAgainList.isEmpty()) {
                        hashMap.put(type, sendAgainList);
                    }
                }
            }
            return hashMap;
        } catch (Exception e) {
        }
        return null;
    }

    public TransferAgain getTransferAgainState() {
        return mCanTransferAgain;
    }

    public void resetTransferAgainState() {
        KLog.d("TAGTRANS_TRANSFER_TEST", " resetTransferAgainState");
        mCanTransferAgain = TransferAgain.NONE;
    }

    public void onTransferAgainCheck(Context context, DeviceInfo deviceInfo) {
        boolean canTransferAgain = false;
        // Resuming is offered only when all of these hold: this device is not the new phone; the
        // peer is the new phone and reports a positive lastTransfer; the first stored request has
        // that id; and the stored role says this device was not the new phone last time. Any other
        // case gives NO.
        if (!ConstantInfo.INSTANCE.isNewPhone() && deviceInfo.newPhone && deviceInfo.lastTransfer > 0) {
            List<TransferInfoRequest> list = TransferDatabase.getDb(context).transferInfoRequestDao().getAll();
            if (!list.isEmpty()) {
                if (list.get(0).id == deviceInfo.lastTransfer) {
                    if (!new LastRole(context).lastNewPhone()) {
                        canTransferAgain = true;
                    }
                }
            }
        }

        if (canTransferAgain) {
            mCanTransferAgain = TransferAgain.YES;
        } else {
            mCanTransferAgain = TransferAgain.NO;
        }
        KLog.d("TAGTRANS_TRANSFER_TEST", "mCanTransferAgain=" + mCanTransferAgain);
    }
}
