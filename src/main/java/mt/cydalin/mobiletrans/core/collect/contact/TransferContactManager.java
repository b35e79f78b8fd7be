/*
 * Imports a batch of contacts through ContactManager and converts item labels between iOS and
 * Android forms. insertContact rewrites iOS labels, creates any missing groups the batch names,
 * and re-reads the group table so new groups have ids. It then swaps each new contact's group
 * names for those ids and bulk-inserts only contacts not already present. Both converters use the
 * same field-to-category numbers and edit the given objects in place.
 */
package mt.cydalin.mobiletrans.core.collect.contact;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.contact.bean.GroupEntity;
import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget.SingleItem;
import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget.TAddress;
import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget.TRawContact;
import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget.TypeItem;
import mt.cydalin.mobiletrans.core.logic.icloud.PhoneItemConvert;

public class TransferContactManager {
    /**
     * The objects in addList are changed in place. Presence is tested only against contacts read
     * before any insert, so equal contacts within addList are all inserted.
     */
    public static void insertContact(Context context, List<TRawContact> addList, boolean android) {
        KLog.e("TransferContactManager", "insertContact: addList--" + addList.size());

        long t = System.currentTimeMillis();
        // Labels are converted before the duplicate check, so the compared objects already carry
        // Android labels.
        if (!android) {
            iosContactToAndroid(addList);
        }
        ContactManager manager = new ContactManager(context);
        ArrayList<TRawContact> existList = manager.getContactList(false);
        List<GroupEntity> allGroup = manager.getAllGroupInfoList();
        //group标签列表
        HashSet<String> groupList = new HashSet<>();

        // groupList holds names created during this call, so a new group shared by many contacts
        // is inserted only once. Names already in allGroup are never inserted.
        for (TRawContact rawContact : addList) {
            if (rawContact.groupIds != null) {
                for (SingleItem singleItem : rawContact.groupIds) {
                    if (!TextUtils.isEmpty(singleItem.value)) {
                        boolean contain = containGroup(singleItem.value, allGroup);
                        if (!contain && groupList.add(singleItem.value)) {
                            manager.insertGroup(singleItem.value);
                        }
                    }
                }
            }
        }


        //addList里独特的group标签会在标签表里创建该标签


        HashSet<TRawContact> existRawSet = new HashSet<>();
        if (existList != null)
            existRawSet.addAll(existList);


        //group标签重新回到新增列表里
        List<GroupEntity> allGroupInfoList = manager.getAllGroupInfoList();

        List<TRawContact> realAddList = new LinkedList<>();
        for (TRawContact rawContact : addList) {
            // Group names become ids only for contacts that will be inserted; skipped contacts
            // keep their names.
            if (!containContact(rawContact, existRawSet)) {
                if (rawContact.groupIds != null) {
                    for (SingleItem singleItem : rawContact.groupIds) {
                        if (!TextUtils.isEmpty(singleItem.value)) {
                            // A name with no matching group becomes "1".
                            singleItem.value = getGroupId(singleItem.value, allGroupInfoList);
                        }
                    }
                }
                realAddList.add(rawContact);
                if (rawContact.names != null)
                    KLog.v("====== new " + rawContact.names.toString());
                else
                    KLog.v("====== new name null");
            } else {
                if (rawContact.names != null)
                    KLog.v("====== repeat " + rawContact.names.toString());
                else
                    KLog.v("====== repeat name null");
            }
        }
        // A single batch insert, skipped when every contact was already present or addList was
        // empty.
        if (!realAddList.isEmpty()) {
            manager.insert(realAddList);
        }

        KLog.d("====== new realAddList = " + realAddList.size() + "  consumer=" + (System.currentTimeMillis() - t));
        KLog.d("====== repeat list = " + (addList.size() - realAddList.size()));
    }

