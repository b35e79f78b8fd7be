/*
 * Robolectric test of one full data scan over seeded content providers, files and installed
 * packages. Temporary files give each media row and the fake app a real three-byte path.
 * TableProvider registers in-memory media, contacts and calendar providers, and the package
 * manager shadow installs one launchable app. The scan starts with prepare, the test waits on a
 * latch until the callback reports finish, and then it reads each type's list from getAllData. The
 * asserts check that gone.jpg and the Meeting event are missing from the results, and that the
 * other rows arrive as the item types the scan produces.
 */
package cydalin.android.data.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cydalin.android.data.management.app.ApkItem;
import cydalin.android.data.management.calendar.CalendarEvent;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.android.data.management.image.ImageItem;
import cydalin.base.data.management.TransferType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataScanManagerTest {
    /**
     * A fresh temporary folder for each test, deleted afterwards, so the files the rows point at
     * exist only for this run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates a named file holding three bytes and returns its path. The rows need a real file
     * because the image row with a missing path is expected to be dropped, and the size of 3 is
     * what the app check compares with mLength.
     */
    private String file(String name) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f.getPath();
    }

    @Test
    public void scanFindsWhatTheProvidersAndFilesHold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the contact and calendar read and write permissions on the shadow application
        // before the scan queries those providers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        // Each media table is named after its URI path, with the slashes turned into underscores,
        // and holds only the columns created here. external_file holds the document row.
        TableProvider media = TableProvider.register("media",
                "create table external_images_media (_id integer primary key, _display_name, _data, _size, bucket_display_name, date_modified)",
                "create table external_video_media (_id integer primary key, _display_name, _data, _size, bucket_display_name, duration, date_modified)",
                "create table external_audio_media (_id integer primary key, title, _data, _size, bucket_display_name, date_modified)",
                "create table external_file (_id integer primary key, _data, title, _size integer, mime_type, date_modified)");
        // The path is bound as an argument because it is known only after the temporary file is
        // written.
        media.db.execSQL("insert into external_images_media values (1, 'a.jpg', ?, 3, 'Camera', 2)", new Object[]{file("a.jpg")});
        // the file behind this row is gone: the row is dropped
        media.db.execSQL("insert into external_images_media values (2, 'gone.jpg', '/nowhere/gone.jpg', 3, 'Camera', 1)");
        // The duration of 4000 is what the Video assert below reads back.
        media.db.execSQL("insert into external_video_media values (1, 'v.mp4', ?, 3, 'Movies', 4000, 1)", new Object[]{file("v.mp4")});
        media.db.execSQL("insert into external_audio_media values (1, 'Song', ?, 3, 'Music', 1)", new Object[]{file("s.mp3")});
        media.db.execSQL("insert into external_file values (1, ?, 'Report', 10, 'application/pdf', 1)", new Object[]{file("r.pdf")});

        // raw_contacts row 1 belongs to contact 1 with a local account type. The data rows below
        // attach to it through raw_contact_id.
        TableProvider contacts = TableProvider.register("com.android.contacts", TableProvider.CONTACTS);
        contacts.db.execSQL("insert into raw_contacts (_id, contact_id, account_type) values (1, 1, 'local')");
        // A structured-name row: data1 is the display name, data2 the given name and data3 the
        // family name.
        contacts.db.execSQL("insert into data (data1, data2, data3, raw_contact_id, mimetype) values ('Ann Lee', 'Ann', 'Lee', 1, ?)",
                new Object[]{StructuredName.CONTENT_ITEM_TYPE});
        // A phone row, with data1 as the number and data2 as its type code.
        contacts.db.execSQL("insert into data (data1, data2, raw_contact_id, mimetype) values ('555 0100', 2, 1, ?)",
                new Object[]{Phone.CONTENT_ITEM_TYPE});

        // Calendar 1 is a local phone calendar and calendar 2 a com.google account. Each event row
        // points at one of them through calendar_id.
        TableProvider calendar = TableProvider.register("com.android.calendar", TableProvider.CALENDAR);
        calendar.db.execSQL("insert into calendars (_id, calendar_displayName, account_name, account_type) values (1, 'Phone', 'phone', 'LOCAL')");
        calendar.db.execSQL("insert into calendars (_id, calendar_displayName, account_name, account_type) values (2, 'Work', 'a@b.c', 'com.google')");
        // dtstart is stored as epoch milliseconds in text.
        calendar.db.execSQL("insert into events (_id, calendar_id, title, dtstart) values (1, 1, 'Dentist', '1700000000000')");
        // an event of a synced account stays behind
        calendar.db.execSQL("insert into events (_id, calendar_id, title, dtstart) values (2, 2, 'Meeting', '1700000000000')");
        // A 15-minute reminder for event 1, read back below as the string "15".
        calendar.db.execSQL("insert into reminders (event_id, minutes) values (1, 15)");

        // A fake installed app whose sourceDir is a three-byte file, so its length in the scan
        // result is 3.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.sourceDir = file("notes.apk");
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, "com.example.notes.Main");
        // Registering a MAIN/LAUNCHER filter on an activity of the package makes it show up as a
        // launchable app to launcher-intent queries.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The callback can fire for progress too. Only a call with finish set releases the latch.
        CountDownLatch done = new CountDownLatch(1);
        DataScanManager.getInstance().setOnScanChangeCallback((map, type, finish) -> {
            if (finish) done.countDown();
        });
        // prepare starts the scan. Its end is awaited through the latch for up to 20 seconds, and
        // the test fails if finish never comes.
        DataScanManager.getInstance().prepare(app, false);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        HashMap<TransferType, List<Object>> data = DataScanManager.getInstance().getAllData(app);

        // There are seven keys: Image, Video, Audio, Document, Contact, Calendar and App, each
        // read below.
        assertEquals(7, data.size());
        List<Object> images = data.get(TransferType.Image);
        // Of the two image rows, only a.jpg is left.
        assertEquals(1, images.size());
        assertEquals("Camera", ((ImageItem) images.get(0)).bucket);
        // Video, audio and document items all come back as ImageItem. For documents, bucket
        // carries the mime type.
        assertEquals(4000, ((ImageItem) data.get(TransferType.Video).get(0)).duration);
        assertEquals("Song", ((ImageItem) data.get(TransferType.Audio).get(0)).mName);
        assertEquals("application/pdf", ((ImageItem) data.get(TransferType.Document).get(0)).bucket);

        ITarget.TRawContact contact = (ITarget.TRawContact) data.get(TransferType.Contact).get(0);
        assertEquals("Ann Lee", contact.names.displayName);
        assertEquals("555 0100", contact.numbers.get(0).value);

        List<Object> events = data.get(TransferType.Calendar);
        // Only Dentist, from the local calendar, is returned.
        assertEquals(1, events.size());
        CalendarEvent event = (CalendarEvent) events.get(0);
        assertEquals("Dentist", event.title);
        assertEquals("15", event.reminders.get(0).minutes);

        boolean notesFound = false;
        // The App list is searched by package name rather than indexed, since it can hold other
        // entries. A match also needs the length of 3 that file() wrote.
        for (Object o : data.get(TransferType.App)) {
            notesFound |= ((ApkItem) o).packageName.equals("com.example.notes") && ((ApkItem) o).mLength == 3;
        }
        assertTrue(notesFound);
    }
}
