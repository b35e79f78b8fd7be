package cydalin.icloud.data.management;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.icloud.data.management.bean.CloudContact;

public class CloudContactConvertTest {
    public static ITarget.TRawContact getContactBean(CloudContact c) {
        ITarget.TRawContact iContact = new ITarget.TRawContact();
        iContact.names = new ITarget.TPersonName();
        iContact.names.familyName = c.lastName;
        iContact.names.middleName = c.middleName;
        iContact.names.givenName = c.firstName;
        iContact.names.prefix = c.prefix;
        iContact.names.suffix = c.suffix;

        //头像
        Bitmap bm = TextUtils.isEmpty(c.photo) ? null : BitmapFactory.decodeFile(c.photo);
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
            byte[] bytes = baos.toByteArray();

            iContact.icon = new ITarget.TPersonIcon();
            iContact.icon.data = iContact.icon.toBase64(bytes);
        }

        // 电话
        for (CloudItem cloudItem : getList(c.phones)) {
            ITarget.TypeItem item = new ITarget.TypeItem();
            item.type = cloudItem.label;
            item.value = cloudItem.field;

            iContact.numbers = iContact.addItem(iContact.numbers, item);
        }


        // 邮件
        for (CloudItem cloudItem : getList(c.emailAddresses)) {
            ITarget.TypeItem item = new ITarget.TypeItem();
            item.type = cloudItem.label;
            item.value = cloudItem.field;

            iContact.emails = iContact.addItem(iContact.emails, item);
        }

        // 纪念日

        for (CloudItem cloudItem : getList(c.dates)) {
            ITarget.TypeItem item = new ITarget.TypeItem();
            item.type = cloudItem.label;
            item.value = cloudItem.field;

            iContact.events = iContact.addItem(iContact.events, item);
        }

        // 生日
        if (!TextUtils.isEmpty(c.birthday)) {
            ITarget.TypeItem item = new ITarget.TypeItem();
            item.type = "birthday";
            item.value = c.birthday;
            iContact.events = iContact.addItem(iContact.events, item);
        }

        // IM账号
        for (ImsItem imsItem : getImsList(c.ims)) {
            ITarget.TypeItem item = new ITarget.TypeItem();
            item.type = imsItem.label;
            item.value = imsItem.field.userName + " " + imsItem.field.IMService;

            iContact.ims = iContact.addItem(iContact.ims, item);
        }

        // 地址
        for (AddressItem addressItem : getAddressList(c.streetAddresses)) {
            ITarget.TAddress item = new ITarget.TAddress();
            item.type = addressItem.label;
            item.street = addressItem.field.street;
            item.city = addressItem.field.city;
            item.country = addressItem.field.country;
            item.postcode = addressItem.field.postalCode;

            iContact.addresses = iContact.addItem(iContact.addresses, item);
        }


        // 网址列表
        for (CloudItem cloudItem : getList(c.url)) {
            ITarget.SingleItem item = new ITarget.SingleItem();
            item.value = cloudItem.field;

            iContact.websites = iContact.addItem(iContact.websites, item);
        }
        // 公司，部门，职称，简介
        ITarget.TOrganization org = new ITarget.TOrganization();
        org.title = c.jobTitle;
        org.phoneticName = c.phoneticFirstName;
        org.company = c.companyName;
        org.department = c.department;
        org.jobDescription = c.jobTitle;

        if (!(TextUtils.isEmpty(c.jobTitle) && TextUtils.isEmpty(c.phoneticFirstName)
                && TextUtils.isEmpty(c.companyName) && TextUtils.isEmpty(c.department))) {
            iContact.organizations = iContact.addItem(iContact.organizations, org);
        }

        // 昵称
        if (!TextUtils.isEmpty(c.nickName)) {
            ITarget.SingleItem item = new ITarget.SingleItem();
            item.value = c.nickName;
            iContact.nickNames = iContact.addItem(iContact.nickNames, item);
        }

        // 备注
        for (ITarget.SingleItem item : TextUtils.isEmpty(c.notes)
                ? new LinkedList<ITarget.SingleItem>() : getSingleList(c.notes)) {
            iContact.notes = iContact.addItem(iContact.notes, item);
        }

        return iContact;
    }

    public static List<ITarget.SingleItem> getSingleList(String nickName) {
        List<ITarget.SingleItem> nickNameList = new LinkedList<>();
        ITarget.SingleItem nickNameItem = new ITarget.SingleItem();
        nickNameItem.value = nickName;
        nickNameList.add(nickNameItem);
        return nickNameList;
    }

    public static List<CloudItem> getList(String json) {
        if (TextUtils.isEmpty(json)) {
            return new LinkedList<>();
        }
        Type listType = new TypeToken<List<CloudItem>>() {
        }.getType();
        Gson gson = new Gson();
        List<CloudItem> list = gson.fromJson(json, listType);
        return list;
    }

    public static List<ImsItem> getImsList(String json) {
        if (TextUtils.isEmpty(json)) {
            return new LinkedList<>();
        }

        Type listType = new TypeToken<List<ImsItem>>() {
        }.getType();
        Gson gson = new Gson();
        List<ImsItem> list = gson.fromJson(json, listType);
        return list;
    }

    public static List<AddressItem> getAddressList(String json) {
        if (TextUtils.isEmpty(json)) {
            return new LinkedList<>();
        }

        Type listType = new TypeToken<List<AddressItem>>() {
        }.getType();
        Gson gson = new Gson();
        List<AddressItem> list = gson.fromJson(json, listType);
        return list;
    }

    public static class CloudItem {
        public String field;
        public String label;
    }

    public static class AddressField {
        public String street;
        public String city;
        public String country;
        public String postalCode;
        public String state;
        public String countryCode;
    }

    public static class AddressItem {
        public String label;
        public AddressField field;
    }

    public static class ImsField {
        public String userName;
        public String IMService;
    }

    public static class ImsItem {
        public String label;
        public ImsField field;
    }
}
