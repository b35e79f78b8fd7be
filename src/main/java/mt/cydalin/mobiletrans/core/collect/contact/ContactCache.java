/*
 * Keeps a process-wide cache of raw contacts and their detailed form, loaded from ContactManager
 * on first read. Every method is synchronized on the single instance, and readers get copies, so a
 * later refresh leaves handed-out lists unchanged.
 */
package mt.cydalin.mobiletrans.core.collect.contact;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget.TRawContact;

public class ContactCache {

    private static ContactCache mInstance = new ContactCache();

    private List<TRawContact>mList = new LinkedList<>();
    //联系人详细信息列表
    private List<TRawContact>mDetailList = new LinkedList<>();


    //是否初始化过
    private volatile boolean isInit = false;

    public static ContactCache getInstance(){
        return mInstance;
    }

    /**
     * Both lists are reloaded only when the fresh raw list's text differs from the cached one; on
     * a match, the detail list is not re-queried. A null query result empties the raw list.
     */
    public synchronized void updateCache(Context context){
        ContactManager manager = new ContactManager(context.getApplicationContext());
        List<TRawContact>rawContactList = manager.queryRawContact();
        if(isInit){
            // toString carries each raw contact's id and version, so an edit or a swap shows.
            if(mList.toString().equals(String.valueOf(rawContactList))){
                return;
            }
        }else{
            isInit = true;
        }
        mList.clear();
        if(rawContactList != null){
            mList.addAll(rawContactList);
        }

        ArrayList<TRawContact> contactList = manager.getContactList(false);
        mDetailList.clear();
        if(contactList != null){
            mDetailList.addAll(contactList);
        }
    }

    /**
     * Loads only on first use; after that, fresh data needs an explicit updateCache call.
     */
    public synchronized List<TRawContact>getList(Context context){
        if(!isInit){
            updateCache(context);
        }
        return new LinkedList<>(mList);
    }

    public synchronized List<TRawContact>getDetailList(Context context){
        if(!isInit){
            updateCache(context);
        }
        return new LinkedList<>(mDetailList);
    }

}
