/*
 * Handles packages arriving on the receiving side of a transfer, branching on the header type.
 * Type 4 starts or resumes a session, depending on whether the stored request has the same id.
 * Type 3 opens a FileRandomReceiver for one file, and types 1 and 2 feed it raw chunks, with type
 * 2 ending its use on this thread. Type 6 carries contacts or calendar events as JSON text, which
 * are acknowledged at once and inserted in the background, and type 11 records the remote device's
 * details. Every acknowledgement goes out as a type 5 package through onReceiverResponse, which
 * also updates local progress.
 */
package cydalin.data.transfer.management.dispatch;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import cydalin.android.data.management.calendar.CalendarEvent;
import cydalin.android.data.management.calendar.TransferCalendarManager;
import cydalin.android.data.management.contact.TransferContactManager;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;
import cydalin.common.utils.GlobalExecutorService;
import cydalin.data.transfer.management.ConstantInfo;
import cydalin.data.transfer.management.FilePathHelp;
import cydalin.data.transfer.management.ProtocolFactory;
import cydalin.data.transfer.management.SocketClient;
import cydalin.data.transfer.management.TransferProgressHelp;
import cydalin.data.transfer.management.TransferStartHelp;
import cydalin.data.transfer.management.VarLengthPackage;
import cydalin.data.transfer.management.VarLengthPackageHeader;
import cydalin.data.transfer.management.bean.DeviceInfo;
import cydalin.data.transfer.management.bean.FileReceiveInfo;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.bean.TextSendInfo;
import cydalin.data.transfer.management.bean.TransferInfoRequest;
import cydalin.data.transfer.management.data.LastRole;
import cydalin.data.transfer.management.data.TransferDataBaseHelp;
import cydalin.data.transfer.management.data.TransferDatabase;
import cydalin.data.transfer.management.data.TransferDetail;

class NewPhonePackageHandler implements FileRandomReceiver.OnProgressListener {
    private Context mContext;
    private Gson gson = new Gson();
    /**
     * The receiver is kept per thread, so a type 3 header and the data packages after it must
     * arrive on the same thread, or a child of it, to reach the same receiver; on any other thread
     * get() returns null and those chunks are not written.
     */
    private ThreadLocal<FileRandomReceiver> mReceiverThreadLocal = new InheritableThreadLocal<>();

    public NewPhonePackageHandler(Context context) {
        mContext = context;
    }

