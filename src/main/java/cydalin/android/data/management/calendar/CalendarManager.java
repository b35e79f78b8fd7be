/*
 * Reads and writes Android calendar provider rows through one ContentResolver: calendars, events,
 * and the reminder, attendee and alert rows tied to an event, all addressed by content URIs built
 * from a single authority. query() first loads a calendar map and a reminder list sorted by
 * event_id, then joins both onto each event row in memory. insert() turns an event into
 * ContentValues with updateTo and picks a visible calendar when none is set. It then reuses that
 * same ContentValues object for the inner managers, which clear and refill it for each child row.
 * Inserting an alert also schedules a system alarm for its time.
 */
package cydalin.android.data.management.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import cydalin.common.klog.KLog;

/**
 * 日历日程管理类
 */

public class CalendarManager {
    /**
     * Non-final and static: the four URIs below are fixed when an instance is built, while the
     * calendars URI is rebuilt from this value inside the methods that use it, so a later change
     * reaches only the latter.
     */
    protected static String Calendar_AUTHORITY = "com.android.calendar";

    private final Uri Event_CONTENT_URI;

    private final Uri Reminder_CONTENT_URI;

    private final Uri Attendees_CONTENT_URI;

    private final Uri Alert_CONTENT_URI;

    private Context mContext;

    private ReminderMgr reminderMgr;

    private AttendeesMgr attendeesMgr;

    private AlertMgr alertMgr;

    private ContentResolver contentResolver;

    /**
     * Builds the event, reminder, attendee and alert URIs once, together with the three child-row
     * managers; c must be non-null because its ContentResolver is taken here.
     */
    public CalendarManager(Context c) {
        mContext = c;
        Event_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/events");
        Reminder_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/reminders");
        Attendees_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/attendees");
        Alert_CONTENT_URI = Uri.parse("content://" + Calendar_AUTHORITY + "/calendar_alerts");

        reminderMgr = new ReminderMgr();
        attendeesMgr = new AttendeesMgr();
        alertMgr = new AlertMgr();
        contentResolver = c.getContentResolver();
    }

    /**
     * 查询所有日历
     *
     * @return 日历列表
     */

