package cydalin.icloud.data.management;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import cydalin.android.data.management.contact.ContactManager;
import cydalin.android.data.management.contact.bean.GroupEntity;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.common.klog.KLog;
import cydalin.icloud.data.management.bean.CloudContact;
import cydalin.icloud.data.management.bean.CloudContactGroup;

public class CloudContactManager {

    private static boolean containGroup(String name, List<GroupEntity> groupEntityList) {
        for (GroupEntity entity : groupEntityList) {
            if (entity.groupName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String getGroupId(String name, List<GroupEntity> groupEntityList) {
        for (GroupEntity entity : groupEntityList) {
            if (entity.groupName.equals(name)) {
                return String.valueOf(entity.groupId);
            }
        }
        return "";
    }

    private static boolean containContact(ITarget.TRawContact c, HashSet<ITarget.TRawContact> contacts) {
        return contacts != null && contacts.contains(c);
    }

    public static void insertContact(Context context, String folder) {
        final long start = System.currentTimeMillis();

        ContactManager contactManager = new ContactManager(context);

        List<GroupEntity> androidGroupList = contactManager.getAllGroupInfoList();
        //1. 插入所有的分组
        CloudDbHelper dbHelper = new CloudDbHelper(context, folder);
        List<CloudContactGroup> cloudContactGroupList = dbHelper.getContactGroupList();

        for (CloudContactGroup cloudGroup : cloudContactGroupList) {
            if (!containGroup(cloudGroup.name, androidGroupList)) {
                contactManager.insertGroup(cloudGroup.name);
            }
        }


        androidGroupList = contactManager.getAllGroupInfoList();
        for (CloudContactGroup cloudGroup : cloudContactGroupList) {
            cloudGroup.groupId = getGroupId(cloudGroup.name, androidGroupList);
        }

        KLog.d(cloudContactGroupList.toString());
        //3. 获取云端和手机的联系人
        List<CloudContact> cloudContactList = dbHelper.getContactList();
        List<ITarget.TRawContact> phoneRawContactList = contactManager.getContactList(false);
        HashSet<ITarget.TRawContact> phoneContactSet = new HashSet<>();
        if (phoneRawContactList != null) {
            phoneContactSet.addAll(phoneRawContactList);
        }

        List<ITarget.TRawContact> notSameList = new LinkedList<>();
        for (CloudContact cloudContact : cloudContactList) {
            ITarget.TRawContact recv_iContact = CloudContactConvert.getContactBean(cloudContact);

            if (!containContact(recv_iContact, phoneContactSet)) {

                // 为此联系人所属的 群组放进行为
                for (CloudContactGroup cloudContactGroup : cloudContactGroupList) {
                    if (!TextUtils.isEmpty(cloudContactGroup.contactList) && cloudContactGroup.contactList.contains(cloudContact.contactId)) {
                        ITarget.SingleItem item = new ITarget.SingleItem();
                        item.value = cloudContactGroup.groupId;
                        recv_iContact.groupIds = recv_iContact.addItem(recv_iContact.groupIds, item);
                    }
                }

                notSameList.add(recv_iContact);
            }
        }
        if (!notSameList.isEmpty()) {
            contactManager.insert(notSameList);
        }
        final long end = System.currentTimeMillis();
        KLog.e("ICLOUD_TEST", "insertContact: insert end count =" + notSameList.size() + "  consumer=" + (end - start));
    }
}
