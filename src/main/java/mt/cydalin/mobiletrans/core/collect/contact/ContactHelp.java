/*
 * Collects every contact with its details, keeping one of each as judged by TRawContact's equals
 * and hashCode.
 */
package mt.cydalin.mobiletrans.core.collect.contact;

import android.content.Context;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import mt.cydalin.mobiletrans.core.collect.BaseCollector;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget.TRawContact;

public class ContactHelp implements BaseCollector {
    @Override
    public TransferType getType() {
        return TransferType.Contact;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContactManager manager = new ContactManager(context);
        List<TRawContact>arrayList = manager.getContactList(false);
        List<Object>list = new LinkedList<>();
        HashSet<TRawContact>set = new HashSet<>();
        if(arrayList != null){
            for (TRawContact rawContact : arrayList) {
                // add returns false for a repeat, so the first of equal contacts is kept and the
                // original order survives.
                if(set.add(rawContact)){
                    list.add(rawContact);
                }
            }
        }
        return new LinkedList<>(list);
    }
}
