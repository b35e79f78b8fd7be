/*
 * Supplies the contact items for a transfer. It loads detailed contacts from ContactManager and,
 * when READ_CONTACTS or WRITE_CONTACTS is granted, returns them in query order with repeats
 * removed by TRawContact equality.
 */
package cydalin.android.data.management.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import cydalin.android.data.management.BaseCollector;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.base.data.management.TransferType;

public class ContactHelp implements BaseCollector {

    @Override
    public TransferType getType() {
        return TransferType.Contact;
    }

    @Override
    public List<Object> getItemList(Context context) {
        ContactManager mContactManager = new ContactManager(context);

        final ArrayList<ITarget.TRawContact> list = mContactManager.getContactList(false);
        List<Object> result = new LinkedList<>();

        Set<Object> itemSet = new HashSet<>();
        // The query runs before this permission check; with neither permission granted, or a null
        // list, the result is empty.
        if (list != null
                && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
            for (ITarget.TRawContact item : list) {
                // HashSet.add returns false for an item equal to one already seen, so only the
                // first of equal contacts is kept and query order is preserved.
                if (itemSet.add(item)) {
                    result.add(item);
                }
            }
        }

        return new LinkedList<>(result);
    }
}