    public void onPackageReceive(VarLengthPackage vlp, SocketClient socketClient) {
        VarLengthPackageHeader header = vlp.getHeader();
        // Stays empty for types 1 and 2, whose body is raw file bytes; every other type decodes
        // the body bytes after the header with the platform default charset.
        String jsonData = "";
        //类型 1、2 为文件数据包，不含 JSON 内容
        if (header.type != 1 && header.type != 2) {
            jsonData = new String(vlp.getPackageData(), header.getHeaderLength(), header.bodyLength);
        }
        if (header.type == 4) {
            KLog.i("TRANS_TRANSFER", "receive TYPE_TRANSFER_INFO ");
            final TransferInfoRequest request = gson.fromJson(jsonData, TransferInfoRequest.class);
            KLog.i("MAIN_catch_info", "TYPE_TRANSFER_INFO receive:" + request.toString());

            TransferInfoRequest preRequest = TransferDataBaseHelp.getInstance().getTransferInfoRequest(mContext);

            // A stored request with the same id means a resumed session, so the saved
            // TransferDetail is read and handed to onTransferStartAgain; the stored request is
            // read on this thread before anything new is written.
            if (preRequest != null && preRequest.id == request.id) {
                KLog.e("NewPhonePackageHandler", "onPackageReceive: preRequest--断点续传");
                //断点续传
                TransferDetail transferDetail = TransferDataBaseHelp.getInstance().getTransferDetail(mContext);
                TransferProgressHelp.getInstance().onTransferStartAgain(mContext, request, transferDetail);
            } else {
                KLog.e("NewPhonePackageHandler", "onPackageReceive: 正常发送");
                TransferProgressHelp.getInstance().onTransferStart(mContext, request, null);
                //备份到本地
                GlobalExecutorService.execute(() -> {
                    TransferDatabase database = TransferDatabase.getDb(mContext);
                    database.transferInfoRequestDao().deleteAll();
                    database.transferInfoRequestDao().insert(request);
                    final LastRole lastRole = new LastRole(mContext);
                    lastRole.save(true);
                });
            }


        } else if (header.type == 3) {
            final FileSendInfo info = gson.fromJson(jsonData, FileSendInfo.class);
            KLog.e("catch_infosendTest:", info.toString());

            // A zero reason opens a new receiver; any other reason skips reception and is echoed
            // back at once with progress end minus start, so start 1000 and end 5000 report 4000.
            if (info.reason == 0) {
                // A receiver still held by this thread is closed before a new one takes its place.
                FileRandomReceiver receiver = mReceiverThreadLocal.get();
                if (receiver != null) {
                    receiver.close();
                }

                File saveFile = null;
                // Only a type equal to "whatsapp" in any letter case uses the separate path
                // helper; a null type goes to the general one.
                if (null != info.type && "whatsapp".equals(info.type.toLowerCase())){
                    saveFile = FilePathHelp.getAndCreateFileWA(info.path);
                }else {
                    saveFile = FilePathHelp.getAndCreateFile(info.type, info.path);
                }

                if (null != saveFile) {
                    // The local absolute path replaces the sender's path in info before the
                    // receiver, which keeps info, is built.
                    info.path = saveFile.getAbsolutePath();
                    receiver = new FileRandomReceiver(saveFile.getAbsolutePath(), info);
                    receiver.setOnProgressListener(this);
                    mReceiverThreadLocal.set(receiver);
                }
            } else {
                onProgress(info, info.end - info.start, info.reason, socketClient);
            }
        } else if (header.type == 1 || header.type == 2) {
            // Chunks with no receiver on this thread are ignored; type 2 is the last chunk, and
            // after writing it the thread-local entry is cleared so a later chunk cannot reach the
            // finished receiver.
            FileRandomReceiver receiver = mReceiverThreadLocal.get();
            if (receiver != null) {
                receiver.write(vlp, socketClient);
                if (header.type == 2) {
                    mReceiverThreadLocal.remove();
                }
            }
        } else if (header.type == 6) {
            TextSendInfo info = gson.fromJson(jsonData, TextSendInfo.class);
            // The whole list arrives in info.content; the acknowledgement is sent before the
            // insert, which runs on the executor. Types other than contact and calendar are not
            // acted on.
            if (info.type.equals(TransferType.Contact.type)) {
                Type type = new TypeToken<List<ITarget.TRawContact>>() {
                }.getType();
                final List<ITarget.TRawContact> contactList = new Gson().fromJson(info.content, type);
                FileReceiveInfo receiveInfo = getFileReceiveInfo(info.id, info.type, info.length, info.reason);
                // Contacts report the count sent by the other side, while calendar events below
                // report the size of the parsed list.
                receiveInfo.count = info.count;
                onReceiverResponse(receiveInfo, socketClient);
                KLog.e("catch_infoTYPE_TEXT_INFO--", "Contact--onPackageReceive: " + receiveInfo.toString());
                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        TransferContactManager.insertContact(mContext, contactList, ConstantInfo.INSTANCE.getRemoteAndroid());
                    }
                });
            } else if (info.type.equals(TransferType.Calendar.type)) {
                Type type = new TypeToken<List<CalendarEvent>>() {
                }.getType();
                final List<CalendarEvent> calendarList = new Gson().fromJson(info.content, type);
                FileReceiveInfo receiveInfo = getFileReceiveInfo(info.id, info.type, info.length, info.reason);
                receiveInfo.count = calendarList.size();
                onReceiverResponse(receiveInfo, socketClient);
                KLog.e("catch_infoTYPE_TEXT_INFO--", "Calendar--onPackageReceive: " + receiveInfo.toString());
                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        TransferCalendarManager.insertCalendar(mContext, calendarList, ConstantInfo.INSTANCE.getRemoteAndroid());
                    }
                });
            }
        } else if (header.type == 11) {
            final DeviceInfo info = gson.fromJson(jsonData, DeviceInfo.class);
            KLog.i("MAIN_TRANS_TRANSFER", "TYPE_DEVICE receive remote device info =" + info.toString());
            // A from value of 1 marks the remote as Android; an empty brand with from equal to 0
            // is labelled "iPhone".
            ConstantInfo.INSTANCE.setRemoteAndroid(info.from == 1);
            ConstantInfo.INSTANCE.setRemoteAvailable(info.available);
            if (info.phoneBrand.isEmpty() && info.from == 0) {
                ConstantInfo.INSTANCE.setDespatcher("iPhone");
            } else {
                ConstantInfo.INSTANCE.setDespatcher(info.phoneBrand);
            }
            KLog.e("switchStauts", "switchStauts:isTry " + info.isTry);
            // Only when both change and newPhone are set does this side stop being the new phone,
            // so PackageDispatcherManager sends later packages to the old-phone handler; the
            // re-check runs and listeners are notified after the role flips.
            if (info.change && info.newPhone) {
                ConstantInfo.INSTANCE.setNewPhone(false);
                TransferStartHelp.getInstance().onTransferAgainCheck(mContext, info);
                ConstantInfo.INSTANCE.notifyChange();
            }
        }
    }

    @Override
    public void onProgress(FileSendInfo info, long progress, int error, SocketClient socketClient) {
        FileReceiveInfo fileReceiveInfo = getFileReceiveInfo(info, progress, error);
        onReceiverResponse(fileReceiveInfo, socketClient);
    }

    /**
     * Copies the id, type, length and byte range of the chunk being acknowledged, while progress
     * and error come from the caller.
     */
    private FileReceiveInfo getFileReceiveInfo(FileSendInfo info, long progress, int error) {
        FileReceiveInfo receiver = new FileReceiveInfo();
        receiver.id = info.id;
        receiver.type = info.type;
        receiver.reason = error;
        receiver.length = info.length;
        receiver.start = info.start;
        receiver.end = info.end;
        receiver.progress = progress;
        return receiver;
    }

    /**
     * Local progress is updated first, then the same info is sent as JSON in a type 5 package,
     * which the old-phone handler reads as the receiver's progress.
     */
    public void onReceiverResponse(FileReceiveInfo receiver, SocketClient socketClient) {
        KLog.e("catch_infoonReceiverResponse--", receiver.toString());
        TransferProgressHelp.getInstance().onTransferProgress(mContext, receiver);
        socketClient.send(ProtocolFactory.getBasePackage(gson.toJson(receiver), 5));
    }

    /**
     * Text payloads arrive whole, so the range spans the full length: length 2048 reports start 0,
     * end 2048 and progress 2048.
     */
    private FileReceiveInfo getFileReceiveInfo(int id, String type, long length, int error) {
        FileReceiveInfo receiver = new FileReceiveInfo();
        receiver.id = id;
        receiver.type = type;
        receiver.reason = error;
        receiver.length = length;
        receiver.start = 0;
        receiver.end = length;
        receiver.progress = length;
        return receiver;
    }

    private static void updatePhotoMedia(File file, Context context) {
        // Asks the system media scanner to index one file through a broadcast with its file URI.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    private static void updatePhotoMedia2(File file, Context context) {
        // Asks for the same scan through MediaScannerConnection, with no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, new String[]{file.getName()}, null);
    }
}
