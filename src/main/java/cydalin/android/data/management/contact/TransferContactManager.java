/*
 * Imports a batch of received contacts into the device's contact store. insertContact first
 * converts label types from names to Android codes when the source is not Android. It then creates
 * any named groups missing on the device, replaces each new contact's group names with device
 * group ids, and inserts only contacts not equal to an existing device contact. The static
 * converters rewrite the type strings of numbers, emails, IMs, events, relations and addresses in
 * place through PhoneItemConvert, one direction per method.
 */
package cydalin.android.data.management.contact;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import cydalin.android.data.management.contact.bean.GroupEntity;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.common.klog.KLog;

public class TransferContactManager {

    public static void insertContact(Context context, List<ITarget.TRawContact> addList, boolean isAndroidTarget) {
        // addList must not be null, since its size is read before any other check.
        KLog.e("TransferContactManager", "insertContact: addList--" + addList.size());

        long start = System.currentTimeMillis();
        // The conversion changes the caller's contact objects in place; afterwards their type
        // fields hold Android codes.
        if (!isAndroidTarget) {
            iosContactToAndroid(addList);
        }

        ContactManager contactManager = new ContactManager(context);

        ArrayList<ITarget.TRawContact> contacts = contactManager.getContactList(false);

        // This group snapshot is taken before any insert and decides which names are missing.
        final List<GroupEntity> groupEntityList = contactManager.getAllGroupInfoList();

        // insert group info
        Set<String> insertedGroups = new HashSet<>();
        for (ITarget.TRawContact c : addList) {
            if (c.groupIds != null) {
                for (ITarget.SingleItem si : c.groupIds) {
                    if (!TextUtils.isEmpty(si.value)
                            && !containGroup(si.value, groupEntityList)) {
                        // Several contacts can share a new group name; the set makes sure each
                        // name is created only once per call.
                        if (insertedGroups.add(si.value)) {
                            contactManager.insertGroup(si.value);
                        }
                    }
                }
            }
        }


        // Device contacts are matched through TRawContact equals and hashCode. The set holds only
        // device contacts, so two equal contacts inside addList are both inserted.
        Set<ITarget.TRawContact> set = new HashSet<>();

        if (contacts != null) {
            set.addAll(contacts);
        }

        // The groups are read again so that those just created now have ids for getGroupId.
        List<GroupEntity> groupList = contactManager.getAllGroupInfoList();

        List<ITarget.TRawContact> realAddList = new LinkedList<>();
        for (ITarget.TRawContact c : addList) {
            boolean contain = containContact(c, set);
            if (!contain) {
                //pick up group id
                if (c.groupIds != null) {
                    for (ITarget.SingleItem item : c.groupIds) {
                        if (!TextUtils.isEmpty(item.value)) {
                            // The group name is overwritten with the device group id as a string;
                            // a name still unknown becomes "1".
                            item.value = getGroupId(item.value, groupList);
                        }
                    }
                }

                realAddList.add(c);
                if (c.names != null) {
                    KLog.v("====== new " + c.names.toString());
                } else {
                    KLog.v("====== new name null");
                }

            } else {
                if (c.names != null) {
                    KLog.v("====== repeat " + c.names.toString());
                } else {
                    KLog.v("====== repeat name null");
                }
            }
        }

        // insert is called only when at least one contact remains after filtering.
        if (!realAddList.isEmpty()) {
            contactManager.insert(realAddList);
        }

        KLog.d("====== new realAddList = " + realAddList.size() + "  consumer=" + (System.currentTimeMillis() - start));
        KLog.d("====== repeat list = " + (addList.size() - realAddList.size()));
    }


    /**
     * Uses an exact, case-sensitive name match, so "Friends" and "friends" count as different
     * groups.
     */
    private static boolean containGroup(String group, List<GroupEntity> list) {
        boolean result = false;

        for (GroupEntity entity : list) {
            if (entity.groupName.equals(group)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the id of the first group with that exact name, and "1" when none matches.
     */
    private static String getGroupId(String group, List<GroupEntity> list) {
        for (GroupEntity entity : list) {
            if (entity.groupName.equals(group)) {
                return String.valueOf(entity.groupId);
            }
        }

        return "1";
    }


    /**
     * A null set counts as containing nothing, so the contact would be treated as new.
     */
    private static boolean containContact(ITarget.TRawContact contact, Set<ITarget.TRawContact> set) {
        return set != null && set.contains(contact);
    }


    /**
     * Each TypeItem list uses its own kind in the table. Addresses use TAddress.type and are
     * converted separately with the Address kind.
     */
    public static void iosContactToAndroid(List<ITarget.TRawContact> list) {
        for (ITarget.TRawContact c : list) {
            iosItemToAndroid(c.numbers, PhoneItemConvert.PropertyLabelType.Number);
            iosItemToAndroid(c.emails, PhoneItemConvert.PropertyLabelType.Email);
            iosItemToAndroid(c.ims, PhoneItemConvert.PropertyLabelType.Im);
            iosItemToAndroid(c.events, PhoneItemConvert.PropertyLabelType.Dates);
            iosItemToAndroid(c.relations, PhoneItemConvert.PropertyLabelType.Relation);

            if (c.addresses != null && !c.addresses.isEmpty()) {
                for (ITarget.TAddress address : c.addresses) {
                    address.type = PhoneItemConvert.getInstances().getAndroidValueFromIos(address.type, PhoneItemConvert.PropertyLabelType.Address);
                }
            }
        }
    }

    /**
     * This is the reverse of iosContactToAndroid and, like it, changes the given objects instead
     * of returning copies.
     */
    public static void androidContactToIos(List<ITarget.TRawContact> list) {
        for (ITarget.TRawContact c : list) {
            androidItemToIos(c.numbers, PhoneItemConvert.PropertyLabelType.Number);
            androidItemToIos(c.emails, PhoneItemConvert.PropertyLabelType.Email);
            androidItemToIos(c.ims, PhoneItemConvert.PropertyLabelType.Im);
            androidItemToIos(c.events, PhoneItemConvert.PropertyLabelType.Dates);
            androidItemToIos(c.relations, PhoneItemConvert.PropertyLabelType.Relation);

            if (c.addresses != null && !c.addresses.isEmpty()) {
                for (ITarget.TAddress address : c.addresses) {
                    address.type = PhoneItemConvert.getInstances().getIosValueFromAndroid(address.type, PhoneItemConvert.PropertyLabelType.Address);
                }
            }
        }
    }


    /**
     * Null or empty lists are skipped. For each item, an empty type becomes the first code of its
     * kind, for example "" in Number becomes TYPE_MOBILE's code, and an unknown name stays as it
     * was.
     */
    private static void iosItemToAndroid(ArrayList<ITarget.TypeItem> list, int type) {
        if (list != null && !list.isEmpty()) {
            for (ITarget.TypeItem item : list) {
                item.type = PhoneItemConvert.getInstances().getAndroidValueFromIos(item.type, type);
            }
        }
    }

    /**
     * Each Android code is replaced by the first matching name for its kind, so a Number type of
     * TYPE_MOBILE's code becomes "Mobile", never "Cell".
     */
    private static void androidItemToIos(ArrayList<ITarget.TypeItem> list, int type) {
        if (list != null && !list.isEmpty()) {
            for (ITarget.TypeItem item : list) {
                item.type = PhoneItemConvert.getInstances().getIosValueFromAndroid(item.type, type);
            }
        }
    }

}
