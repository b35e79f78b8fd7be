package cydalin.data.transfer.management;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import cydalin.android.data.management.calendar.CalendarEvent;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.base.data.management.TransferType;
import cydalin.common.utils.UIUtils;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.bean.TextSendInfo;
import cydalin.data.transfer.management.bean.TransferInfoRequest;
import cydalin.data.transfer.management.data.BigContentHelp;
import cydalin.data.transfer.management.data.TransferDatabase;
import cydalin.data.transfer.management.data.TransferDetail;
import cydalin.data.transfer.management.record.FilePathBean;
import cydalin.data.transfer.management.record.RecordDatabase;
import cydalin.data.transfer.management.record.TransferRecordBean;

/**
 * One phone of a transfer test, loaded in its own PeerClassLoader; the test drives it by
 * reflection, so its methods take and give only JDK and Android types.
 */
public class TransferEnd {
    private final PeerApplication mApp;
    private final List<String> mStates = Collections.synchronizedList(new ArrayList<>());

    public TransferEnd(Context base, String name, boolean newPhone) {
        mApp = new PeerApplication(base, name);
        UIUtils.application = mApp;
        BigContentHelp.getInstance().init(mApp);
        // The new phone shows the QR code and runs the socket server.
        ConstantInfo.INSTANCE.setNewPhone(newPhone);
        ConstantInfo.INSTANCE.setShowCode(newPhone);
        TransferManager.INSTANCE.addTransferStateListener(state -> mStates.add(state.name()));
    }

