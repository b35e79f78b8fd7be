/*
 * Reads and writes the device calendar through the Android calendar content provider, mapping
 * calendars to CalendarInfo and events to CalendarEvent objects with their reminders, attendees
 * and alerts. Reads go through query(), which first loads every calendar into a map keyed by id,
 * then walks the event rows and attaches reminders from one pre-sorted reminder list. Writes go
 * through insert(), which fills one ContentValues from the event, inserts the event row, and then
 * lets the inner ReminderMgr, AttendeesMgr and AlertMgr reuse that same ContentValues for the
 * child rows keyed by the new event id. Values pass through updateColumn, which turns null into
 * "leave the column out" and an empty string into an explicit SQL null.
 */
package mt.cydalin.mobiletrans.core.collect.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.calendar.bean.CalendarEvent;

public class CalendarManager {
    private Context mContext = null;

    /**
     * Provider authority for every URI here; the constructor reads it once to build the four
     * content URIs, so changing it later affects those only for instances created afterwards,
     * while methods that build the calendars URI on each call pick up the new value at once.
     */
    protected static String Calendar_AUTHORITY = "com.android.calendar";

    /**
     * Fixed at construction from the authority; the events URI serves query, insert and deleteAll,
     * while the reminders, attendees and calendar_alerts URIs below serve the reminder lookups and
     * the three inner managers.
     */
    private final Uri Event_CONTENT_URI;

    private final Uri Reminder_CONTENT_URI;

    private final Uri Attendees_CONTENT_URI;

    private final Uri Alert_CONTENT_URI ;

    /**
     * The inner managers are non-static, so they share this instance's contentResolver and URIs;
     * each is created once in the constructor and reused for every insert.
     */
    private ReminderMgr reminderMgr;

    private AttendeesMgr attendeesMgr;

    private AlertMgr alertMgr;

    private ContentResolver contentResolver;

