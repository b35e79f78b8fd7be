// Stand-in for the absent native iCloud bridge: the account is a local folder named by the setting mobiletrans.icloud.dir, answers go to CloudManager's callbacks.
package com.cydalin.icloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cydalin.icloud.data.management.CloudManager;
import cydalin.icloud.data.management.ICloudType;

/**
 * The account folder holds account.properties (appleId, password and, for a two-factor account,
 * code), WebSyncData.db (tables contactinfo, contactgroups, calendarinfo, Alarminfo, photos) and
 * the media files under WebSyncMedia/MobileTrans/, named by photos.file_name. After a login the
 * first info request syncs WebSyncData.db into the download path, a media download copies the
 * files; both answer on one worker thread, as the service does.
 */
public class ICloudJni {

    public static final String DIR_PROPERTY = "mobiletrans.icloud.dir";

    // login results as IcloudFragment reads them
    private static final int OK = 0;
    private static final int INCORRECT_PASSWORD = 700;
    private static final int NOT_AVAILABLE = 701;
    private static final int LOGIN_FAILED = 704;
    private static final int TWO_FACTOR = -5;

    private static final String DB = "WebSyncData.db";
    private static final String MEDIA = "WebSyncMedia/MobileTrans";

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "icloud");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean mCallBack;
    private volatile boolean mCancelled;
    private String mDownloadPath = "";
    private volatile File mAccount;
    private volatile File mSync;
    private volatile boolean mSynced;

    public void SetCallBackFunc() {
        mCallBack = true;
    }

    public void SetDownloadPath(String path) {
        mDownloadPath = path;
    }

    /**
     * Called as CloudManager.login passes it on: Apple ID, password, the two-factor code ("" on the
     * first step).
     */
    public int iCloudWebLogin(String appleId, String password, String verifyCode, int flag) {
        mAccount = null;
        String dir = System.getProperty(DIR_PROPERTY);
        Properties account = new Properties();
        if (dir == null) {
            return NOT_AVAILABLE;
        }
        try (InputStream in = new FileInputStream(new File(dir, "account.properties"))) {
            account.load(in);
        } catch (IOException e) {
            return NOT_AVAILABLE;
        }
        if (!appleId.equals(account.getProperty("appleId")) || !password.equals(account.getProperty("password"))) {
            return INCORRECT_PASSWORD;
        }
        String code = account.getProperty("code", "");
        if (!code.isEmpty() && !code.equals(verifyCode)) {
            return verifyCode.isEmpty() ? TWO_FACTOR : LOGIN_FAILED;
        }
        mAccount = new File(dir);
        mSync = new File(mDownloadPath, appleId + "/sync/");
        mSynced = false;
        mCancelled = false;
        return OK;
    }

    public int cancelAll() {
        mCancelled = true;
        return 0;
    }

    public int requestInfoForType(ICloudType type) {
        if (mAccount == null) {
            return NOT_AVAILABLE;
        }
        mWorker.execute(() -> {
            long[] info = {0, 0};
            int result = 0;
            try {
                if (!mSynced) {
                    copy(new File(mAccount, DB), new File(mSync, DB));
                    mSynced = true;
                }
                info = count(type);
            } catch (Exception e) {
                result = 1;
            }
            if (mCallBack) {
                CloudManager.getInstance().onTypeInfoUpdate(type.type, (int) info[0], info[1], result);
            }
        });
        return 0;
    }

    public int downloadDataForType(ICloudType type) {
        if (mAccount == null) {
            return NOT_AVAILABLE;
        }
        mWorker.execute(() -> {
            int result = 0;
            try {
                if (type == ICloudType.Contact || type == ICloudType.Calendar) {
                    // the rows came with WebSyncData.db
                    long[] info = count(type);
                    progress(type, (int) info[0], info[1]);
                } else {
                    result = downloadMedia(type);
                }
            } catch (Exception e) {
                result = 1;
            }
            if (mCancelled) {
                result = 1;
            }
            if (mCallBack) {
                CloudManager.getInstance().onDownloadEnd(type.type, result);
            }
        });
        return 0;
    }

    private int downloadMedia(ICloudType type) throws IOException {
        int done = 0;
        int total = 0;
        long size = 0;
        try (SQLiteDatabase db = open(); Cursor cursor = db.rawQuery("select file_name from photos" + where(type), null)) {
            while (cursor.moveToNext() && !mCancelled) {
                total++;
                File file = new File(mAccount, MEDIA + "/" + cursor.getString(0));
                if (file.isFile()) {
                    copy(file, new File(mSync, MEDIA + "/" + file.getName()));
                    done++;
                    size += file.length();
                    progress(type, done, size);
                }
            }
        }
        return done == total ? 0 : 1;
    }

    private void progress(ICloudType type, int count, long size) {
        if (mCallBack) {
            CloudManager.getInstance().onDownloadProgressUpdate(type.type, count, size);
        }
    }

    /**
     * Items and bytes of a type in the synced WebSyncData.db: media by photos.file_size, contacts
     * and events by the length of their values.
     */
    private long[] count(ICloudType type) {
        long[] info = {0, 0};
        try (SQLiteDatabase db = open()) {
            if (type == ICloudType.Contact || type == ICloudType.Calendar) {
                try (Cursor cursor = db.rawQuery("select * from " + (type == ICloudType.Contact ? "contactinfo" : "calendarinfo"), null)) {
                    while (cursor.moveToNext()) {
                        info[0]++;
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            String value = cursor.getString(i);
                            info[1] += value == null ? 0 : value.length();
                        }
                    }
                }
            } else {
                try (Cursor cursor = db.rawQuery("select count(*), total(file_size) from photos" + where(type), null)) {
                    cursor.moveToNext();
                    info[0] = cursor.getLong(0);
                    info[1] = cursor.getLong(1);
                }
            }
        }
        return info;
    }

    private static String where(ICloudType type) {
        return type == ICloudType.Image ? " where is_video is not '1'" : type == ICloudType.Video ? " where is_video = '1'" : "";
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(new File(mSync, DB).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
