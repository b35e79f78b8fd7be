/*
 * Exercises the iCloud import from the new phone's connect screen. setUp builds a local account
 * folder and points ICloudJni at it through a system property. The folder holds a credentials file
 * with a six-digit code, a WebSyncData.db SQLite file with two contacts, a group, one event and
 * one photo entry, and the photo's bytes. setUp also grants permissions, allows storage and
 * location, and installs providers and Wi-Fi Direct. The first test signs in and types the code,
 * then checks the selection list and sees the purchase gate refuse. It then supplies prices and a
 * purchase by hand and checks what lands in the contact and calendar tables and the photo folder.
 * The second test covers a wrong password, then an unreachable account.
 */
package mt.cydalin.mobiletrans.icloud;

import static com.cydalin.mobiletrans.one.dev.Phone.shows;
import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static com.cydalin.mobiletrans.one.dev.Phone.prices;
import static com.cydalin.mobiletrans.one.dev.Phone.installProviders;
import static com.cydalin.mobiletrans.one.dev.Phone.wifiDirect;
import static com.cydalin.mobiletrans.one.dev.Phone.purchase;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydalin.icloud.ICloudJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cydalin.android.data.management.TableProvider;
import cydalin.base.data.management.TransferType;
import cydalin.common.utils.network_report.ApiConstant;
import cydalin.common.widget.PasswordEditText;
import cydalin.data.transfer.management.ConstantInfo;
import cydalin.icloud.data.management.CloudManager;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.connect.ConnectActivity;

/**
 * Job 7: from the new phone's iCloud tab, sign in to a made-up account (a folder the iCloud
 * stand-in reads), pass the purchase gate and import its contacts, calendar and photos.
 */
@RunWith(RobolectricTestRunner.class)
public class IcloudImportTest {

    private static final String APPLE_ID = "amy@icloud.example";
    private static final String PASSWORD = "apple-pie";
    /**
     * The six single-digit boxes of the code field, in the order the code's characters are typed
     * into them.
     */
    private static final int[] DIGITS = {R.id.et_num1, R.id.et_num2, R.id.et_num3, R.id.et_num4, R.id.et_num5, R.id.et_num6};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File account;
    /**
     * The same array is written to the account's media file and later compared with the imported
     * copy.
     */
    private byte[] photo = new byte[3000];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registering StatFs values for external storage gives any free-space check 1 << 20 =
        // 1,048,576 blocks total, free and available.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // what a user grants the app
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // All-files access is an app-op rather than a runtime permission, so it is allowed
        // separately from the grant above.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        installProviders(app);
        // the QR tab beside the iCloud tab asks the host's Wi-Fi Direct for a group
        wifiDirect(app);
        // The new-phone role is set before any screen is built.
        ConstantInfo.INSTANCE.setNewPhone(true);
        // as the start (Guide) sets it; the setting above keeps it on this machine
        ApiConstant.setAppHost("https://api.example");

