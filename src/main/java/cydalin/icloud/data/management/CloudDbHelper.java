/*
 * Reads a SQLite database of synced cloud data into lists of bean objects, with one getter per
 * table: contacts, contact groups, photos, calendar alarms, calendar collections and calendar
 * events. Each getter takes the shared connection through getWriteDatabase and queries every row
 * and column of its table. It copies each row field by field through getColumnValue or
 * getIntColumnValue, then releases the connection in a finally block with closeWriteDatabase.
 * Those two methods reference-count the connection in openCount, so the first caller opens it and
 * it closes only when the last holder releases it. All of these public methods synchronize on the
 * helper, so only one thread at a time reads tables or changes the count.
 */
package cydalin.icloud.data.management;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import cydalin.icloud.data.management.bean.CloudCalendar;
import cydalin.icloud.data.management.bean.CloudCalendarAlarm;
import cydalin.icloud.data.management.bean.CloudCalendarGroup;
import cydalin.icloud.data.management.bean.CloudContact;
import cydalin.icloud.data.management.bean.CloudContactGroup;
import cydalin.icloud.data.management.bean.CloudMedia;

public class CloudDbHelper extends SQLiteOpenHelper {
    private final String TAG = "CloudDbHelper";
    private static final String BACKUP_TABLE = "backup_table";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it would make the framework call
     * onUpgrade, which does nothing here.
     */
    static final int DB_VERSION = 1;

    /**
     * Connection shared by all getters; it is assigned when openCount goes from 0 to 1 and closed
     * when the count returns to 0.
     */
    private SQLiteDatabase writeDatabase;
    private Context context;

