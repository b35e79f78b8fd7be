/*
 * Robolectric test that writes a received contact through TransferContactManager into a fresh
 * TableProvider contacts database and reads it back with ContactHelp. contact() builds a new
 * contact on each call, with a split name and one phone number. The same contact is inserted
 * twice, and exactly one is expected on reading.
 */
package cydalin.android.data.management.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import cydalin.android.data.management.TableProvider;
import cydalin.android.data.management.contact.bean.ITarget;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferContactManagerTest {

    /**
     * Builds one contact whose display, given and family names agree and whose single number has
     * type code "2". numbers takes the list that addItem returns for a null starting list.
     */
    private static ITarget.TRawContact contact() {
        ITarget.TRawContact c = new ITarget.TRawContact();
        c.names = new ITarget.TPersonName();
        c.names.displayName = "Bo Chen";
        c.names.givenName = "Bo";
        c.names.familyName = "Chen";
        ITarget.TypeItem number = new ITarget.TypeItem();
        number.value = "555 0199";
        number.type = "2";
        c.numbers = c.addItem(null, number);
        return c;
    }

    @Test
    public void receivedContactsAreWrittenOnceAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registers empty contacts tables under the contacts authority, so both the writes and the
        // read use the same in-memory database.
        TableProvider.register("com.android.contacts", TableProvider.CONTACTS);

        TransferContactManager.insertContact(app, Collections.singletonList(contact()), true);
        // the same contact arriving again is not written twice
        TransferContactManager.insertContact(app, Collections.singletonList(contact()), true);

        // Reading back goes through ContactHelp over the same tables the inserts wrote.
        List<Object> contacts = new ContactHelp().getItemList(app);
        assertEquals(1, contacts.size());
        ITarget.TRawContact read = (ITarget.TRawContact) contacts.get(0);
        assertEquals("Bo Chen", read.names.displayName);
        assertEquals("555 0199", read.numbers.get(0).value);
    }
}