        // the account: credentials with a two-factor code, WebSyncData.db and one photo
        account = folder.newFolder("account");
        // The code line holds the second factor; the first test types the same six digits into
        // DIGITS.
        Files.write(new File(account, "account.properties").toPath(),
                ("appleId=" + APPLE_ID + "\npassword=" + PASSWORD + "\ncode=246810\n").getBytes());
        // The columns are declared without types, so SQLite keeps each inserted value as given,
        // including the bare alarm id and the date text.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(account, "WebSyncData.db"), null)) {
            db.execSQL("create table contactinfo (contactId, firstName, lastName, phones)");
            db.execSQL("create table contactgroups (name, groupId, contactIds)");
            db.execSQL("create table calendarinfo (guid, title, allday, startdate, enddate, startdatetzOffset, location, alarms)");
            db.execSQL("create table Alarminfo (guid, minutes)");
            db.execSQL("create table photos (file_name, file_size, is_video)");
            db.execSQL("insert into contactinfo values ('c1', 'Amy', 'Lee', '[{\"field\":\"555 0100\",\"label\":\"MOBILE\"}]'),"
                    + " ('c2', 'Ben', 'Ng', '[{\"field\":\"555 0101\",\"label\":\"HOME\"}]')");
            db.execSQL("insert into contactgroups values ('Friends', 'g1', '[\"c1\"]')");
            // its alarm field holds a bare id, not a JSON list of ids
            db.execSQL("insert into calendarinfo values ('e1', 'Dentist', '0', '2024-05-02 09:30', '2024-05-02 10:30', '+00:00', 'Main St', 'A1')");
            // photo.length is 3000 here and stays 3000, because the fill below changes only the
            // contents.
            db.execSQL("insert into photos values ('IMG_0001.JPG', ?, '0')", new Object[]{photo.length});
        }
        File media = new File(account, "WebSyncMedia/MobileTrans/IMG_0001.JPG");
        media.getParentFile().mkdirs();
        Arrays.fill(photo, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(photo);
        }
        // Set last, once the account folder is complete, since ICloudJni reads the account from
        // the folder this property names.
        System.setProperty(ICloudJni.DIR_PROPERTY, account.getPath());
    }

    @After
    public void tearDown() {
        // Cleared so the path does not reach other tests in the same JVM.
        System.clearProperty(ICloudJni.DIR_PROPERTY);
    }

    @Test
    public void signInWithCodeListsTheAccountAndThePaidImportBringsItOver() throws Exception {
        // The registered providers expose their db, which the column helper queries directly.
        TableProvider contacts = TableProvider.register(ContactsContract.AUTHORITY, TableProvider.CONTACTS);
        TableProvider calendar = TableProvider.register(CalendarContract.AUTHORITY, TableProvider.CALENDAR);
        View login = signIn(APPLE_ID, PASSWORD);
        await("the code is asked for", () -> login.findViewById(R.id.rl_check_code).getVisibility() == View.VISIBLE);
        // Typing the sixth digit is the last input; the test then waits for CloudMainActivity to
        // be started, without any further click.
        for (int i = 0; i < DIGITS.length; i++) {
            ((EditText) login.findViewById(DIGITS[i])).setText(String.valueOf("246810".charAt(i)));
        }

        CloudMainActivity cloud = start(CloudMainActivity.class);
        await("the account is read", () -> current(cloud) instanceof CloudSelectFragment);
        CloudSelectFragment select = (CloudSelectFragment) current(cloud);
        // Each row reads "type: selected/total"; 2/2 contacts, 1/1 photo and 1/1 event match the
        // rows inserted in setUp.
        assertEquals(Arrays.asList(type(TransferType.Contact) + ": 2/2", type(TransferType.Image) + ": 1/1",
                type(TransferType.Calendar) + ": 1/1"), rows(select.requireView().findViewById(R.id.list)));

        // unpaid, and no store on this host: the gate says so and nothing is downloaded
        select.requireView().findViewById(R.id.select_done_button).performClick();
        idle();
        // The billing-error dialog shows and the selection fragment stays current, so the import
        // did not start.
        assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.bill_error_dialog)));
        assertTrue(current(cloud) == select);
        File copied = new File(CloudManager.getInstance().getPhotoPath(), "IMG_0001.JPG");
        assertFalse(copied.exists());

        // the test plays the store: its answer to the price query, then the purchase
        ReflectionHelpers.setField(select, "mSkuDetailsList", prices());
        // With mSkuDetailsList set to prices(), passing purchase() to onPurchasesUpdated takes the
        // paid path.
        select.onPurchasesUpdated(purchase());
        await("the import ends", () -> current(cloud) instanceof CloudDoneFragment);
        // The tables are polled until their row counts are reached, because the writes finish
        // after the done fragment shows.
        await("the events are written", () -> column(calendar, "select title from events").size() == 1);
        await("the contacts are written", () -> column(contacts, "select data2 from data where mimetype = '"
                + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' order by data2").size() == 2);
        // order by gives a fixed order for the comparison. In the data table, the given name is in
        // data2 and the phone number in data1.
        assertEquals(Arrays.asList("Amy", "Ben"), column(contacts, "select data2 from data where mimetype = '"
                + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' order by data2"));
        assertEquals(Arrays.asList("555 0100", "555 0101"), column(contacts, "select data1 from data where mimetype = '"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' order by data1"));
        // groups is an SQL keyword, so the table name is quoted.
        assertEquals(Collections.singletonList("Friends"), column(contacts, "select title from \"groups\""));
        assertEquals(Collections.singletonList("Dentist"), column(calendar, "select title from events"));
        // copied is the path checked absent before the purchase; it now holds the 3000 bytes of 7.
        assertArrayEquals(photo, Files.readAllBytes(copied.toPath()));

        View done = current(cloud).requireView();
        assertEquals(app.getString(R.string.download_success), ((TextView) done.findViewById(R.id.title_text)).getText().toString());
        done.findViewById(R.id.layout_detail).performClick();
        idle();
        // After the click and idle, the detail list has replaced the done fragment in the same
        // container.
        CloudDoneListFragment list = (CloudDoneListFragment) current(cloud);
        assertEquals(Arrays.asList(type(TransferType.Contact) + ": 2 imported", type(TransferType.Image) + ": 1 imported",
                type(TransferType.Calendar) + ": 1 imported"), rows(list.requireView().findViewById(R.id.list)));
    }

    @Test
    public void aWrongPasswordOrNoReachableAccountTakesTheFailurePath() {
        // The password does not match the account file, so login fails with the password error and
        // the code row stays hidden.
        View login = signIn(APPLE_ID, "wrong");
        TextView error = login.findViewById(R.id.password_error_view);
        await("the error shows", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.incorrect_pwd), error.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.rl_check_code).getVisibility());

        // With the folder property gone, the same login finds no account and shows the
        // network-error toast, and no activity is started.
        System.clearProperty(ICloudJni.DIR_PROPERTY);
        login.findViewById(R.id.login_button).performClick();
        await("the service is reported unreachable", () -> ShadowToast.getLatestToast() != null && app.getString(R.string.network_err)
                .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The new phone's connect screen, its iCloud tab, the credentials typed in and "sign in". */
    private View signIn(String appleId, String password) {
        // The iCloud tab is page 1 of the connect screen's ViewPager; idling lets the pager create
        // its fragment.
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        ((ViewPager) connect.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        View login = null;
        // The last IcloudFragment found is used; if there is none, login stays null and the next
        // line throws.
        for (Fragment fragment : connect.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IcloudFragment) {
                login = fragment.requireView();
            }
        }
        ((EditText) login.findViewById(R.id.et_apple_id)).setText(appleId);
        ((PasswordEditText) login.findViewById(R.id.et_pwd)).getInputEditText().setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private String type(TransferType type) {
        // nameId is the type's string resource, so the expected labels follow the app's own
        // strings.
        return app.getString(type.nameId);
    }

    /** Each row as it shows, "name: the first part of its content". */
    private static List<String> rows(RecyclerView list) {
        // Binds every adapter position into a fresh view holder instead of reading attached
        // children, so each item is included whether or not it is laid out. Of the content, only
        // the part before the first " · " is kept: "A · B" gives "A".
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String content = ((TextView) holder.itemView.findViewById(R.id.text_content)).getText().toString();
            rows.add(((TextView) holder.itemView.findViewById(R.id.text_name)).getText() + ": "
                    + content.split(" · ")[0]);
        }
        return rows;
    }

    private static List<String> column(TableProvider provider, String sql) {
        List<String> values = new ArrayList<>();
        // Collects column 0 of each row as a string; try-with-resources closes the cursor.
        try (Cursor cursor = provider.db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private static Fragment current(FragmentActivity activity) {
        // The fragment now in R.id.container is the page the activity currently shows.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the next activity that was started, which must be of the given class. */
    private <T extends Activity> T start(Class<T> cls) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        await(cls.getSimpleName() + " is started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        // The activity is built from the intent found, so it receives that intent's extras.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