    /**
     * name is the database file the helper opens; the null factory makes queries return the
     * framework's default cursor.
     */
    public CloudDbHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    /**
     * No schema is declared here and onUpgrade is also empty, so every query below relies on its
     * table already existing in the named database file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns one CloudContact per row of contactinfo, in query order, and an empty table yields
     * an empty list; every field is copied as text, so a missing column becomes an empty string
     * and a NULL value stays null.
     */
    public synchronized List<CloudContact> getContactList() {

        List<CloudContact> list = new LinkedList<>();
        SQLiteDatabase database = getWriteDatabase();
        Cursor cursor = null;
        try {
        // All-null arguments select every column of every row, with no filter, grouping or
        // ordering.
        cursor = database.query("contactinfo", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.getColumnNames();
            Log.d(TAG, "count = " + cursor.getCount());

            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop ends when it returns false.
            while (cursor.moveToNext()) {
                CloudContact item = new CloudContact();
                item.contactId = getColumnValue(cursor, "contactId");
                item.firstName = getColumnValue(cursor, "firstName");
                item.middleName = getColumnValue(cursor, "middleName");
                item.lastName = getColumnValue(cursor, "lastName");
                item.emailAddresses = getColumnValue(cursor, "emailAddresses");
                item.notes = getColumnValue(cursor, "notes");
                item.phones = getColumnValue(cursor, "phones");
                item.streetAddresses = getColumnValue(cursor, "streetAddresses");
                item.photo = getColumnValue(cursor, "photo");
                item.prefix = getColumnValue(cursor, "prefix");
                item.suffix = getColumnValue(cursor, "suffix");
                item.ims = getColumnValue(cursor, "ims");
                item.dates = getColumnValue(cursor, "dates");
                item.url = getColumnValue(cursor, "url");
                item.birthday = getColumnValue(cursor, "birthday");
                item.companyName = getColumnValue(cursor, "companyName");
                item.jobTitle = getColumnValue(cursor, "jobTitle");
                item.nickName = getColumnValue(cursor, "nickName");
                item.phoneticCompanyName = getColumnValue(cursor, "phoneticCompanyName");
                item.department = getColumnValue(cursor, "department");
                item.phoneticFirstName = getColumnValue(cursor, "phoneticFirstName");
                item.normalized = getColumnValue(cursor, "normalized");
                item.relatedNames = getColumnValue(cursor, "relatedNames");
                list.add(item);
                Log.d(TAG, item.toString());
            }
        }
        } finally {
            // The finally block runs even when a read throws, so the cursor is closed and the
            // reference taken above is returned; without closeWriteDatabase, openCount would stay
            // above zero and the connection would never close.
            if (cursor != null) {
                cursor.close();
            }
            closeWriteDatabase();
        }
        return list;
    }
    /**
     * Same pattern over contactgroups; the whole contactIds column is stored in contactList as one
     * string and is not split into separate ids.
     */
    public synchronized List<CloudContactGroup> getContactGroupList() {
        List<CloudContactGroup> list = new LinkedList<>();

        SQLiteDatabase database = getWriteDatabase();
        Cursor cursor = null;
        try {
        cursor = database.query("contactgroups", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.getColumnNames();
            Log.d(TAG, "count = " + cursor.getCount());

            while (cursor.moveToNext()) {
                CloudContactGroup item = new CloudContactGroup();
                item.name = getColumnValue(cursor, "name");
                item.groupId = getColumnValue(cursor, "groupId");
                item.contactList = getColumnValue(cursor, "contactIds");
                list.add(item);
                Log.d(TAG, item.toString());
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeWriteDatabase();
        }
        return list;
    }

    /**
     * Reads the photos table, keeping every field, including file_size and is_video, as the raw
     * column text rather than a number or flag.
     */
    public synchronized List<CloudMedia> getMediaList() {
        List<CloudMedia> list = new LinkedList<>();

        SQLiteDatabase database = getWriteDatabase();
        Cursor cursor = null;
        try {
        cursor = database.query("photos", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.getColumnNames();
            Log.d(TAG, "count = " + cursor.getCount());
            while (cursor.moveToNext()) {
                CloudMedia item = new CloudMedia();
                item.file_name = getColumnValue(cursor, "file_name");
                item.file_created = getColumnValue(cursor, "file_created");
                item.file_size = getColumnValue(cursor, "file_size");
                item.is_video = getColumnValue(cursor, "is_video");
                item.reserve = getColumnValue(cursor, "reserve");
                item.recordName = getColumnValue(cursor, "recordName");
                list.add(item);
                Log.d(TAG, item.toString());
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeWriteDatabase();
        }
        return list;
    }

    /**
     * Reads Alarminfo; guid stays text, while the time columns go through getIntColumnValue, so a
     * missing, NULL or non-integer value becomes 0.
     */
    public synchronized List<CloudCalendarAlarm> getCalendarAlarmList() {
        List<CloudCalendarAlarm> list = new LinkedList<>();

        SQLiteDatabase database = getWriteDatabase();
        Cursor cursor = null;
        try {
        cursor = database.query("Alarminfo", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.getColumnNames();
            Log.d(TAG, "count = " + cursor.getCount());
            while (cursor.moveToNext()) {
                CloudCalendarAlarm item = new CloudCalendarAlarm();
                item.guid = getColumnValue(cursor, "guid");
                item.hours = getIntColumnValue(cursor, "hours");
                item.seconds = getIntColumnValue(cursor, "seconds");
                item.weeks = getIntColumnValue(cursor, "weeks");
                item.days = getIntColumnValue(cursor, "days");
                item.minutes = getIntColumnValue(cursor, "minutes");
                item.Alabefore = getIntColumnValue(cursor, "Alabefore");
                list.add(item);
                Log.d(TAG, item.toString());
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeWriteDatabase();
        }
        return list;
    }

    /**
     * Reads calendarcollections, copying every field, including color, enabled and the dates, as
     * plain column text.
     */
    public synchronized List<CloudCalendarGroup> getCalendarGroupList() {
        List<CloudCalendarGroup> list = new LinkedList<>();

        SQLiteDatabase database = getWriteDatabase();
        Cursor cursor = null;
        try {
        cursor = database.query("calendarcollections", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.getColumnNames();
            Log.d(TAG, "count = " + cursor.getCount());
            while (cursor.moveToNext()) {
                CloudCalendarGroup item = new CloudCalendarGroup();
                item.title = getColumnValue(cursor, "title");
                item.guid = getColumnValue(cursor, "guid");
                item.color = getColumnValue(cursor, "color");
                item.symboliccolor = getColumnValue(cursor, "symboliccolor");
                item.enabled = getColumnValue(cursor, "enabled");
                item.createddate = getColumnValue(cursor, "createddate");
                item.lastmodifieddate = getColumnValue(cursor, "lastmodifieddate");
                item.isfamily = getColumnValue(cursor, "isfamily");
                list.add(item);
                Log.d(TAG, item.toString());
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeWriteDatabase();
        }
        return list;
    }

    /**
     * Reads calendarinfo; unlike the other getters it logs no rows, and interval is its only field
     * parsed as an int.
     */
    public synchronized List<CloudCalendar> getCalendarList() {

        List<CloudCalendar> list = new LinkedList<>();

        SQLiteDatabase database = getWriteDatabase();
        Cursor cursor = null;
        try {
        cursor = database.query("calendarinfo", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.getColumnNames();
            Log.d(TAG, "count = " + cursor.getCount());

            while (cursor.moveToNext()) {
                CloudCalendar item = new CloudCalendar();
                item.guid = getColumnValue(cursor, "guid");
                item.pguid = getColumnValue(cursor, "pguid");
                item.createddate = getColumnValue(cursor, "createddate");
                item.title = getColumnValue(cursor, "title");
                item.tzname = getColumnValue(cursor, "tzname");
                item.allday = getColumnValue(cursor, "allday");
                item.startdatetzOffset = getColumnValue(cursor, "startdatetzOffset");
                item.hasattachments = getColumnValue(cursor, "hasattachments");
                item.birthdayIsYearlessBday = getColumnValue(cursor, "birthdayIsYearlessBday");
                item.alarms = getColumnValue(cursor, "alarms");
                item.lastmodifieddate = getColumnValue(cursor, "lastmodifieddate");
                item.localenddate = getColumnValue(cursor, "localenddate");
                item.recurrence = getColumnValue(cursor, "recurrence");
                item.localstartdate = getColumnValue(cursor, "localstartdate");
                // A String argument selects String.valueOf(Object), so a NULL startdate or enddate
                // becomes the text "null" instead of null.
                item.startdate = String.valueOf(getColumnValue(cursor, "startdate"));
                item.enddate = String.valueOf(getColumnValue(cursor, "enddate"));
                item.description = getColumnValue(cursor, "description");
                item.location = getColumnValue(cursor, "location");
                item.duration = getColumnValue(cursor, "duration");
                item.recurrenceMasterStartDate = getColumnValue(cursor, "recurrenceMasterStartDate");
                item.until = getColumnValue(cursor, "until");
                item.freq = getColumnValue(cursor, "freq");
                item.interval = getIntColumnValue(cursor, "interval");
                list.add(item);
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeWriteDatabase();
        }
        return list;
    }

    /**
     * Appends a comma after every name, trailing one included: {"a", "b"} gives "a,b," and an
     * empty array gives "".
     */
    private String toString(String[] col) {
        StringBuilder sb = new StringBuilder();
        for (String s : col) {
            sb.append(s).append(",");
        }
        return sb.toString();
    }

    /**
     * Reads the column as text and parses it, giving 0 when the column is absent or parsing
     * throws: "15" gives 15, while "1.5", "" or a NULL value (parseInt(null) throws
     * NumberFormatException) give 0.
     */
    private int getIntColumnValue(Cursor c, String col) {
        int index = c.getColumnIndex(col);
        if (index < 0) return 0;
        try {
            return Integer.parseInt(c.getString(index));
        }catch (Exception e){
            e.fillInStackTrace();
            return 0;
        }
    }

    /**
     * Returns 0L for an absent column instead of passing index -1 to getLong.
     */
    private long getLongColumnValue(Cursor c, String col) {
        int index = c.getColumnIndex(col);
        if (index < 0) return 0L;
        return c.getLong(index);
    }

    /**
     * An absent column (getColumnIndex returns -1) gives an empty string, while a present column
     * holding NULL passes through as the null that getString returns.
     */
    private String getColumnValue(Cursor c, String col) {
        int index = c.getColumnIndex(col);
        if (index < 0) return "";
        return c.getString(index);
    }

    /**
     * Number of callers currently holding writeDatabase; it changes only inside the two
     * synchronized methods below.
     */
    private int openCount = 0;
    /**
     * Each call must be matched by exactly one closeWriteDatabase. Only the first holder opens the
     * connection and later callers share it, so two nested calls raise the count to 2 and reuse
     * one connection.
     */
    public synchronized SQLiteDatabase getWriteDatabase() {
        ++openCount;
        if (openCount == 1) {
            writeDatabase = getWritableDatabase();
        }
        return writeDatabase;
    }

    /**
     * A call made when the count is already 0 is ignored, so the count never goes negative;
     * writeDatabase keeps pointing at the closed connection until the next first open replaces it.
     */
    public synchronized void closeWriteDatabase() {
        if (openCount > 0) {
            --openCount;
            if (openCount == 0) {
                if (writeDatabase != null) {
                    writeDatabase.close();
                }
            }
        }
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    private String getNotNullString(String value) {
        return (value == null) ? "" : value;
    }

}
