/*
 * Keeps one shared snapshot of the device's raw contacts in two lists: a light list from
 * queryRawContact and a detailed list from getContactList(false). updateCache refreshes both under
 * the instance lock, and skips the detailed reload when the light list's text is unchanged since
 * the last load. getList and getDetailList run a first load if none has happened yet, then return
 * copies, so callers never hold the cached lists themselves.
 */
package cydalin.android.data.management.contact;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cydalin.android.data.management.contact.bean.ITarget;

public class ContactCache {

    /**
     * Created eagerly when the class loads, so every caller shares this one instance and its
     * lists.
     */
    private static ContactCache mInstance = new ContactCache();

    private List<ITarget.TRawContact> mList = new LinkedList<>();

    private List<ITarget.TRawContact> mDetailList = new LinkedList<>();

    public static ContactCache getInstance() {
        return mInstance;
    }

    /**
     * Becomes true on the first updateCache call, even when that query returns null; later getters
     * then skip loading and may return empty copies.
     */
    private volatile boolean isInit = false;

    public synchronized void updateCache(Context context) {
        // The application context is used so the cache does not keep an activity alive.
        ContactManager mContactManager = new ContactManager(context.getApplicationContext());
        List list = mContactManager.queryRawContact();
        if (isInit) {
            // TRawContact.equals reads only detail fields, which queryRawContact leaves empty,
            // so the lists are compared by toString, which carries each row's id and version.
            if (mList.toString().equals(String.valueOf(list))) {
                return;
            }

        } else {
            // The first call always falls through and loads both lists, since there is no earlier
            // snapshot to compare against.
            isInit = true;
        }

        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }

        ArrayList<ITarget.TRawContact> arrayList = mContactManager.getContactList(false);
        mDetailList.clear();
        if (arrayList != null) {
            mDetailList.addAll(arrayList);
        }

    }

    public synchronized List<ITarget.TRawContact> getList(Context context) {
        if (!isInit) {
            updateCache(context);
        }

        // The copy lets callers change or iterate their list while a later updateCache clears and
        // refills the cached one.
        return new LinkedList<>(mList);
    }


    public synchronized List<ITarget.TRawContact> getDetailList(Context context) {
        if (!isInit) {
            updateCache(context);
        }

        return new LinkedList<>(mDetailList);
    }
}