    /**
     * The context is kept because scheduleAlarm needs it both for the AlarmManager service and for
     * building the PendingIntent.
     */
    public CalendarManager(Context context){
        mContext = context;
        Event_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/events");
        Reminder_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/reminders");
        Attendees_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/attendees");
        Alert_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/calendar_alerts");
        reminderMgr = new ReminderMgr();
        attendeesMgr = new AttendeesMgr();
        alertMgr = new AlertMgr();
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns every calendar ordered by _id as a list; a failed query or a null cursor yields an
     * empty list rather than null, unlike queryCalender.
     */
    public List<CalendarInfo> queryCalenderList() {
        List<CalendarInfo> calendarList = new LinkedList<CalendarInfo>();
        Uri mEventUri = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        String[] mEventColumn = new String[]{"_id", android.provider.CalendarContract.CalendarEntity.CALENDAR_DISPLAY_NAME, android.provider.CalendarContract.CalendarEntity.ACCOUNT_NAME, android.provider.CalendarContract.CalendarEntity.ACCOUNT_TYPE, android.provider.CalendarContract.CalendarEntity.OWNER_ACCOUNT };
        try {
            Cursor eventCursor = contentResolver.query(mEventUri, mEventColumn, null, null, "_id");
            if (eventCursor != null) {
                // Columns are read by position, so the order of mEventColumn above must match
                // indexes 0 to 4.
                while (eventCursor.moveToNext()) {
                    long calendarId = eventCursor.getLong(0);
                    CalendarInfo mCalendar = new CalendarInfo();
                    mCalendar.calendarId = calendarId;
                    mCalendar.displayName = eventCursor.getString(1);
                    mCalendar.syncAccount = eventCursor.getString(2);
                    mCalendar.syncAccountType = eventCursor.getString(3);
                    mCalendar.ownerAccount = eventCursor.getString(4);
                    calendarList.add(mCalendar);
                }
                eventCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarList;
    }

    /**
     * Returns the calendars keyed by _id for lookup in query(). If the query throws, or returns a
     * null cursor so that getCount fails, the exception is caught and the method returns null,
     * which query() treats as failure.
     */
    public HashMap<Long, CalendarInfo> queryCalender() {
        Uri mEventUri = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        String[] mEventColumn = new String[]{"_id", android.provider.CalendarContract.CalendarEntity.CALENDAR_DISPLAY_NAME, android.provider.CalendarContract.CalendarEntity.ACCOUNT_NAME, android.provider.CalendarContract.CalendarEntity.ACCOUNT_TYPE, android.provider.CalendarContract.CalendarEntity.OWNER_ACCOUNT, "name"};
        HashMap<Long, CalendarInfo> calendarMap = null;
        try {
            Cursor eventCursor = contentResolver.query(mEventUri, mEventColumn, null, null, "_id");
            calendarMap = new HashMap<Long, CalendarInfo>(eventCursor.getCount());
            while (eventCursor.moveToNext()) {
                long calendarId = eventCursor.getLong(0);
                CalendarInfo mCalendar = new CalendarInfo();
                mCalendar.calendarId = calendarId;
                mCalendar.displayName = eventCursor.getString(1);
                mCalendar.syncAccount = eventCursor.getString(2);
                mCalendar.syncAccountType = eventCursor.getString(3);
                mCalendar.ownerAccount = eventCursor.getString(4);
                calendarMap.put(calendarId, mCalendar);
            }
            eventCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarMap;
    }


    /**
     * Removes every calendar in one bulk delete with the selection "_id>0"; if the provider throws
     * on that, it reads all ids and deletes each row by its own URI, and errors in that second
     * pass are only printed.
     */
    public void deleteCalender() {
        Uri mEventUri = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        try {
            int count = contentResolver.delete(mEventUri, "_id>0", null);
            KLog.d("delete count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String[] mEventColumn = new String[]{"_id"};
                Cursor eventCursor = contentResolver.query(mEventUri, mEventColumn, null, null, null);
                if (eventCursor != null) {
                    while (eventCursor.moveToNext()) {
                        Uri eventUri = ContentUris.withAppendedId(mEventUri, eventCursor.getLong(0));
                        contentResolver.delete(eventUri, null, null);
                    }
                    eventCursor.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Creates a local calendar owned by the given email with the given display name. The insert
     * URI carries the sync-adapter flag with the account name and type, which the calendar
     * provider requires before it accepts writes to the calendars table. A true result only means
     * no exception was thrown; a null result URI is just logged.
     */
    public boolean insertCalender(String name, String email) {
        Uri mEventUri = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        try {
            Uri calendarsUri = mEventUri.buildUpon()
                    .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(android.provider.CalendarContract.Calendars.ACCOUNT_NAME, email)
                    .appendQueryParameter(android.provider.CalendarContract.Calendars.ACCOUNT_TYPE, android.provider.CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            ContentValues values = new ContentValues();
            values.put(android.provider.CalendarContract.Calendars.OWNER_ACCOUNT, email);
            values.put(android.provider.CalendarContract.Calendars.ACCOUNT_NAME, email);
            values.put(android.provider.CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
            values.put(android.provider.CalendarContract.Calendars.ACCOUNT_TYPE, android.provider.CalendarContract.ACCOUNT_TYPE_LOCAL);
            values.put(android.provider.CalendarContract.Calendars.VISIBLE, 1);
            values.put(android.provider.CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
            values.put(android.provider.CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, android.provider.CalendarContract.Calendars.CAL_ACCESS_OWNER);
            values.put(android.provider.CalendarContract.Calendars.SYNC_EVENTS, 1);
            Uri result = contentResolver.insert(calendarsUri, values);
            KLog.d("" + (result != null ? result.toString() : null));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Reads all events and returns them with their reminders attached, or null when the calendar
     * map or the event cursor could not be obtained. Events whose calendar is absent from the map,
     * or whose calendar has an empty display name, are left out of the result.
     */
    public List<CalendarEvent> query() {
        HashMap<Long, CalendarInfo> calendarMap = queryCalender();
        if (calendarMap == null) {
            return null;
        }
        // result
        ArrayList<CalendarEvent> result;
        // The index comments matter: the loop below reads each column by these positions, so
        // inserting a column means shifting every later getString index.
        String[] mEventColumn = new String[]{
                android.provider.CalendarContract.Events._ID,            //0
                android.provider.CalendarContract.Events.CALENDAR_ID,    //1
                android.provider.CalendarContract.Events.TITLE,          //2
                android.provider.CalendarContract.Events.EVENT_LOCATION, //3
                android.provider.CalendarContract.Events.DESCRIPTION,    //4
                android.provider.CalendarContract.Events.STATUS,         //5
                android.provider.CalendarContract.Events.DTSTART,        //6
                android.provider.CalendarContract.Events.DTEND,          //7
                android.provider.CalendarContract.Events.ALL_DAY,        //8
                android.provider.CalendarContract.Events.ACCESS_LEVEL,   //9
                android.provider.CalendarContract.Events.HAS_ALARM,      //10
                android.provider.CalendarContract.Events.RRULE,          //11
                android.provider.CalendarContract.Events.DURATION,       //12
                android.provider.CalendarContract.Events.EVENT_TIMEZONE, //13
                android.provider.CalendarContract.Events.AVAILABILITY,   //14
                android.provider.CalendarContract.Events._SYNC_ID,       //15
                android.provider.CalendarContract.Events.ORIGINAL_ID,    //16
                android.provider.CalendarContract.Events.ORIGINAL_INSTANCE_TIME, //17
        };
        // events
        Cursor eventCursor = null;
        // The first attempt excludes rows marked deleted; if that query throws or returns null,
        // the second attempt repeats it with no selection, so on such providers deleted rows can
        // appear in the result.
        try {
            eventCursor = contentResolver.query(Event_CONTENT_URI, mEventColumn, "deleted=0", null, android.provider.CalendarContract.Events.CALENDAR_ID);
        } catch (Exception e1) {
        }
        if (eventCursor == null) {
            try {
                eventCursor = contentResolver.query(Event_CONTENT_URI, mEventColumn, null, null, android.provider.CalendarContract.Events.CALENDAR_ID);
            } catch (Exception e1) {
            }
        }
        if (eventCursor == null) {
            return null;
        }
        result = new ArrayList<CalendarEvent>(eventCursor.getCount());
        // reminders, sorted by event id
        List<ReminderInfo> reminders = getReminders();
        while (eventCursor.moveToNext()) {
            final long calendarId = eventCursor.getLong(1);
            CalendarInfo calendarInfo = calendarMap.get(calendarId);
            if ( calendarInfo != null
            		&& !TextUtils.isEmpty(calendarInfo.displayName) ) {
                final long eid = eventCursor.getLong(0);
                CalendarEvent contact = new CalendarEvent();
                contact.setId(eid);
                //account
                contact.account = calendarInfo.syncAccount;
                contact.accountType = calendarInfo.syncAccountType;
                // event
                contact.calendarId = String.valueOf(calendarId);
                contact.calendarName = calendarInfo.displayName;
                contact.title = eventCursor.getString(2);
                contact.location = eventCursor.getString(3);
                contact.description = eventCursor.getString(4);
                contact.status = eventCursor.getString(5);
                // All columns, including numeric ones such as DTSTART in milliseconds and ALL_DAY
                // as 0 or 1, are read as strings, so the CalendarEvent fields hold their text
                // forms.
                contact.dtstart = eventCursor.getString(6);
                contact.dtend = eventCursor.getString(7);
                contact.allDay = eventCursor.getString(8);
                contact.visibility = eventCursor.getString(9);
                contact.hasAlarm = eventCursor.getString(10);
                contact.rrule = eventCursor.getString(11);
                contact.duration = eventCursor.getString(12);
                contact.timeZone = eventCursor.getString(13);
                contact.transparency = eventCursor.getString(14);
                contact.syncId = eventCursor.getString(15);
                contact.originalId = eventCursor.getString(16);
                contact.originalInstanceTime = eventCursor.getString(17);
                addReminders(eid, contact, reminders);
                result.add(contact);
            }
        }
        eventCursor.close();
        return result;
    }

    /**
     * Scans the event_id-sorted list from its head and copies every reminder whose event id equals
     * eid, stopping at the first larger event id. For eid 7 and event ids 3, 7, 7, 9 it skips 3,
     * attaches both 7s and breaks at 9. Because events arrive in calendar order, each call
     * restarts from the head. A minutes value of -1 leaves the reminder's minutes unset.
     */
    private void addReminders(long eid, CalendarEvent event, List<ReminderInfo> reminders) {
        for (ReminderInfo reminder : reminders) {
            if (eid == reminder.reminderEventId) {
                CalendarEvent.TReminder mReminder = new CalendarEvent.TReminder();
                mReminder.setId(reminder.reminderId);
                if (reminder.minutes != -1) {
                    mReminder.minutes = String.valueOf(reminder.minutes);
                }
                event.addReminder(mReminder);
            } else if (eid < reminder.reminderEventId) {
                // list is sorted by event id, no more matches
                break;
            }
        }
    }

    /**
     * Same matching as the list-based overload, but it runs its own reminders query on each call;
     * column 1 of the cursor is the reminder's event id, and the loop ends early once that id
     * passes eid.
     */
    private void addReminders(long eid, CalendarEvent event) {
        String[] mReminderColumn = new String[]{
                android.provider.CalendarContract.Reminders._ID,           //0
                android.provider.CalendarContract.Reminders.EVENT_ID,      //1
                android.provider.CalendarContract.Reminders.MINUTES,       //2
        };
        // reminders by sort
        Cursor reminderCursor = contentResolver.query(Reminder_CONTENT_URI, mReminderColumn, null, null, android.provider.CalendarContract.Reminders.EVENT_ID);
        if (reminderCursor == null) {
            return;
        }

        while (reminderCursor.moveToNext()) {
            long reminderId = reminderCursor.getLong(1);
            if (eid == reminderId) {
                CalendarEvent.TReminder mReminder = new CalendarEvent.TReminder();
                mReminder.setId(reminderCursor.getLong(0));
                long minutes = reminderCursor.getLong(2);
                if (minutes != -1) {
                    mReminder.minutes = String.valueOf(minutes);
                }
                event.addReminder(mReminder);
            } else if (eid < reminderId) {
                // cursor is sorted by event id, no more matches
                break;
            }
        }
        reminderCursor.close();
    }

    /**
     * Loads every reminder row ordered by event_id into ReminderInfo objects, giving addReminders
     * the sorted order its early break depends on; a null cursor gives an empty list.
     */
    private List<ReminderInfo> getReminders() {
        List<ReminderInfo> result = new LinkedList<ReminderInfo>();
        String[] mReminderColumn = new String[]{
                android.provider.CalendarContract.Reminders._ID,            //0
                android.provider.CalendarContract.Reminders.EVENT_ID,       //1
                android.provider.CalendarContract.Reminders.MINUTES,        //2
        };
        // reminders by sort
        Cursor reminderCursor = contentResolver.query(Reminder_CONTENT_URI, mReminderColumn, null, null, android.provider.CalendarContract.Reminders.EVENT_ID);
        if (reminderCursor == null) {
            return result;
        }
        while (reminderCursor.moveToNext()) {
            ReminderInfo reminderInfo = new ReminderInfo();
            reminderInfo.reminderId = reminderCursor.getLong(0);
            reminderInfo.reminderEventId = reminderCursor.getLong(1);
            reminderInfo.minutes = reminderCursor.getLong(2);
            result.add(reminderInfo);
        }
        reminderCursor.close();
        return result;
    }

    /**
     * Attaches the calendar_alerts rows of this event whose state is 0; each TAlert gets the alarm
     * time as text and the event id, not the alert row's own id, as its id.
     */
    private void addAlert(long eid, CalendarEvent event) {
        String mAlertColumn[] = new String[]{"alarmTime"};
        // The selection is built by concatenating the numeric id, so eid 42 gives "event_id=42 AND
        // state=0".
        String Where = "event_id=" + String.valueOf(eid) + " AND " + "state=0";
        Cursor mCursor = contentResolver.query(Alert_CONTENT_URI, mAlertColumn, Where, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                CalendarEvent.TAlert mAlert = new CalendarEvent.TAlert();
                mAlert.alarmTime = mCursor.getString(mCursor.getColumnIndex("alarmTime"));
                mAlert.setId(eid);
                event.addAlert(mAlert);
            } while (mCursor.moveToNext());
        }
        if (mCursor.isAfterLast()) {
            mCursor.close();
        }
    }

    /**
     * Attaches one TAttendees per attendees row of the event, with name and email looked up by
     * column name and the event id as its id.
     */
    private void addAttendees(long eid, CalendarEvent event) {
        String mAttendeesColumn[] = new String[]{"attendeeName", "attendeeEmail"};
        String Where = "event_id=" + String.valueOf(eid);
        Cursor mCursor = contentResolver.query(Attendees_CONTENT_URI, mAttendeesColumn, Where, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                CalendarEvent.TAttendees mAttendees = new CalendarEvent.TAttendees();
                mAttendees.attendeeName = mCursor.getString(mCursor.getColumnIndex("attendeeName"));
                mAttendees.attendeeEmail = mCursor.getString(mCursor.getColumnIndex("attendeeEmail"));
                mAttendees.setId(eid);
                event.addAttendees(mAttendees);
            } while (mCursor.moveToNext());
        }
        if (mCursor.isAfterLast()) {
            mCursor.close();
        }
    }

    /**
     * Copies the event's fields into values through updateColumn, so null fields are skipped and
     * empty strings are written as null. A non-recurring event (rrule null) gets DTEND, taken from
     * dtstart when dtend is null so the event has zero length; a recurring event gets DURATION
     * instead of DTEND.
     */
    private void updateTo(ContentValues values, CalendarEvent event) {
        updateColumn(values, android.provider.CalendarContract.Events.ACCESS_LEVEL, event.visibility);
        updateColumn(values, android.provider.CalendarContract.Events.AVAILABILITY, event.transparency);
        updateColumn(values, android.provider.CalendarContract.Events.ORIGINAL_ID, event.originalId);
        updateColumn(values, android.provider.CalendarContract.Events.ORIGINAL_INSTANCE_TIME, event.originalInstanceTime);
        updateColumn(values, android.provider.CalendarContract.Events.CALENDAR_ID, event.calendarId);
        updateColumn(values, android.provider.CalendarContract.Events.TITLE, event.title);
        updateColumn(values, android.provider.CalendarContract.Events.EVENT_LOCATION, event.location);
        updateColumn(values, android.provider.CalendarContract.Events.DESCRIPTION, event.description);
        updateColumn(values, android.provider.CalendarContract.Events.STATUS, event.status);
        updateColumn(values, android.provider.CalendarContract.Events.DTSTART, event.dtstart);
        // With rrule null, dtstart "1000" and dtend null, DTEND becomes "1000"; with rrule
        // "FREQ=DAILY" and duration "PT1H", DURATION is written and DTEND is not.
        if (event.rrule == null) {
            if( event.dtend == null ) {
                // single, use dtstart
                updateColumn(values, android.provider.CalendarContract.Events.DTEND, event.dtstart);
            }
            else {
                updateColumn(values, android.provider.CalendarContract.Events.DTEND, event.dtend);
            }
        } else {
            updateColumn(values, android.provider.CalendarContract.Events.DURATION, event.duration);
        }
        updateColumn(values, android.provider.CalendarContract.Events.ALL_DAY, event.allDay);
        updateColumn(values, android.provider.CalendarContract.Events.HAS_ALARM, event.hasAlarm);
        updateColumn(values, android.provider.CalendarContract.Events.RRULE, event.rrule);

        // A null or empty time zone falls back to the device's default zone id, so EVENT_TIMEZONE
        // is always present in values.
        if(!TextUtils.isEmpty(event.timeZone)) {
            updateColumn(values, android.provider.CalendarContract.Events.EVENT_TIMEZONE, event.timeZone);
        }
        else{
            // no timezone ,use default
            updateColumn(values, android.provider.CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        }
    }

    private long seekInternalCalendar() {
        long aid = -1;
        Uri mEvent = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        String[] mEventColumn = new String[]{"_id", android.provider.CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        String Where = android.provider.CalendarContract.Calendars.VISIBLE + "=1";
        Cursor mCursor = contentResolver.query(mEvent, mEventColumn, Where, null, "_id");
        if (mCursor.moveToFirst()) {
            do {
                if (mCursor.getString(1) == null || !mCursor.getString(1).endsWith(".com")) {
                    aid = mCursor.getLong(0);
                    break;
                }
            } while (mCursor.moveToNext());

            if (aid == -1 && mCursor.moveToFirst()) {
                aid = mCursor.getLong(0);
            }
        }
        mCursor.close();

        return aid;
    }

    /**
     * Inserts the event and then its reminders, attendees and alerts, returning the number of rows
     * written: 1 for the event plus 1 per child row inserted, or 0 if the event insert yields no
     * URI. For an event with two reminders where one has null minutes, the result is 2, because
     * ReminderMgr skips a reminder with no values.
     */
    public int insert(CalendarEvent event) {
        int result = 0;

        // This one ContentValues is handed to each inner manager, which clears it first; that
        // works only because the event row has already been inserted by then.
        ContentValues values = new ContentValues();
        // seek a internal calendar id
        if (event.calendarId == null) {
            long calendarId = seekInternalCalendar();
            if (calendarId != -1) {
                event.calendarId = String.valueOf(calendarId);
            }
        }
        updateTo(values, event);
        if (values.size() > 0) {
            Uri oUri = contentResolver.insert(Event_CONTENT_URI, values);
            if (oUri != null) {
                result++;
                long eid = ContentUris.parseId(oUri);
                // The id parsed from the returned URI becomes the event's id and the event_id of
                // every child row inserted below.
                event.setId(eid);
                if (event.reminders != null) {
                    for (CalendarEvent.TReminder reminder : event.reminders) {
                        result += reminderMgr.insert(eid, reminder, values);
                    }
                }
                if (event.attendees != null) {
                    for (CalendarEvent.TAttendees attendees : event.attendees) {
                        result += attendeesMgr.insert(eid, attendees, values);
                    }
                }
                if (event.alert != null) {
                    for (CalendarEvent.TAlert alert : event.alert) {
                        result += alertMgr.insert(eid, alert, values, event);
                    }
                }
            }
        }
        return result;
    }


    /**
     * Deletes all events and returns a count. The bulk delete returns the provider's own count;
     * the per-row pass instead counts each row it attempts, whatever each delete returned.
     */
    public int deleteAll() {
        int result = 0;

        try {
            result = contentResolver.delete(Event_CONTENT_URI, "_id>0", null);
        } catch (Exception e) {
            // may throw exception,delete each id
            String[] mEventColumn = new String[]{"_id"};
            Cursor eventCursor = contentResolver.query(Event_CONTENT_URI, mEventColumn, null, null, null);
            if (eventCursor != null) {
                // The loop ends on isAfterLast or right after handling the last row; on an empty
                // cursor moveToFirst leaves the cursor after the last row, so nothing is deleted.
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    Uri eUri = ContentUris.withAppendedId(Event_CONTENT_URI, eventCursor.getLong(0));
                    contentResolver.delete(eUri, null, null);
                    result++;
                    if (eventCursor.isLast()) {
                        break;
                    }
                }
                eventCursor.close();
            }
        }
        return result;
    }

    // 请求一个闹钟
    public void scheduleAlarm(long eventId) {
        // The single argument is used as the RTC_WAKEUP trigger time in wall-clock milliseconds,
        // as the ALARM_TIME extra, and as the id appended to the authority URI; AlertMgr passes
        // the alert's alarmTime here. The broadcast carries the calendar EVENT_REMINDER action.
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(android.provider.CalendarContract.ACTION_EVENT_REMINDER);
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://" +
                Calendar_AUTHORITY), eventId);
        intent.setData(uri);
        intent.putExtra(android.provider.CalendarContract.CalendarAlerts.ALARM_TIME, eventId);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, eventId, pi); // set the alarm
    }

    /**
     * Writes, updates and deletes calendar_alerts rows; each method clears the shared
     * ContentValues before refilling it.
     */
    private class AlertMgr {
        /**
         * state 0 and creationTime are never null, so values is never empty and the insert is
         * always attempted with event_id added. On success the alert takes the new row id and an
         * alarm is scheduled, which requires alarmTime to parse as a long; a null or non-numeric
         * alarmTime throws NumberFormatException here after the row has been written.
         */
        public int insert(long eid, CalendarEvent.TAlert alert, ContentValues values, CalendarEvent event) {
            int result = 0;
            values.clear();
            updateColumn(values, "alarmTime", alert.alarmTime);
            updateColumn(values, "state", 0);
            updateColumn(values, "begin", event.dtstart);
            updateColumn(values, "end", event.dtend);
            updateColumn(values, "creationTime", System.currentTimeMillis());
            if (values.size() > 0) {
                values.put("event_id", eid);
                Uri oUri = contentResolver.insert(Alert_CONTENT_URI, values);
                if (oUri != null) {
                    result++;
                    alert.setId(ContentUris.parseId(oUri));
                    // set alert
                    scheduleAlarm(Long.parseLong(alert.alarmTime));
                }
            }
            return result;
        }

        /**
         * Only an alert with an id is updated, and only its alarmTime; a null alarmTime leaves
         * values empty so no update is sent. The result is the provider's updated-row count.
         */
        public int update(CalendarEvent.TAlert alert, ContentValues values) {
            int result = 0;
            Long myId = alert.getId();
            if (myId != null) {
                values.clear();
                updateColumn(values, "alarmTime", alert.alarmTime);
                if (values.size() > 0) {
                    Uri UpdateUri = ContentUris.withAppendedId(Alert_CONTENT_URI, alert.getId_long());
                    result += contentResolver.update(UpdateUri, values, null, null);
                }
            }
            return result;
        }

        /**
         * Deletes the calendar_alerts row whose id is the argument's id, returning the provider's
         * count, or 0 when that id is null.
         */
        public int delete(CalendarEvent.TAttendees attendees) {
            int result = 0;
            Long myId = attendees.getId();
            if (myId != null) {
                Uri UpdateUri = ContentUris.withAppendedId(Alert_CONTENT_URI, attendees.getId_long());
                result += contentResolver.delete(UpdateUri, null, null);
            }
            return result;
        }
    }

    private class AttendeesMgr {
        /**
         * The row is inserted only when name or email is non-null; event_id is added after the
         * size check, so it cannot by itself make the row non-empty.
         */
        public int insert(long eid, CalendarEvent.TAttendees attendees, ContentValues values) {
            int result = 0;
            values.clear();
            updateColumn(values, "attendeeName", attendees.attendeeName);
            updateColumn(values, "attendeeEmail", attendees.attendeeEmail);
            if (values.size() > 0) {
                values.put("event_id", eid);
                Uri oUri = contentResolver.insert(Attendees_CONTENT_URI, values);
                if (oUri != null) {
                    result++;
                    attendees.setId(ContentUris.parseId(oUri));
                }
            }
            return result;
        }

        /**
         * Updates name and email of an attendee that has an id; with both null, values stays empty
         * and no update is issued.
         */
        public int update(CalendarEvent.TAttendees attendees, ContentValues values) {
            int result = 0;
            Long myId = attendees.getId();
            if (myId != null) {
                values.clear();
                updateColumn(values, "attendeeName", attendees.attendeeName);
                updateColumn(values, "attendeeEmail", attendees.attendeeEmail);
                if (values.size() > 0) {
                    Uri UpdateUri = ContentUris.withAppendedId(Attendees_CONTENT_URI, attendees.getId_long());
                    result += contentResolver.update(UpdateUri, values, null, null);
                }
            }
            return result;
        }

        public int delete(CalendarEvent.TAttendees attendees) {
            int result = 0;
            Long myId = attendees.getId();
            if (myId != null) {
                Uri UpdateUri = ContentUris.withAppendedId(Attendees_CONTENT_URI, attendees.getId_long());
                result += contentResolver.delete(UpdateUri, null, null);
            }
            return result;
        }
    }

    private class ReminderMgr {
        /**
         * A reminder is inserted only when minutes is non-null, and an empty minutes string is
         * written as null. Provider exceptions are caught and give 0 for that reminder, so one
         * failing reminder does not stop the rest of insert().
         */
        public int insert(long eid, CalendarEvent.TReminder reminder, ContentValues values) {
            int result = 0;
            values.clear();
            updateColumn(values, android.provider.CalendarContract.Reminders.MINUTES, reminder.minutes);
            try {
                if (values.size() > 0) {
                    values.put("event_id", eid);
                    Uri oUri = contentResolver.insert(Reminder_CONTENT_URI, values);
                    if (oUri != null) {
                        result++;
                        reminder.setId(ContentUris.parseId(oUri));
                    }
                }
            } catch (Exception e) {
            	e.fillInStackTrace();
            }
            return result;
        }

        /**
         * Deletes the reminder row by its own id, returning the provider's count, or 0 when the id
         * is null.
         */
        public int delete(CalendarEvent.TReminder reminder) {
            int result = 0;
            Long myId = reminder.getId();
            if (myId != null) {
                Uri UpdateUri = ContentUris.withAppendedId(Reminder_CONTENT_URI, reminder.getId_long());
                result += contentResolver.delete(UpdateUri, null, null);
            }
            return result;
        }
    }

    /**
     * One reminders row: its own id, the id of the event it belongs to, and the minutes value,
     * where addReminders treats -1 as no minutes.
     */
    static class ReminderInfo {
        public long reminderId;
        public long reminderEventId;
        public long minutes;
    }

    /**
     * One calendars row as read by queryCalenderList and queryCalender; syncAccount and
     * syncAccountType come from ACCOUNT_NAME and ACCOUNT_TYPE and are copied onto each
     * CalendarEvent by query().
     */
    public static class CalendarInfo {
        public long calendarId;
        public String displayName;
        public String syncAccount;
        public String syncAccountType;
        public String ownerAccount;

        @Override
        public String toString() {
            return "\nCalendarInfo{" +
                    "calendarId='" + calendarId + '\'' +
                    "displayName='" + displayName + '\'' +
                    ", syncAccount='" + syncAccount + '\'' +
                    ", syncAccountType='" + syncAccountType + '\'' +
                    ", ownerAccount='" + ownerAccount + '\'' +
                    '}';
        }
    }


    /**
     * Puts value into values under column and returns whether value was non-null. Null stores
     * nothing and returns false; "" stores an explicit null; a non-empty String, an Integer or a
     * Long is stored as is; any other type returns true without storing anything. So title ""
     * clears TITLE, while title null leaves it untouched.
     */
    protected static boolean updateColumn(ContentValues values, String column, Object value) {
        boolean result = false;
        if (value != null) {
            if (value instanceof String) {
                if (existData((String) value) == 0) {
                    values.putNull(column);
                } else {
                    values.put(column, (String) value);
                }
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns 0 only for the empty string and 1 for null or any non-empty string, so
     * updateColumn's check singles out "".
     */
    protected static int existData(String value) {
        return (value != null && value.length() == 0) ? 0 : 1;
    }

}