    /**
     * This is an exact, case-sensitive name match, unlike the calendar lookup.
     */
    private static boolean containGroup(String value, List<GroupEntity> allGroupInfoList) {
        for (GroupEntity entity : allGroupInfoList) {
            if (entity.groupName.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first group with exactly this name, otherwise "1".
     */
    private static String getGroupId(String value, List<GroupEntity> allGroupInfoList) {
        for (GroupEntity entity : allGroupInfoList) {
            if (entity.groupName.equals(value)) {
                return String.valueOf(entity.groupId);
            }
        }
        return "1";
    }

    private static boolean containContact(TRawContact rawContact, HashSet<TRawContact> existRawSet) {
        return existRawSet != null && existRawSet.contains(rawContact);
    }

    /**
     * Each field list is paired with a fixed category number passed to PhoneItemConvert: phones 6,
     * emails 5, IMs 4, events 3, relations 7, addresses 2. Every item's type label is replaced
     * with the returned Android value.
     */
    public static void iosContactToAndroid(List<TRawContact> list) {
        for (TRawContact rawContact : list) {
            ArrayList<TypeItem> phoneList = rawContact.numbers;
            iosItemToAndroid(phoneList, 6);

            ArrayList<TypeItem> emailList = rawContact.emails;
            iosItemToAndroid(emailList, 5);

            ArrayList<TypeItem> IMList = rawContact.ims;
            iosItemToAndroid(IMList, 4);

            ArrayList<TypeItem> event = rawContact.events;
            iosItemToAndroid(event, 3);

            ArrayList<TypeItem> relation = rawContact.relations;
            iosItemToAndroid(relation, 7);

            ArrayList<TAddress> addressList = rawContact.addresses;
            if (addressList != null && !addressList.isEmpty()) {
                for (TAddress address : addressList) {
                    int type = 2;
                    String oldLabel = address.type;
                    address.type = PhoneItemConvert.getInstances().getAndroidValueFromIos(oldLabel, type);
                }
            }
        }
    }

    /**
     * Mirrors iosContactToAndroid with the same category numbers, mapping each label to its iOS
     * value.
     */
    public static void androidContactToIos(List<TRawContact> list) {
        for (TRawContact rawContact : list) {
            ArrayList<TypeItem> phoneList = rawContact.numbers;
            androidItemToIos(phoneList, 6);

            ArrayList<TypeItem> emailList = rawContact.emails;
            androidItemToIos(emailList, 5);

            ArrayList<TypeItem> IMList = rawContact.ims;
            androidItemToIos(IMList, 4);

            ArrayList<TypeItem> event = rawContact.events;
            androidItemToIos(event, 3);

            ArrayList<TypeItem> relation = rawContact.relations;
            androidItemToIos(relation, 7);

            ArrayList<TAddress> addressList = rawContact.addresses;
            if (addressList != null && !addressList.isEmpty()) {
                for (TAddress address : addressList) {
                    int type = 2;
                    String oldLabel = address.type;
                    address.type = PhoneItemConvert.getInstances().getIosValueFromAndroid(oldLabel, type);
                }
            }
        }
    }

    /**
     * Null or empty lists are left alone. Otherwise each item's type is overwritten in place with
     * whatever the lookup returns.
     */
    private static void iosItemToAndroid(ArrayList<TypeItem> sourceList, int type) {
        if (sourceList != null && !sourceList.isEmpty()) {
            for (TypeItem item : sourceList) {
                String oldLabel = item.type;
                String label = PhoneItemConvert.getInstances().getAndroidValueFromIos(oldLabel, type);
                item.type = label;
            }
        }
    }

    /**
     * The same in-place rewrite, in the iOS direction.
     */
    private static void androidItemToIos(ArrayList<TypeItem> sourceList, int type) {
        if (sourceList != null && !sourceList.isEmpty()) {
            for (TypeItem item : sourceList) {
                String oldLabel = item.type;
                String label = PhoneItemConvert.getInstances().getIosValueFromAndroid(oldLabel, type);
                item.type = label;
            }
        }
    }


}
