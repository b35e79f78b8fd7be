/*
 * ContentProvider for Robolectric tests that maps each URI path onto a table in its own in-memory
 * SQLite database. register builds the provider under an authority, which runs onCreate and so
 * opens the database, and then executes the given CREATE statements. Tests then seed rows through
 * the public db field. query, insert, update and delete all go through table(), which turns the
 * URI path into a quoted table name, so the tables must exist before the code under test calls the
 * resolver.
 */
package cydalin.android.data.management;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test stand-in for a system provider (media, contacts, calendar) that Robolectric lacks: each URI
 * path is a table of one in-memory database, "external/images/media" is table
 * external_images_media. Tests create the tables with the columns the code reads.
 */
public class TableProvider extends ContentProvider {
    /**
     * The groups table name is quoted because GROUPS is an SQLite keyword. deleted, is_primary and
     * is_super_primary default to 0, so rows inserted without them hold 0 rather than null.
     */
    public static final String[] CONTACTS = {
            "create table raw_contacts (_id integer primary key, contact_id, starred, custom_ringtone, account_name,"
                    + " account_type, sourceid, version, dirty, deleted integer default 0, aggregation_mode)",
            "create table data (_id integer primary key, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15, raw_contact_id, mimetype,"
                    + " is_primary integer default 0, is_super_primary integer default 0)",
            "create table \"groups\" (_id integer primary key, title, account_name, account_type, deleted integer default 0)"};
    /**
     * Tables for calendars, events, reminders, attendees and alerts. events.deleted defaults to 0,
     * and untyped columns accept any value.
     */
    public static final String[] CALENDAR = {
            "create table calendars (_id integer primary key, calendar_displayName, account_name, account_type, ownerAccount,"
                    + " name, visible, calendar_color, calendar_access_level, sync_events)",
            "create table events (_id integer primary key, calendar_id, title, eventLocation, description, eventStatus, dtstart,"
                    + " dtend, allDay, accessLevel, hasAlarm, rrule, duration, eventTimezone, availability, _sync_id,"
                    + " original_id, originalInstanceTime, deleted integer default 0)",
            "create table reminders (_id integer primary key, event_id, minutes)",
            "create table attendees (_id integer primary key, event_id, attendeeName, attendeeEmail)",
            "create table calendar_alerts (_id integer primary key, event_id, alarmTime, state, begin, end, creationTime)"};

    /**
     * Public so that tests can seed and inspect rows directly. Each provider instance has one
     * database, opened in onCreate.
     */
    public SQLiteDatabase db;

    public static TableProvider register(String authority, String... createTables) {
        TableProvider provider = Robolectric.buildContentProvider(TableProvider.class).create(authority).get();
        for (String sql : createTables) {
            provider.db.execSQL(sql);
        }
        return provider;
    }

    private static String table(Uri uri) {
        return '"' + uri.getPath().substring(1).replace('/', '_') + '"';
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite open a database in memory, which lives only as long as the
        // provider.
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having is applied. Projection, selection, arguments and sort order pass
        // straight to SQLite.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows SQLite changed.
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed. A null selection removes every row of the table.
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
