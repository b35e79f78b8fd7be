/*
 * Drives cloud transfers through the ICloudJni bridge and keeps the per-type progress that
 * listeners read. init sets up the bridge, login picks the account, and requestAllInfo asks for
 * per-type information. The on* methods look up the TypeItem in mTypeList by type code, update it
 * and hand the whole list to the registered OnChangeCallback. prepareSelect drops types whose info
 * did not succeed, prepareDownload drops types the user left unselected and totals the rest into
 * mAllItem, and startDownload requests each remaining type from the bridge. mAppId, set by login,
 * names the account folder that every path getter builds on.
 */
package cydalin.icloud.data.management;

import android.os.Environment;

import com.cydalin.icloud.ICloudJni;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import cydalin.base.data.management.OnChangeCallback;
import cydalin.base.data.management.ProgressState;
import cydalin.base.data.management.SelectItem;
import cydalin.base.data.management.TypeItem;
import cydalin.common.klog.KLog;

public class CloudManager {

    private static CloudManager mInstance;

    /**
     * Lazily creates the single shared instance; synchronized so that two concurrent first calls
     * cannot create two managers.
     */
    public static synchronized CloudManager getInstance() {
        if (mInstance == null) {
            mInstance = new CloudManager();
        }
        return mInstance;
    }

    private ICloudJni  mJni = new ICloudJni();
    /**
     * Base folder in shared storage (/sdcard/MobileTrans/icloud/ on a phone); every per-account
     * path below is this plus mAppId.
     */
    private String     mPath = Environment.getExternalStorageDirectory().getPath() + "/MobileTrans/icloud/";
    private OnChangeCallback mOnChangeCallback;

    /**
     * Types still in play for the session; resetList refills it, and prepareSelect and
     * prepareDownload only ever shrink it.
     */
    private List<TypeItem> mTypeList = new LinkedList<>();
    /**
     * Aggregate over mTypeList; its type 0 matches no ICloudType code, and it is never in the
     * list, so getTypeItem never returns it.
     */
    private TypeItem mAllItem = new TypeItem(0);

    /**
     * Registers the bridge callback and gives the bridge mPath as its download folder; the result
     * is always true.
     */
    public boolean init() {
        mJni.SetCallBackFunc();
        mJni.SetDownloadPath(mPath);

        return true;
    }


    /**
     * Account folder name under mPath; until login overwrites it, every path getter points at this
     * initial folder.
     */
    private String mAppId = "demo.account@mail.example";
    /**
     * For appid X the result is mPath + "X/sync/WebSyncData.db"; the other getters differ only in
     * their suffix.
     */
    public String getBdPath() {
        return mPath + mAppId + "/sync/WebSyncData.db";
    }
    /**
     * Photos and videos share one folder, since getVideoPath returns exactly this path.
     */
    public String getPhotoPath(){
        return mPath + mAppId + "/sync/WebSyncMedia/MobileTrans";
    }

    public String getSyncPath(){
        return mPath + mAppId + "/sync/";
    }

    public String getSysPath(){
        return mPath + mAppId + "/sys/";
    }

    public String getVideoPath(){
        return mPath + mAppId + "/sync/WebSyncMedia/MobileTrans";
    }
    /**
     * appid is stored before the bridge call, so the paths switch to the new account even if login
     * fails; the bridge's result code is logged and returned unchanged.
     */
    public int login(String appid, String account, String password) {
        mAppId = appid;
        int result = mJni.iCloudWebLogin(appid, account, password, 0);
        KLog.e("cloud_log", " login=" + result);
        return result;
    }

    /**
     * Returns 0 regardless of what cancelAll does.
     */
    public int cancel() {
        mJni.cancelAll();
        return 0;
    }

    /*** type and info **/

    public void requestAllInfo() {
        // The list is rebuilt before the requests so their results land in fresh items. Only
        // Contact, Calendar and Media are requested, and getType(x.type) maps each constant back
        // to itself.
        resetList();
        mJni.requestInfoForType(ICloudType.getType(ICloudType.Contact.type));
        mJni.requestInfoForType(ICloudType.getType(ICloudType.Calendar.type));
        mJni.requestInfoForType(ICloudType.getType(ICloudType.Media.type));
    }