    public List<CalendarInfo> queryCalenderList() {
        // Unlike queryCalender, this makes no permission check and always returns a list, which is
        // empty when the query returns null or throws; rows come in _id order.
        List<CalendarInfo> calendarMap = new LinkedList<CalendarInfo>();
        String[] calendarProjection = new String[]{"_id", "calendar_displayName", "account_name", "account_type",
                "ownerAccount",};
        Uri calendars = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        try {

            Cursor managedCursor = contentResolver.query(calendars, calendarProjection, null, null, "_id");

            if (managedCursor != null) {
                while (managedCursor.moveToNext()) {
                    long id = managedCursor.getLong(0);
                    CalendarInfo map = new CalendarInfo();
                    map.calendarId = id;
                    map.displayName = managedCursor.getString(1);
                    map.syncAccount = managedCursor.getString(2);
                    map.syncAccountType = managedCursor.getString(3);
                    map.ownerAccount = managedCursor.getString(4);
                    calendarMap.add(map);
                }
                managedCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return calendarMap;
    }

    /**
     * 读取日历列表
     *
     * @return 日历的键值对
     */

    public HashMap<Long, CalendarInfo> queryCalender() {

        // Returns an empty map, not null, when either calendar permission is missing. With a null
        // context the check is skipped.
        if (mContext != null && (ActivityCompat.checkSelfPermission(mContext, "android.permission.WRITE_CALENDAR")
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext,
                "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED)) {
            return new HashMap<Long, CalendarInfo>();
        }

        // Stays null if the query fails, including when it returns a null cursor (getCount then
        // throws), and query() treats that null as no data.
        HashMap<Long, CalendarInfo> calendarMap = null;
        String[] calendarProjection = new String[]{"_id", "calendar_displayName", "account_name", "account_type",
                "ownerAccount", "name"};
        Uri calendars = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        try {

            Cursor managedCursor = contentResolver.query(calendars, calendarProjection, null, null, "_id");

            int count = managedCursor.getCount();
            // Sized from the row count and keyed by calendar _id, so query() can look up each
            // event's calendar directly.
            calendarMap = new HashMap<Long, CalendarInfo>(count);

            while (managedCursor.moveToNext()) {
                long id = managedCursor.getLong(0);
                CalendarInfo map = new CalendarInfo();
                map.calendarId = id;
                map.displayName = managedCursor.getString(1);
                map.syncAccount = managedCursor.getString(2);
                map.syncAccountType = managedCursor.getString(3);
                map.ownerAccount = managedCursor.getString(4);
                calendarMap.put(Long.valueOf(id), map);
            }
            managedCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return calendarMap;
    }


    /**
     * 删除手机上的所有日历
     */
    public void deleteCalender() {
        // First tries one bulk delete of every calendar row (_id>0). If the provider throws, it
        // falls back to reading all ids and deleting each row by its own URI.
        Uri uri = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        try {
            int count = contentResolver.delete(uri, "_id>0", null);
            KLog.d("delete count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String[] mProjection = new String[]{"_id",};
                Cursor cursor = contentResolver.query(uri, mProjection, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Uri deleteUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
                        contentResolver.delete(deleteUri, null, null);
                    }
                    cursor.close();
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    public boolean insertCalender(String name, String account) {
        Uri uri = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");

        try {
            // Inserts as a sync adapter for the given account with account type LOCAL; the URI
            // parameters and the values carry the same account name and type.
            uri = uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter
                    ("account_name", account).appendQueryParameter("account_type", "LOCAL").build();

            ContentValues values = new ContentValues();
            values.put("ownerAccount", account);
            values.put("account_name", account);
            values.put("calendar_displayName", name);
            values.put("account_type", "LOCAL");

            values.put("visible", 1);
            values.put("calendar_color", -9206951);
            values.put("calendar_access_level", 700);
            values.put("sync_events", 1);


            Uri result = contentResolver.insert(uri, values);
            KLog.d("" + (result != null ? result.toString() : null));
            // True whenever insert did not throw, even if it returned a null URI.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 查询所有日历事件
     *
     * @return 日历事件
     */

    public List<CalendarEvent> query() {
        // A null map means the calendar query failed. An empty map, for example when permissions
        // are missing, passes this check, and then every event row is skipped below.
        HashMap<Long, CalendarInfo> calendarMap = queryCalender();
        if (calendarMap == null) {
            return null;
        }

        List<CalendarEvent> list;

        String[] mProjection = new String[]{"_id", "calendar_id", "title", "eventLocation", "description",
                "eventStatus", "dtstart", "dtend", "allDay", "accessLevel", "hasAlarm", "rrule", "duration",
                "eventTimezone", "availability", "_sync_id", "original_id", "originalInstanceTime",};

        Cursor cursor = null;
        try {
            // Asks only for rows not marked deleted. If that query throws or yields null, the
            // second attempt below drops the selection and so returns deleted rows too.
            cursor = contentResolver.query(Event_CONTENT_URI, mProjection, "deleted=0", null, "calendar_id");

        } catch (Exception ignore) {
        }


        if (cursor == null) {
            try {
                cursor = contentResolver.query(Event_CONTENT_URI, mProjection, null, null, "calendar_id");
            } catch (Exception ignore) {
            }
        }

        if (cursor == null) {
            return null;
        }

        // These indices follow the order of mProjection above; adding or moving a column there
        // must shift them as well.
        int EVENT_ID_INDEX = 0;
        int CALENDAR_ID_INDEX = 1;
        int TITLE_INDEX = 2;
        int EVENT_LOCATION_INDEX = 3;
        int DESCRIPTION_INDEX = 4;
        int STATUS_INDEX = 5;
        int DTSTART_INDEX = 6;
        int DTEND_INDEX = 7;
        int ALL_DAY_INDEX = 8;
        int ACCESS_LEVEL_INDEX = 9;
        int HAS_ALARM_INDEX = 10;
        int RRULE_INDEX = 11;
        int DURATION_INDEX = 12;
        int EVENT_TIMEZONE_INDEX = 13;
        int TRANSPARENCY_INDEX = 14;
        int SYNC_ID_INDEX = 15;
        int ORIGINAL_ID_INDEX = 16;
        int ORIGINAL_INSTANCE_TIME_INDEX = 17;

        list = new ArrayList<CalendarEvent>(cursor.getCount());

        // Loaded once for all events and ordered by event_id, which addReminders relies on to stop
        // early.
        List<ReminderInfo> reminders = getReminders();

        while (cursor.moveToNext()) {
            long calendarId = cursor.getLong(CALENDAR_ID_INDEX);
            CalendarInfo info = calendarMap.get(calendarId);
            // Also drops events whose calendar has a null or empty display name.
            if (info == null || TextUtils.isEmpty(info.displayName)) {
                // 忽略无日历日程
                continue;
            }

            long id = cursor.getLong(EVENT_ID_INDEX);
            CalendarEvent event = new CalendarEvent();
            event.setId(id);
            event.account = info.syncAccount;
            event.accountType = info.syncAccountType;
            event.calendarId = String.valueOf(calendarId);
            event.calendarName = info.displayName;
            event.title = cursor.getString(TITLE_INDEX);
            event.location = cursor.getString(EVENT_LOCATION_INDEX);
            event.description = cursor.getString(DESCRIPTION_INDEX);
            event.status = cursor.getString(STATUS_INDEX);
            event.dtstart = cursor.getString(DTSTART_INDEX);
            event.dtend = cursor.getString(DTEND_INDEX);
            event.allDay = cursor.getString(ALL_DAY_INDEX);
            // accessLevel is kept in visibility and availability in transparency; updateTo writes
            // them back to the same columns.
            event.visibility = cursor.getString(ACCESS_LEVEL_INDEX);
            event.hasAlarm = cursor.getString(HAS_ALARM_INDEX);
            event.rrule = cursor.getString(RRULE_INDEX);
            event.duration = cursor.getString(DURATION_INDEX);
            event.timeZone = cursor.getString(EVENT_TIMEZONE_INDEX);
            event.transparency = cursor.getString(TRANSPARENCY_INDEX);
            event.syncId = cursor.getString(SYNC_ID_INDEX);
            event.originalId = cursor.getString(ORIGINAL_ID_INDEX);
            event.originalInstanceTime = cursor.getString(ORIGINAL_INSTANCE_TIME_INDEX);

            addReminders(id, event, reminders);
            list.add(event);
        }
        cursor.close();

        return list;
    }

    /**
     * Scans the event_id-sorted reminder list from its start for each event, adding every match
     * and stopping at the first larger event id. Example: with reminder event ids 3, 5, 5, 9 and
     * eventId 5, the first is skipped, both 5s are added, and the loop stops at 9. Events arrive
     * ordered by calendar_id, not by id, so a scan cannot resume where the previous event's scan
     * stopped.
     */
    private void addReminders(long eventId, CalendarEvent event, List<ReminderInfo> reminders) {
        for (ReminderInfo reminder : reminders) {
            if (eventId == reminder.reminderEventId) {
                TReminder tReminder = new TReminder();
                tReminder.setId(reminder.reminderId);

                /* 提醒时间 */
                if (reminder.minutes != -1) {
                    // A provider value of -1 leaves minutes null on the TReminder.
                    tReminder.minutes = String.valueOf(reminder.minutes);
                }

                event.addReminder(tReminder);
            } else if (eventId < reminder.reminderEventId) {
                break;
            }
        }
    }

    private void addReminders(long id, CalendarEvent event) {
        String[] mProjection = new String[]{"_id", "event_id", "minutes",};
        Cursor cursor = contentResolver.query(Reminder_CONTENT_URI, mProjection, null, null, "event_id");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long reminderEventId = cursor.getLong(1);
                if (id == reminderEventId) {
                    TReminder reminder = new TReminder();
                    reminder.setId(cursor.getLong(0));

                    /* 提醒时间 */
                    long reminders = cursor.getLong(2);
                    if (reminders != -1) {
                        reminder.minutes = String.valueOf(reminders);
                    }

                    event.addReminder(reminder);
                } else if (id < reminderEventId) {
                    break;
                }
            }
            cursor.close();
        }
    }

    /**
     * Reads every reminder row, not just one event's, ordered by event_id. A null cursor yields an
     * empty list, but a query exception is not caught here and escapes from query().
     */
    private List<ReminderInfo> getReminders() {
        // 提醒时间
        List<ReminderInfo> list = new LinkedList<ReminderInfo>();
        String[] mProjection = new String[]{"_id", "event_id", "minutes",};
        Cursor cursor = contentResolver.query(Reminder_CONTENT_URI, mProjection, null, null, "event_id");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ReminderInfo reminder = new ReminderInfo();
                reminder.reminderId = cursor.getLong(0);
                reminder.reminderEventId = cursor.getLong(1);
                reminder.minutes = cursor.getLong(2);

                list.add(reminder);
            }

            cursor.close();
        }

        return list;
    }

    private void addAlert(long id, CalendarEvent event) {
        String[] mProjection = new String[]{"alarmTime",};
        String selection = "event_id=" + String.valueOf(id) + " AND " + "state" + "=0";
        Cursor a_curosr = contentResolver.query(Alert_CONTENT_URI, mProjection, selection, null, null);


        if (a_curosr != null && a_curosr.moveToFirst()) {
            do {
                TAlert remind = new TAlert();
                String alarmTime = a_curosr.getString(a_curosr.getColumnIndex("alarmTime"));
                remind.alarmTime = alarmTime;
                remind.setId(id);
                event.addAlert(remind);
            } while (a_curosr.moveToNext());
        }
        if (a_curosr.isAfterLast()) {
            a_curosr.close();
        }
    }

    private void addAttendees(long id, CalendarEvent event) {
        String[] mProjection = new String[]{"attendeeName", "attendeeEmail",};

        String selection = "event_id=" + String.valueOf(id);
        Cursor a_curosr = contentResolver.query(Attendees_CONTENT_URI, mProjection, selection, null, null);

        if (a_curosr != null && a_curosr.moveToFirst()) {
            do {
                TAttendees attendee = new TAttendees();
                String attendeeName = a_curosr.getString(a_curosr.getColumnIndex("attendeeName"));
                String attendeeEmail = a_curosr.getString(a_curosr.getColumnIndex("attendeeEmail"));
                attendee.attendeeName = attendeeName;
                attendee.attendeeEmail = attendeeEmail;
                attendee.setId(id);
                event.addAttendees(attendee);
            } while (a_curosr.moveToNext());
        }
        if (a_curosr.isAfterLast()) {
            a_curosr.close();
        }
    }

    /**
     * Copies event fields through updateColumn, so null fields are left out and empty strings
     * become NULL. Non-recurring events get dtend (dtstart when dtend is null) and no duration;
     * recurring events get duration and no dtend. Example: rrule null, dtstart "1000", dtend null
     * gives dtend "1000". eventTimezone always gets a value, falling back to the device's default
     * zone id.
     */
    private void updateTo(ContentValues values, CalendarEvent event) {
        updateColumn(values, "accessLevel", event.visibility);
        updateColumn(values, "availability", event.transparency);

        updateColumn(values, "original_id", event.originalId);
        updateColumn(values, "originalInstanceTime", event.originalInstanceTime);

        // Left out when calendarId is null, for instance when insert found no visible calendar.
        updateColumn(values, "calendar_id", event.calendarId);  // 重要
        updateColumn(values, "title", event.title);
        updateColumn(values, "eventLocation", event.location);
        updateColumn(values, "description", event.description);
        updateColumn(values, "eventStatus", event.status);
        updateColumn(values, "dtstart", event.dtstart); // 必须
        if (event.rrule == null) {
            if (event.dtend == null) {
                updateColumn(values, "dtend", event.dtstart); // 必须
            } else {
                updateColumn(values, "dtend", event.dtend); // 必须
            }
        } else {
            updateColumn(values, "duration", event.duration); // 必须
        }

        updateColumn(values, "allDay", event.allDay);
        updateColumn(values, "hasAlarm", event.hasAlarm);
        updateColumn(values, "rrule", event.rrule);

        if (!TextUtils.isEmpty(event.timeZone)) {
            updateColumn(values, "eventTimezone", event.timeZone); // 必须
        } else {
            updateColumn(values, "eventTimezone", TimeZone.getDefault().getID()); // 必须
        }
    }

    /**
     * 查找第一个名称不以 ".com" 结尾的已选日历, 找不到时取第一个已选日历
     */
    private long seekInternalCalendar() {
        // The projection reads a column named calendar_displayName. When no selected calendar exists, -1 is
        // returned.
        Uri calendars = Uri.parse("content://" + Calendar_AUTHORITY + "/calendars");
        String[] mProjection = new String[]{"_id", "calendar_displayName",};
        Cursor cursor = contentResolver.query(calendars, mProjection, "visible=1", null, "_id");
        long calId = -1;
        if (cursor == null) {
            return calId;
        }
        if (cursor.moveToFirst()) {
            do {
                // A null display name counts as not ending in .com, so that calendar is chosen.
                if (cursor.getString(1) == null || !cursor.getString(1).endsWith(".com")) {
                    calId = cursor.getLong(0);
                    break;
                }
            } while (cursor.moveToNext());

            // calId is still -1 here only when every visible name ends in .com; the loop has moved
            // the cursor past the end, so it is rewound to take the first id.
            if (calId == -1 && cursor.moveToFirst()) {
                calId = cursor.getLong(0);
            }
        }
        cursor.close();
        return calId;
    }

    /**
     * 插入日历日程,默认插入本机日历
     *
     * @param calEvent 待插入的日程
     * @return 返回插入条目数
     */

    public int insert(CalendarEvent calEvent) {
        // Counts one for the event row plus one for each child row inserted. Example: an event
        // with two reminders and one attendee, all inserted, gives 4; 0 means the event row was
        // not created.
        int count = 0;

        ContentValues values = new ContentValues();

        // Fills in calendarId only when the caller gave none; if no visible calendar exists it
        // stays null and the row is inserted without a calendar_id.
        if (calEvent.calendarId == null) {
            long valIntCal = seekInternalCalendar();
            if (valIntCal != -1) {
                calEvent.calendarId = String.valueOf(valIntCal);
            }
        }

        updateTo(values, calEvent);

        // updateTo always sets eventTimezone, so values is non-empty here.
        if (values.size() > 0) {
            try {
                Uri result = contentResolver.insert(Event_CONTENT_URI, values);

                if (result != null) {
                    long insertId = ContentUris.parseId(result);
                    calEvent.setId(insertId);
                    ++count;
                    // Each manager below clears the shared values before filling in its child row,
                    // so the event's columns are gone from it after the first child insert.
                    if (calEvent.reminders != null) {
                        for (TReminder remind : calEvent.reminders) {
                            count += reminderMgr.insert(insertId, remind, values);
                        }
                    }

                    if (calEvent.attendees != null) {
                        for (TAttendees attendee : calEvent.attendees) {
                            count += attendeesMgr.insert(insertId, attendee, values);
                        }
                    }

                    if (calEvent.alert != null) {
                        for (TAlert alert : calEvent.alert) {
                            // A missing or non-numeric alarmTime makes the alert's scheduleAlarm
                            // call throw. The catch below then returns the count gathered so far,
                            // which leaves out that alert even though its row was inserted.
                            count += alertMgr.insert(insertId, alert, values, calEvent);
                        }
                    }
                }
            } catch (Exception ex) {
                KLog.d("insert to calendar error:" + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Deletes every event with one bulk statement and returns the provider's count. If that
     * throws, it deletes row by row and counts each attempted delete, whatever the provider
     * reports; a failure in that fallback query is not caught.
     */
    public int deleteAll() {
        int count = 0;
        try {
            count = contentResolver.delete(Event_CONTENT_URI, "_id>0", null);
        } catch (Exception e) {

            String[] mProjection = new String[]{"_id",};
            Cursor cursor = contentResolver.query(Event_CONTENT_URI, mProjection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idIdx = 0;
                    do {
                        Uri deleteUri = ContentUris.withAppendedId(Event_CONTENT_URI, cursor.getLong(idIdx));
                        contentResolver.delete(deleteUri, null, null);
                        ++count;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 设置日历的提醒时间
     *
     * @param time 提醒的纪元时间
     */

    public void scheduleAlarm(long time) {

        // The intent's data URI ends with the alarm time, so alarms for different times form
        // distinct PendingIntents even with request code 0, while a second call with the same time
        // replaces the first. FLAG_IMMUTABLE is passed only on API 23 and up; lower levels get no
        // flags. mContext must be non-null.
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.intent.action.EVENT_REMINDER");
        intent.setData(ContentUris.withAppendedId(Uri.parse("content://" + Calendar_AUTHORITY), time));
        intent.putExtra("alarmTime", time);

        PendingIntent sender = null;
        // 判断当前环境
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        }
        // RTC_WAKEUP reads time as wall-clock epoch milliseconds and may wake the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
    }


    // region 对象列表操作子项

    private class ReminderMgr {
        /**
         * Clears the shared values, then inserts a reminder row only when minutes is non-null; an
         * empty string stores NULL minutes. On success the provider id is written back to the
         * TReminder and 1 is returned. Exceptions are swallowed and give 0.
         */
        public int insert(long eventId, TReminder reminder, ContentValues values) {
            values.clear();

            updateColumn(values, "minutes", reminder.minutes);

            int count = 0;
            try {
                if (values.size() > 0) {
                    // event_id is added after the size check, so it alone never causes an insert.
                    values.put("event_id", eventId);
                    Uri result = contentResolver.insert(Reminder_CONTENT_URI, values);
                    if (result != null) {
                        reminder.setId(ContentUris.parseId(result));
                        ++count;
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return count;
        }


        public int delete(TReminder reminder) {
            int count = 0;

            if (reminder.getId() != null) {
                Uri uri = ContentUris.withAppendedId(Reminder_CONTENT_URI, reminder.getId_long());
                count = contentResolver.delete(uri, null, null);
            }
            return count;
        }

    }

    private class AttendeesMgr {

        /**
         * Inserts when either the name or the email is non-null. Unlike the reminder insert, this
         * has no catch, so a provider exception propagates to insert(), which then adds no further
         * children.
         */
        public int insert(long eventId, TAttendees attendees, ContentValues values) {
            values.clear();

            updateColumn(values, "attendeeName", attendees.attendeeName);
            updateColumn(values, "attendeeEmail", attendees.attendeeEmail);

            int count = 0;
            if (values.size() > 0) {
                values.put("event_id", eventId);
                Uri result = contentResolver.insert(Attendees_CONTENT_URI, values);
                if (result != null) {
                    attendees.setId(ContentUris.parseId(result));
                    ++count;
                }
            }
            return count;
        }

        public int update(TAttendees attendees, ContentValues values) {
            int updateCount = 0;
            if (attendees.getId() != null) {
                values.clear();

                updateColumn(values, "attendeeName", attendees.attendeeName);
                updateColumn(values, "attendeeEmail", attendees.attendeeEmail);

                if (values.size() > 0) {
                    Uri uri = ContentUris.withAppendedId(Attendees_CONTENT_URI, attendees.getId_long());
                    updateCount = contentResolver.update(uri, values, null, null);
                }
            }
            return updateCount;
        }

        public int delete(TAttendees attendees) {
            int count = 0;

            if (attendees.getId() != null) {
                Uri uri = ContentUris.withAppendedId(Attendees_CONTENT_URI, attendees.getId_long());
                count = contentResolver.delete(uri, null, null);
            }
            return count;
        }

    }


    private class AlertMgr {
        /**
         * state 0 and the creation time are always added, so values is never empty and a row is
         * inserted even when alarmTime is null. begin and end copy the event's dtstart and dtend.
         * After a successful insert the alarm is scheduled at alarmTime, parsed as epoch
         * milliseconds.
         */
        public int insert(long eventId, TAlert alert, ContentValues values, CalendarEvent calEvent) {
            values.clear();

            updateColumn(values, "alarmTime", alert.alarmTime);

            updateColumn(values, "state", 0);
            updateColumn(values, "begin", calEvent.dtstart);
            updateColumn(values, "end", calEvent.dtend);

            updateColumn(values, "creationTime", System.currentTimeMillis());

            int count = 0;

            if (values.size() > 0) {
                values.put("event_id", eventId);
                Uri result = contentResolver.insert(Alert_CONTENT_URI, values);
                if (result != null) {
                    alert.setId(ContentUris.parseId(result));
                    ++count;

                    scheduleAlarm(Long.parseLong(alert.alarmTime));
                }
            }
            return count;
        }

        public int update(TAlert alert, ContentValues values) {
            int updateCount = 0;
            if (alert.getId() != null) {
                values.clear();

                updateColumn(values, "alarmTime", alert.alarmTime);

                if (values.size() > 0) {
                    Uri uri = ContentUris.withAppendedId(Alert_CONTENT_URI, alert.getId_long());
                    updateCount = contentResolver.update(uri, values, null, null);
                }
            }
            return updateCount;
        }

        public int delete(TAttendees attendees) {
            int count = 0;

            if (attendees.getId() != null) {
                Uri uri = ContentUris.withAppendedId(Alert_CONTENT_URI, attendees.getId_long());
                count = contentResolver.delete(uri, null, null);
            }
            return count;
        }
    }

    // endregion

    // region 列操作封装

    protected static boolean updateColumn(ContentValues values, String key, Object val) {
        // Returns false and adds nothing for null. Strings go in as they are, except the empty
        // string, which becomes NULL; Integer and Long are stored as numbers. Any other non-null
        // type adds nothing yet still returns true. Example: "" for title puts title=NULL, while
        // null leaves the title key out of values.
        if (val != null) {
            if (val instanceof String) {
                String settingVal = (String) val;
                if (existData(settingVal) == 0) {
                    values.putNull(key);
                } else {
                    values.put(key, settingVal);
                }
            } else if (val instanceof Integer) {
                values.put(key, (Integer) val);
            } else if (val instanceof Long) {
                values.put(key, (Long) val);
            }
            return true;
        }
        return false;
    }

    protected static int existData(String s) {
        // Gives 0 only for the empty string; null and any non-empty string give 1. Example: ""
        // gives 0 and "a" gives 1.
        return (s == null || s.length() != 0) ? 1 : 0;
    }

    // endregion
}
