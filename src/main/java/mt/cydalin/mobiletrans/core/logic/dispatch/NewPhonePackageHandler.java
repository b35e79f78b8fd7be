/*
 * Handles packages on the receiving side, which PackageDispatcherManager routes here while
 * ConstantInfo reports the local role as new phone. Each package is decoded by header type: it can
 * start or resume the transfer record, stream file chunks into a FileRandomReceiver, apply remote
 * device info, or import contacts and calendar events. Most paths report back through
 * onReceiverResponse, which updates local progress and sends a type 5 package with a
 * FileReceiveInfo as JSON. A type 3 file info must come before its type 1/2 chunks on the same
 * thread, because the open receiver is kept in a thread-local slot.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.collect.calendar.TransferCalendarManager;
import mt.cydalin.mobiletrans.core.collect.calendar.bean.CalendarEvent;
import mt.cydalin.mobiletrans.core.collect.contact.TransferContactManager;
import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget;
import mt.cydalin.mobiletrans.core.logic.bean.DeviceInfo;
import mt.cydalin.mobiletrans.core.logic.bean.FileReceiveInfo;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo;
import mt.cydalin.mobiletrans.core.logic.data.LastRole;
import mt.cydalin.mobiletrans.core.logic.data.TransferDataBaseHelp;
import mt.cydalin.mobiletrans.core.logic.data.TransferDatabase;
import mt.cydalin.mobiletrans.core.logic.data.TransferDetail;
import mt.cydalin.mobiletrans.core.logic.transfer.FilePathHelp;
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp;
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp;
import mt.cydalin.mobiletrans.core.net.iml.SocketClient;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackageHeader;

 class NewPhonePackageHandler implements FileRandomReceiver.OnProgressListener {
    private Context mContext;
    private Gson gson = new Gson();
    /**
     * Holds the receiver opened by the latest type 3 package. Only the thread that set it, or a
     * thread it starts later, can see it, so the data chunks for a file must be read on that same
     * thread.
     */
    private ThreadLocal<FileRandomReceiver> mReceiverThreadLocal =new InheritableThreadLocal<>();
    public NewPhonePackageHandler(Context context) {
        mContext = context;
    }

    public void onPackageReceive(VarLengthPackage varLengthPackage, SocketClient socketClient) {
        VarLengthPackageHeader header = varLengthPackage.getHeader();
        // Stays empty for the raw data types 1 and 2, which never read it.
        String stringBody = "";

        // types 1 and 2 carry raw file data, not a text body
        if (header.type == 1 || header.type == 2) {

        } else {
            // Decodes only the body bytes that follow the header, using the platform default
            // charset.
            stringBody = new String(varLengthPackage.getPackageData(),
                    header.getHeaderLength(), header.bodyLength);
        }
        // transfer info
        if (header.type == 4) {
            KLog.e("TAGTRANS_TRANSFER_TEST", "receive TYPE_TRANSFER_INFO ");
            TransferInfoRequest requestInfo = gson.fromJson(stringBody, TransferInfoRequest.class);
            KLog.e("catch_info_test--receiveTest:", requestInfo.toString());
            TransferInfoRequest preRequest = TransferDataBaseHelp.getInstance().
                    getTransferInfoRequest(mContext);

            // A stored request with the same id means this transfer was seen before. In that case
            // it resumes from the saved TransferDetail, and the stored request is not replaced.
            if (preRequest != null && preRequest.id == requestInfo.id) {
                KLog.e("NewPhonePackageHandler", "onPackageReceive: preRequest--断点续传");
                TransferDetail transferDetail = TransferDataBaseHelp.getInstance().
                        getTransferDetail(mContext);
                TransferProgressHelp.getInstance().onTransferStartAgain(mContext,
                        requestInfo, transferDetail);
            } else {
                KLog.e("NewPhonePackageHandler", "onPackageReceive: 正常发送");
                TransferProgressHelp.getInstance().onTransferStart(mContext,
                        requestInfo, null);

                // The database work runs off the reading thread. deleteAll runs before insert, so
                // the new request replaces any earlier stored one, and a later matching id takes
                // the resume path above.
                GlobalExecutorService.execute(() -> {
                    TransferDatabase database = TransferDatabase.getDb(mContext);
                    database.transferInfoRequestDao().deleteAll();
                    database.transferInfoRequestDao().insert(requestInfo);
                    new LastRole(mContext).save(true);
                });
            }
        }
        // file info
        else if (header.type == 3) {
            FileSendInfo fileInfo = gson.fromJson(stringBody, FileSendInfo.class);
            KLog.e("catch_info_test--sendTest:", fileInfo.toString());
            // A reason of 0 opens a receiver for the coming chunks. Any other reason is reported
            // back at once, with progress set to end minus start; for example, start 0 and end
            // 4096 report 4096.
            if (fileInfo.reason == 0) {
                // Any receiver still open on this thread is closed before a new one replaces it.
                FileRandomReceiver receiver = mReceiverThreadLocal.get();
                if (receiver != null) {
                    receiver.close();
                }

                File file = FilePathHelp.getAndCreateFile(fileInfo.path);
                if (file != null) {
                    // The path is rewritten to the local absolute path before the receiver keeps
                    // fileInfo, so its later progress reports carry the path on this device.
                    fileInfo.path = file.getAbsolutePath();
                    receiver = new FileRandomReceiver(file.getAbsolutePath(), fileInfo);
                    receiver.setOnProgressListener(this);
                    mReceiverThreadLocal .set(receiver);
                }


            } else {
                onProgress(fileInfo, fileInfo.end - fileInfo.start, fileInfo.reason, socketClient);
            }
        }
        // file data; type 2 is the last chunk
        else if (header.type == 1
                || header.type == 2) {
            // Chunks that arrive with no receiver on this thread are dropped without any response.
            FileRandomReceiver receiver =  mReceiverThreadLocal .get();
            if (receiver != null) {
                receiver.write(varLengthPackage, socketClient);
                if (header.type == 2) {
                    // Clearing the slot after the last chunk means the next type 3 package starts
                    // with nothing to close.
                    mReceiverThreadLocal .remove();
                }
            }
        }
        // device info
        else if (header.type == 11) {
            DeviceInfo deviceInfo = gson.fromJson(stringBody, DeviceInfo.class);
            KLog.e("TAGTRANS_TRANSFER_TEST", "remote device info =" + deviceInfo.toString());
            // A from value of 1 marks the remote device as Android. That flag is later passed to
            // the contact and calendar import.
            ConstantInfo.INSTANCE.setRemoteAndroid(deviceInfo.from == 1);
            ConstantInfo.INSTANCE.setRemoteAvailable(deviceInfo.available);
            KLog.e("switchStauts", "switchStauts:isTry " + deviceInfo.isTry);
            // Only when both flags are set does the local role switch away from new phone. Because
            // the dispatcher checks the role on every package, later packages then go to
            // OldPhonePackageHandler.
            if (deviceInfo.change && deviceInfo.newPhone) {
                ConstantInfo.INSTANCE.setNewPhone(false);
                TransferStartHelp.getInstance().onTransferAgainCheck(mContext, deviceInfo);
                ConstantInfo.INSTANCE.notifyChange();
            }
        }

        // text content (contacts, calendar)
        else if (header.type == 6) {
            TextSendInfo textSendInfo = gson.fromJson(stringBody, TextSendInfo.class);
            // A text type that matches neither contact nor calendar is parsed and then ignored,
            // with no response.
            if (textSendInfo.type.equals(TransferType.Contact.type)) {
                Type listType = new TypeToken<List<ITarget.TRawContact>>() {
                }.getType();
                Gson gson = new Gson();
                List<ITarget.TRawContact> contactList = gson.fromJson(textSendInfo.content, listType);
                // The text overload marks the item as complete. For example, a length of 2048
                // gives start 0, end 2048 and progress 2048.
                FileReceiveInfo info = getFileReceiveInfo(textSendInfo.id, textSendInfo.type,
                        textSendInfo.length, textSendInfo.reason);
                // For contacts the count comes from the sender, while the calendar branch counts
                // the parsed list itself.
                info.count = textSendInfo.count;

                // The response goes out before the import, which then runs on the executor. The
                // sender is therefore told the item is complete whatever the import later does.
                onReceiverResponse(info, socketClient);
                KLog.e("catch_info_test--TYPE_TEXT_INFO--", "Contact--onPackageReceive: " + info.toString());

                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        TransferContactManager.insertContact(mContext,
                                contactList, ConstantInfo.INSTANCE.getRemoteAndroid());
                    }
                });
            } else if (textSendInfo.type.equals(TransferType.Calendar.type)) {
                Type listType = new TypeToken<List<CalendarEvent>>() {
                }.getType();
                Gson gson = new Gson();
                List<CalendarEvent> calendarEventList = gson.fromJson(textSendInfo.content, listType);
                FileReceiveInfo info = getFileReceiveInfo(textSendInfo.id, textSendInfo.type,
                        textSendInfo.length, textSendInfo.reason);
                info.count = calendarEventList.size();

                onReceiverResponse(info, socketClient);
                KLog.e("catch_info_test--TYPE_TEXT_INFO--", "Calendar--onPackageReceive: " + info.toString());

                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        TransferCalendarManager.insertCalendar(mContext,
                                calendarEventList, ConstantInfo.INSTANCE.getRemoteAndroid());
                    }
                });
            }
        }
    }


    /**
     * Called by FileRandomReceiver as chunks are written, and directly for a file info with a
     * nonzero reason. It turns the sender's file info into a response and sends it.
     */
    @Override
    public void onProgress(FileSendInfo info, long progress,int reason, SocketClient socketClient) {
        FileReceiveInfo receiveInfo = getFileReceiveInfo(info, progress,reason);
        onReceiverResponse(receiveInfo, socketClient);
    }

    /**
     * Copies the id, type, length and range from the sender's info, so the sender can match the
     * response to the chunk range it sent.
     */
    private FileReceiveInfo getFileReceiveInfo(FileSendInfo fileInfo, long progress, int reason) {
        FileReceiveInfo receiveInfo = new FileReceiveInfo();
        receiveInfo.id = fileInfo.id;
        receiveInfo.type = fileInfo.type;
        receiveInfo.reason = reason;
        receiveInfo.length = fileInfo.length;
        receiveInfo.start = fileInfo.start;
        receiveInfo.end = fileInfo.end;
        receiveInfo.progress = progress;
        return receiveInfo;
    }

    /**
     * Local progress is updated before the send. OldPhonePackageHandler on the other device parses
     * this type 5 body back into a FileReceiveInfo.
     */
    public  void onReceiverResponse(FileReceiveInfo receiveInfo, SocketClient socketClient) {
        KLog.e("catch_info_test--onReceiverResponse--", receiveInfo.toString());
        TransferProgressHelp.getInstance().onTransferProgress(mContext, receiveInfo);
        // type 5: transfer receiver response
        socketClient.send(ProtocolFactory.getBasePackage(gson.toJson(receiveInfo), 5));
    }


    private FileReceiveInfo getFileReceiveInfo(int id, String type, long length, int reason) {
        FileReceiveInfo info = new FileReceiveInfo();
        info.id = id;
        info.type = type;
        info.reason = reason;
        info.length = length;
        info.start = 0;
        info.end = length;
        info.progress = length;
        return info;
    }

    /**
     * Asks the media scanner, by broadcast, to index the file at its file URI.
     */
    private static void updatePhotoMedia(File file,Context context){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    private static void updatePhotoMedia2(File file,Context context){
        MediaScannerConnection.scanFile(context,
                new String[]{file.toString()},
                new String[]{file.getName()},
                null);
    }

}