    /**
     * Replaces all items with new Contact, Media and Calendar entries, dropping earlier counts and
     * states; Image and Video get no items of their own.
     */
    public void resetList() {
        mTypeList.clear();
        mTypeList.add(new TypeItem(ICloudType.Contact.type));
        mTypeList.add(new TypeItem(ICloudType.Media.type));
        mTypeList.add(new TypeItem(ICloudType.Calendar.type));
    }

    public TypeItem getAllItem() {
        return mAllItem;
    }

    /**
     * Linear search for the first item with that code; it gives null when the type was removed or
     * never added, and every callback checks for that null.
     */
    public TypeItem getTypeItem(int type) {
        TypeItem item = null;
        for (TypeItem t : mTypeList) {
            if (t.type == type) {
                item = t;
                break;
            }
        }
        return item;
    }

    /**
     * Returns the live list rather than a copy, so callers see every later change.
     */
    public List<TypeItem> getTypeList() {
        return mTypeList;
    }

    /**
     * Removing through the iterator avoids the ConcurrentModificationException that a remove
     * inside a for-each loop would throw; for example, Contact Success, Media Fail and Calendar
     * Start leave only Contact.
     */
    public void prepareSelect() {
        try {
            Iterator<TypeItem> iterator = mTypeList.iterator();
            while (iterator.hasNext()) {
                TypeItem item = iterator.next();
                if (item.state != ProgressState.Success) {
                    iterator.remove();
                }
            }
            KLog.d(mTypeList.toString());
        }catch (Exception ex){

        }
    }

    /**
     * Removes each TypeItem whose SelectItem is unselected, then resets mAllItem and refills it
     * from the items left, setting each to Start. For example, keeping Contact with 100 items and
     * 2 MB plus Calendar with 20 items and 1 MB gives a count of 120 and a size of 3 MB.
     */
    public void prepareDownload(List<SelectItem> selectList) {
        try {
            for (SelectItem si : selectList) {
                if (!si.getSelected()) {
                    if (si.value instanceof TypeItem) {
                        TypeItem ti = (TypeItem) si.value;
                        mTypeList.remove(ti);
                    }
                }
            }
            mAllItem.reset();
            for (TypeItem item : mTypeList) {
                item.state = ProgressState.Start;
                mAllItem.count += item.count;
                mAllItem.size += item.size;
            }
            KLog.d(mTypeList.toString());
            KLog.d("allItem = " + mAllItem.toString());
        }catch (Exception ex){

        }
    }

    /**
     * Image and Video are held back and merged: when both are present a single Media request
     * covers them, and when only one is present it is requested alone; every other type, Media
     * included, is requested directly in list order.
     */
    public void startDownload() {
        try {
            boolean havaVideo = false;
            boolean havaImage = false;
            for (TypeItem item : mTypeList) {
                item.state = ProgressState.Start;
                ICloudType t = ICloudType.getType(item.type);
                if (t == ICloudType.Video) {
                    havaVideo = true;

                } else if (t == ICloudType.Image) {
                    havaImage = true;
                } else {
                    mJni.downloadDataForType(t);
                }
            }
            if (havaVideo && havaImage) {
                mJni.downloadDataForType(ICloudType.Media);
            } else {
                if (havaImage) {
                    mJni.downloadDataForType(ICloudType.Image);
                } else if (havaVideo) {
                    mJni.downloadDataForType(ICloudType.Video);
                }
            }
            KLog.d("startDownload = " + mTypeList.toString());
        }catch (Exception ex){

        }
    }

    /**
     * Keeps a single listener and replaces any earlier one.
     */
    public void setOnChangeCallBack(OnChangeCallback onChangeCallback) {
        mOnChangeCallback = onChangeCallback;
    }

    /**
     * Clears only when the given listener is the registered one (reference comparison), so
     * removing a stale listener cannot drop a newer one.
     */
    public void removeOnChangeCallBack(OnChangeCallback onChangeCallback) {
        if (mOnChangeCallback == onChangeCallback) {
            mOnChangeCallback = null;
        }
    }