    /**
     * New phone: its Wi-Fi group is up, the socket server waits.
     */
    public void openGroup() throws InterruptedException {
        // An earlier phone's closed server socket is let go only when its accept thread wakes.
        long deadline = System.currentTimeMillis() + 30000;
        while (!portFree() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        TransferManager.INSTANCE.onWifiGroupCreated(mApp);
    }

    private static boolean portFree() {
        try (ServerSocket probe = new ServerSocket(SocketServerHelp.PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Old phone: connects to the group owner (no QR code scanned here, so the default address).
     */
    public void connect() {
        TransferManager.INSTANCE.onTryConnect(mApp);
    }

    public List<String> states() {
        synchronized (mStates) {
            return new ArrayList<>(mStates);
        }
    }

    /**
     * Old phone: sends the files (declared missingBytes longer than they are, to hold the transfer
     * mid-file) and, if asked, two contacts and a calendar event, as the selection screen does.
     */
    public void send(List<String> paths, List<String> types, long missingBytes, boolean withContactsAndEvent) {
        TransferInfoRequest request = new TransferInfoRequest();
        request.id = System.currentTimeMillis();
        request.list = new ArrayList<>();
        TransferDetail detail = new TransferDetail();
        for (int i = 0; i < paths.size(); i++) {
            addFile(request, detail, paths.get(i), types.get(i), missingBytes);
        }
        if (withContactsAndEvent) {
            List<ITarget.TRawContact> contacts = new ArrayList<>();
            contacts.add(contact("Ada", "Lovelace", "+44 20 7946 0001"));
            contacts.add(contact("Alan", "Turing", "+44 20 7946 0002"));
            addText(request, detail, TransferType.Contact, contacts.size(), new Gson().toJson(contacts));
            CalendarEvent event = new CalendarEvent();
            event.title = "Moving day";
            event.calendarName = "MobileTrans";
            event.dtstart = "1767261600000";
            event.dtend = "1767265200000";
            event.allDay = "0";
            event.timeZone = "UTC";
            addText(request, detail, TransferType.Calendar, 1, new Gson().toJson(Collections.singletonList(event)));
        }
        TransferStartHelp.getInstance().startTransfer(mApp, request, detail);
    }

    /**
     * One file of the request, declared missingBytes longer than it is (to hold the transfer on it).
     */
    protected static void addFile(TransferInfoRequest request, TransferDetail detail, String path, String typeName, long missingBytes) {
        TransferType type = TransferType.getType(typeName);
        List<FileSendInfo> list = detail.mFileMap.computeIfAbsent(type, t -> new ArrayList<>());
        FileSendInfo info = new FileSendInfo();
        info.type = type.type;
        info.id = list.size() + 1;
        info.path = path;
        info.length = new File(info.path).length() + missingBytes;
        info.end = info.length;
        list.add(info);
        addTypeInfo(request, type, 1, info.length);
    }

    private static void addTypeInfo(TransferInfoRequest request, TransferType type, int count, long length) {
        TransferInfoRequest.TypeInfo typeInfo = null;
        for (TransferInfoRequest.TypeInfo t : request.list) {
            if (t.type.equals(type.type)) {
                typeInfo = t;
            }
        }
        if (typeInfo == null) {
            typeInfo = new TransferInfoRequest.TypeInfo();
            typeInfo.type = type.type;
            request.list.add(typeInfo);
        }
        typeInfo.count += count;
        typeInfo.length += length;
        request.length += length;
    }

    private static void addText(TransferInfoRequest request, TransferDetail detail, TransferType type, int count, String content) {
        TextSendInfo info = new TextSendInfo();
        info.type = type.type;
        info.count = count;
        info.content = content;
        info.length = content.length();
        detail.mTextMap.put(type, new ArrayList<>(Collections.singletonList(info)));
        addTypeInfo(request, type, count, info.length);
    }

    private static ITarget.TRawContact contact(String given, String family, String number) {
        ITarget.TRawContact contact = new ITarget.TRawContact();
        contact.names = new ITarget.TPersonName();
        contact.names.givenName = given;
        contact.names.familyName = family;
        contact.names.displayName = given + " " + family;
        ITarget.TypeItem phone = new ITarget.TypeItem();
        phone.type = "2";
        phone.value = number;
        contact.numbers = contact.addItem(contact.numbers, phone);
        return contact;
    }

    /**
     * Closes this phone's sockets and server.
     */
    public void close() {
        TransferManager.INSTANCE.onReset(mApp);
    }

    public void cancel() {
        TransferManager.INSTANCE.onTransferCancelManually();
    }

    /**
     * New phone: the link drops (its server and socket go away), as when the Wi-Fi group is lost.
     */
    public void dropLink() throws Exception {
        SocketServerManager.getInstance().disConnect();
        // A closed server socket is let go only when its accept thread wakes; till then the old
        // phone could still reconnect, as it cannot once the group is gone.
        Field help = SocketServerManager.class.getDeclaredField("mSocketServerHelp");
        Field pool = SocketServerHelp.class.getDeclaredField("mExecutorService");
        help.setAccessible(true);
        pool.setAccessible(true);
        ThreadPoolExecutor accept = (ThreadPoolExecutor) pool.get(help.get(SocketServerManager.getInstance()));
        while (accept.getActiveCount() > 0) {
            Thread.sleep(10);
        }
    }

    /**
     * What the done screen does: stores the finished transfer.
     */
    public void done() {
        TransferManager.INSTANCE.onTransferDone(mApp);
    }

    public String receiveFolder() {
        return FilePathHelp.ROOT_FOLDER;
    }

    /**
     * The stored transfer: request rows, then each detail row's files as "type path progress/length",
     * then the progress rows' item counts.
     */
    public List<String> storedTransfer() throws Exception {
        return offMainThread(this::readStoredTransfer);
    }

    private List<String> readStoredTransfer() {
        TransferDatabase db = TransferDatabase.getDb(mApp);
        List<String> lines = new ArrayList<>();
        lines.add("requests=" + db.transferInfoRequestDao().getAll().size());
        for (TransferDetail detail : db.transferDetailDao().getAll()) {
            for (Map.Entry<TransferType, List<FileSendInfo>> entry : detail.mFileMap.entrySet()) {
                for (FileSendInfo info : entry.getValue()) {
                    lines.add(entry.getKey().type + " " + new File(info.path).getName() + " " + info.progress + "/" + info.length);
                }
            }
        }
        lines.add("progress rows=" + db.transferProgressDao().getAll().size());
        return lines;
    }

    /**
     * The record of past transfers: each record as "parent type count/completeCount send|receive",
     * then each file row as "name success".
     */
    public List<String> records() throws Exception {
        return offMainThread(this::readRecords);
    }

    private List<String> readRecords() {
        RecordDatabase db = RecordDatabase.getInstance(mApp);
        List<String> lines = new ArrayList<>();
        for (TransferRecordBean record : db.getRecordDao().getAllRecord()) {
            lines.add((record.parent == 0 ? "all" : "type " + record.type) + " " + record.completeCount + "/" + record.count
                    + (record.isSend ? " sent" : " received"));
            for (FilePathBean file : db.getFilePathDao().getAllRecord(record.id)) {
                lines.add("  " + new File(file.path).getName() + (file.isSuccess ? " ok" : " failed"));
            }
        }
        return lines;
    }

    /**
     * Room refuses queries on the main thread, where the test runs.
     */
    private static List<String> offMainThread(Callable<List<String>> query) throws Exception {
        FutureTask<List<String>> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get();
    }
}
