/*
 * Holds one calendar event, with its reminders, attendees and alerts, as public string fields.
 * dtstart and dtend hold epoch-millisecond strings, which getTime renders as local text to the
 * minute, both for toString and for toEqualsString. toEqualsString is the key
 * TransferCalendarManager uses to find events already on the device. The nested item types repeat
 * the same string id with a numeric accessor that falls back to -1.
 */
package mt.cydalin.mobiletrans.core.collect.calendar.bean;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarEvent {
    public String id;
    public String originalId;
    public String originalInstanceTime;
    public String syncId;
    public String syncEvents;

    public String title;
    public String caName;
    public String calendarName;
    public String rrule;                //重复
    public String dtstart;
    public String dtend;
    public String allDay;
    public String hasAlarm;
    public ArrayList<TReminder> reminders;
    public String description;
    public String location;
    public String transparency;
    public String calendarId;
    public String account;
    public String accountType;
    public String calendarAccessLevel;
    public String timeZone;

    public String canModifyTimeZone;

    public String canOrganizerRespond;

    public String status;
    public String duration;
    public String visibility;
    public String visible;



    public String ownerAccount;
    public ArrayList<TAttendees> attendees;

    public ArrayList<TAlert> alert;

    public String getId() {
        return id;
    }

    /**
     * The numeric id is stored as its decimal string, which getId_long reads back.
     */
    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    /**
     * parseLong's exception is swallowed, so "42" gives 42 while null or "abc" gives -1.
     */
    public long getId_long() {
        long e = -1;
        try {
            e = Long.parseLong(id);
        } catch (Exception ex) {

        }
        return e;
    }

    /**
     * The list is created on first add, so reminders stays null for an event that has none.
     */
    public void addReminder(TReminder reminder) {
        if (reminders == null) {
            reminders = new ArrayList<>();
        }
        reminders.add(reminder);
    }

    /**
     * Created lazily like reminders, so attendees is null until the first add.
     */
    public void addAttendees(TAttendees attendees) {
        if (this.attendees == null) {
            this.attendees = new ArrayList<>();
        }
        this.attendees.add(attendees);
    }

    /**
     * Also lazy: alert stays null when no alert was ever added.
     */
    public void addAlert(TAlert tAlert) {
        if (this.alert == null) {
            this.alert = new ArrayList<>();
        }
        this.alert.add(tAlert);
    }

    public static class TReminder {
        public String minutes;
        public String id;

        public String getId() {
            return id;
        }

        public void setId(long id) {
            this.id = String.valueOf(id);
        }

        /**
         * Same -1 fallback for a null or non-numeric id.
         */
        public long getId_long() {
            long e = -1;
            try {
                e = Long.parseLong(id);
            } catch (Exception ex) {

            }
            return e;
        }

        @Override
        public String toString() {
            return "TReminder{" +
                    "minutes='" + minutes + '\'' +
                    '}';
        }
    }


    public static class TAttendees {
        public String attendeeName;
        public String attendeeEmail;
        public String id;

        public String getId() {
            return id;
        }

        public void setId(long id) {
            this.id = String.valueOf(id);
        }

        /**
         * Same -1 fallback for a null or non-numeric id.
         */
        public long getId_long() {
            long e = -1;
            try {
                e = Long.parseLong(id);
            } catch (Exception ex) {

            }
            return e;
        }

        @Override
        public String toString() {
            return "TAttendees{" +
                    "attendeeName='" + attendeeName + '\'' +
                    ", attendeeEmail='" + attendeeEmail + '\'' +
                    '}';
        }
    }


    public static class TAlert {
        public String alarmTime;
        public String id;

        public String getId() {
            return id;
        }

        public void setId(long id) {
            this.id = String.valueOf(id);
        }

        /**
         * Same -1 fallback for a null or non-numeric id.
         */
        public long getId_long() {
            long e = -1;
            try {
                e = Long.parseLong(id);
            } catch (Exception ex) {

            }
            return e;
        }

        @Override
        public String toString() {
            return "TAlert{" +
                    "alarmTime='" + alarmTime + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The start and end pass through getTime, so millisecond values print as local date and
        // minute, while other text prints unchanged.
        return "CalendarEvent{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", calendarName='" + calendarName + '\'' +
                ", rrule='" + rrule + '\'' +
                ", dtstart='" + getTime(dtstart) + '\'' +
                ", dtend='" + getTime(dtend) + '\'' +
                ", allDay='" + allDay + '\'' +
                ", hasAlarm='" + hasAlarm + '\'' +
                ", reminders=" + reminders +
                ", description='" + description + '\'' +
                ", location='" + location + '\'' +
                ", calendarId='" + calendarId + '\'' +
                ", account='" + account + '\'' +
                ", accountType='" + accountType + '\'' +
                ", status='" + status + '\'' +
                ", duration='" + duration + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", attendees=" + attendees +
                ", alert=" + alert +
                '}';
    }


    /**
     * Null title, location and description become "", but a null status or allDay prints as
     * "null", so null and empty differ there. The start is cut to the minute, so starts a few
     * seconds apart give equal keys. End time, calendar and ids take no part in the key.
     */
    public String toEqualsString() {

        return "CalendarEvent{" +
                ", title='" + getValue(title) + '\'' +
                ", location='" + getValue(location) + '\'' +
                ", description='" + getValue(description) + '\'' +
                ", status='" + status + '\'' +
                ", allDay='" + allDay + '\'' +
                ", dtstart='" + getTime(dtstart) + '\'' +
                '}';
    }

    /**
     * Null gives "", and a decimal millisecond string gives "yyyy-MM-dd HH:mm" in the default
     * zone. Anything parseLong rejects comes back unchanged, so "abc" stays "abc".
     */
    public static String getTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            long ltime = Long.parseLong(time);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateTime = sdf.format(new Date(ltime));
            return dateTime;
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * A missing value and an empty value produce the same key text.
     */
    public static String getValue(String location) {
        if (location == null) {
            return "";
        }
        return location;
    }
}