    /**
     * Updates count and size without changing state, and notifies listeners even when the type is
     * not in the list.
     */
    public void onTypeInfoProgress(int type, int count, long size) {
        try {
            TypeItem item = getTypeItem(type);
            if (item != null) {
                item.count = count;
                item.size = size;
            }
            if (mOnChangeCallback != null) {
                mOnChangeCallback.onChange(mTypeList);
            }
            KLog.d("onTypeInfoUpdate = " + mTypeList.toString());
        }catch (Exception ex){

        }
    }

    /**
     * Works like onTypeInfoProgress but also records the outcome: result 0 marks Success and any
     * other value marks Fail.
     */
    public void onTypeInfoUpdate(int type, int count, long size, int result) {
        try {
            TypeItem item = getTypeItem(type);
            if (item != null) {
                item.count = count;
                item.size = size;
                if (result != 0) {
                    item.state = ProgressState.Fail;
                } else {
                    item.state = ProgressState.Success;
                }
            }
            if (mOnChangeCallback != null) {
                mOnChangeCallback.onChange(mTypeList);
            }
            KLog.d("onTypeInfoUpdate = " + mTypeList.toString());
        }catch (Exception ex){

        }
    }

    /**
     * Sets only the state and keeps the counts from earlier updates; prepareSelect later keeps
     * only the items marked Success.
     */
    public void onTypeInfoEnd(int type, int result) {
        TypeItem item = getTypeItem(type);
        if (item != null) {
            if (result != 0) {
                item.state = ProgressState.Fail;
            }
            else {
                item.state = ProgressState.Success;
            }
        }

        if (mOnChangeCallback != null) {
            mOnChangeCallback.onChange(mTypeList);
        }
    }


    /**
     * finish_num and finish_size replace the item's completed totals rather than adding to them,
     * so they are treated as running totals; the aggregate is recomputed before listeners are
     * notified.
     */
    public void onDownloadProgressUpdate(int type, int finish_num, long finish_size) {
        try {
            TypeItem item = getTypeItem(type);
            if (item != null) {
                item.completeCount = finish_num;
                item.completeSize = finish_size;
            }

            updateAllItem();
            if (mOnChangeCallback != null) {
                mOnChangeCallback.onChange(mTypeList);
            }
            KLog.d(mTypeList.toString());
            KLog.d("allItem = " + mAllItem.toString());
        }catch (Exception ex){

        }
    }

    /**
     * On success finishCount is set to the full count; on failure the last reported completeCount
     * stays as it was.
     */
    public void onDownloadEnd(int type, int result) {
        try {
            TypeItem item = getTypeItem(type);
            if (item != null) {
                if (result == 0) {
                    item.finishCount = item.count;
                    item.state = ProgressState.Success;
                } else {
                    item.state = ProgressState.Fail;
                }
            }
            updateAllItem();
            if (mOnChangeCallback != null) {
                mOnChangeCallback.onChange(mTypeList);
            }
            KLog.d(mTypeList.toString());
            KLog.d("allItem = " + mAllItem.toString());
        }catch (Exception ex){

        }
    }

    /**
     * Sums every item into mAllItem, then sets its state only once every item has ended: all
     * Success gives Success and any Fail gives Fail. With Success, Fail and Start nothing is
     * decided and the state stays as reset left it; an empty list counts as 0 of 0 and gives
     * Success.
     */
    private void updateAllItem() {
        mAllItem.reset();
        int countSuccess = 0;
        int countFailed = 0;
        for (TypeItem item : mTypeList) {
            mAllItem.count += item.count;
            mAllItem.size += item.size;
            mAllItem.completeCount += item.completeCount;
            mAllItem.completeSize += item.completeSize;
            mAllItem.failSize += item.failSize;
            mAllItem.failCount += item.failCount;
            if (item.state == ProgressState.Success) {
                ++countSuccess;
            }
            if (item.state == ProgressState.Fail) {
                ++countFailed;
            }
        }
        if (countSuccess + countFailed == mTypeList.size()) {
            if (countSuccess == mTypeList.size()) {
                mAllItem.state = ProgressState.Success;
            }
            else {
                mAllItem.state = ProgressState.Fail;
            }
        }
    }
}
