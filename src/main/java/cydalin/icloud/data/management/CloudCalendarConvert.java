/*
 * Converts an iCloud event, its target phone calendar and the alarm definitions into a phone
 * CalendarEvent. convertCalendarEvent copies the text fields and builds a repeat rule from freq,
 * until and the start weekday. It also turns "yyyy-MM-dd HH:mm" strings into epoch-millisecond
 * strings and maps alarm ids to reminder minutes through getMinute. All-day events are parsed as
 * GMT and tagged UTC; other events are parsed at the start's offset and tagged with the device
 * zone. A parse failure is printed and yields null or 0 instead of throwing.
 */
package cydalin.icloud.data.management;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import cydalin.android.data.management.calendar.CalendarEvent;
import cydalin.android.data.management.calendar.CalendarInfo;
import cydalin.android.data.management.calendar.TReminder;
import cydalin.common.klog.KLog;
import cydalin.common.utils.Util;
import cydalin.icloud.data.management.bean.CloudCalendar;
import cydalin.icloud.data.management.bean.CloudCalendarAlarm;

/**
 * 把iCloud的日程转换为手机的日程
 */
public class CloudCalendarConvert {

    public static CalendarEvent convertCalendarEvent(CloudCalendar cloudCalendar, CalendarInfo calendarBean, List<CloudCalendarAlarm> alarm) {

        CalendarEvent calendarEvent = new CalendarEvent();
        KLog.e("ICLOUD_TEST","CloudCalendarConvert--convertCalendarEvent: calendar--"+cloudCalendar.toString());
        KLog.e("ICLOUD_TEST","CloudCalendarConvert--convertCalendarEvent: CalendarInfo--"+calendarBean);
        if (calendarBean != null) {
            // calendarBean is optional; when it is null, the event carries no calendar id, name or
            // account fields.
            calendarEvent.calendarId = String.valueOf(calendarBean.calendarId);
            calendarEvent.calendarName = calendarBean.displayName;
            calendarEvent.accountType = calendarBean.syncAccountType;
            calendarEvent.account = calendarBean.syncAccount;
            calendarEvent.ownerAccount = calendarBean.ownerAccount;
        }
        calendarEvent.title = cloudCalendar.title;
        calendarEvent.location = cloudCalendar.location;
        calendarEvent.description = cloudCalendar.description;
        calendarEvent.status = "1";
        calendarEvent.allDay = cloudCalendar.allday;

        if (!TextUtils.isEmpty(cloudCalendar.freq)) {
            KLog.e("CloudCalendarConvert", "convertCalendarEvent: FREQ=" + cloudCalendar.freq + ";UNTIL=" + cloudCalendar.until);
            StringBuilder rule = new StringBuilder();
            // Upper-casing lets "weekly" produce FREQ=WEEKLY and match the WEEKLY check below.
            rule.append("FREQ=").append(cloudCalendar.freq.toUpperCase());   // 重复类型
            if (!TextUtils.isEmpty(cloudCalendar.until)) {
                // until is parsed as GMT and reformatted as yyyyMMdd'T'HHmm followed by "00Z".
                rule.append(";UNTIL=").append(CloudCalendarConvert.getRepeatRule(CloudCalendarConvert.getGMTTimeL(cloudCalendar.until)));
            }
            // For weekly rules BYDAY is taken from the weekday of the start date.
            if ("WEEKLY".equals(cloudCalendar.freq.toUpperCase())){
                rule.append(";WKST=SU").append(";BYDAY=").append(CloudCalendarConvert.getRuleWeek(CloudCalendarConvert.getGMTTimeL(cloudCalendar.startdate)));
            }
            // Example: start 09:00 and end 10:30 give 5400 s, so "P5400S"; an all-day span from
            // midnight to the next midnight gives 86400 s, so "P1D". Partial days are dropped by
            // integer division.
            long durationSeconds = (CloudCalendarConvert.getGMTTimeL(cloudCalendar.enddate) - CloudCalendarConvert.getGMTTimeL(cloudCalendar.startdate)) / 1000;
            calendarEvent.duration = "1".equals(cloudCalendar.allday) ? "P" + (durationSeconds / 86400) + "D" : "P" + durationSeconds + "S";
            calendarEvent.rrule = rule.toString();
        }
        // The device zone applies to timed events; the all-day branch replaces it with UTC.
        calendarEvent.timeZone = TimeZone.getDefault().getID();
        //全天时以GMT时间写入，不是全天时以手机时间写入
        if ("1".equals(cloudCalendar.allday)) {
            KLog.e("ICLOUD_TEST","convertCalendarEvent: 全天时. iCloud 上的时间字符是 零点开始，第二天零点结束，android需要以GMT时间开始");
            if ("HUAWEI".equals(Util.getPhoneBrand())) {
                // On HUAWEI-branded phones, all-day times are moved forward 9 h (32,400,000 ms)
                // before GMT parsing; the reminders below get the matching 540-minute shift.
                long start = Util.getStringToDate(cloudCalendar.startdate) + 9 * 60 * 60 * 1000;
                long end = Util.getStringToDate(cloudCalendar.enddate) + 9 * 60 * 60 * 1000;
                calendarEvent.dtstart = CloudCalendarConvert.getGMTTime(Util.getDateToString(start));
                calendarEvent.dtend = CloudCalendarConvert.getGMTTime(Util.getDateToString(end));
                KLog.e("ICLOUD_TEST","CloudCalendarConvert--convertCalendarEvent: 全天时dtstart--" + calendarEvent.dtstart + "--dtend--" + calendarEvent.dtend);
            } else {
                calendarEvent.dtstart = CloudCalendarConvert.getGMTTime(cloudCalendar.startdate);
                calendarEvent.dtend = CloudCalendarConvert.getGMTTime(cloudCalendar.enddate);
            }
            calendarEvent.timeZone = "UTC";
        } else {
            KLog.e("ICLOUD_TEST","convertCalendarEvent: 非全天时，以当前时区时间转换，写入后显示可以和iCloud保持一致");
            //非全天时
            calendarEvent.dtstart = CloudCalendarConvert.getTime(cloudCalendar.startdate,cloudCalendar.startdatetzOffset);
            // The end time is also read at startdatetzOffset, so start and end share one offset.
            calendarEvent.dtend = CloudCalendarConvert.getTime(cloudCalendar.enddate,cloudCalendar.startdatetzOffset);
        }
        // 处理提醒器
        if (!TextUtils.isEmpty(cloudCalendar.alarms)) {
            // alarms is a JSON array of alarm id strings; ["a","b"] yields two reminders.
            List<String> alarmList = CloudCalendarConvert.getAlarmList(cloudCalendar.alarms);
            // Alarm text that is no JSON array of ids gives no reminders.
            if (alarmList != null) {
                for (String alarmId : alarmList) {
                    TReminder reminder = new TReminder();
                    // An id with no matching alarm definition gets "0" minutes.
                    reminder.minutes = CloudCalendarConvert.getMinute(alarmId, alarm);
                    calendarEvent.addReminder(reminder);
                }
            }
            // hasAlarm is "1" whenever the alarm text is non-empty, even if it parsed to no
            // reminders.
            calendarEvent.hasAlarm = "1";
            if ("1".equals(calendarEvent.allDay) && "HUAWEI".equals(Util.getPhoneBrand()) && calendarEvent.reminders != null && !calendarEvent.reminders.isEmpty()) {
                for (TReminder r: calendarEvent.reminders){
                    // Adds 540 minutes to each reminder, so -15 becomes 525; getMinute always
                    // returns integer strings, so parseInt succeeds.
                    r.minutes = String.valueOf((int)(Integer.parseInt(r.minutes)+9*60L));
                }
            }
        } else {
            calendarEvent.hasAlarm = "0";
        }
        return calendarEvent;
    }

    /**
     * Takes the first alarm whose guid equals id and totals its weeks, days, hours and minutes in
     * minutes; for example, 1 day, 2 h and 30 min give 1440+120+30 = 1590. An Alabefore of 0
     * negates the total, and a null list or no match gives "0". id must be non-null.
     */
    public static String getMinute(String id, List<CloudCalendarAlarm> minuteList) {
        String minute = "0";
        if (minuteList != null) {
            for (CloudCalendarAlarm calendarAlarm : minuteList) {
                if (!id.equals(calendarAlarm.guid)) {
                    continue;
                }
                int weekToMinute = calendarAlarm.weeks * 7 * 24 * 60;
                int dayToMinute = calendarAlarm.days * 24 * 60;
                int hourToMinute = calendarAlarm.hours * 60;
                int minuteValue = calendarAlarm.minutes;
                int totalMinute = weekToMinute + dayToMinute + hourToMinute + minuteValue;
                if (calendarAlarm.Alabefore == 0) {
                    totalMinute = -totalMinute;
                }
                minute = String.valueOf(totalMinute);
                break;
            }
        }
        return minute;
    }

    /**
     * Malformed JSON throws inside Gson, is caught, and returns null; convertCalendarEvent then
     * adds no reminders.
     */
    public static List<String> getAlarmList(String alarmJson) {
        try {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            return new Gson().fromJson(alarmJson, listType);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return null;
    }


    /**
     * Parses in the device's default zone and returns epoch milliseconds as a string, or null if
     * parsing fails.
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            re_time = String.valueOf(Objects.requireNonNull(sdf.parse(user_time)).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * Hours and minutes of the offset are used: "+05:30" gives GMT+5:30 and "-08:00" gives GMT-8. A
     * zero, missing or unparsable offset leaves plain GMT.
     */
    public static String getTime(String user_time, String zoneOffset) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String timeZone = "";
        if (!TextUtils.isEmpty(zoneOffset) && zoneOffset.contains(":")){
            String[] offsets = zoneOffset.split(":");
            if (offsets.length == 2){
                try {
                    int offsetHour = Integer.parseInt(offsets[0]);
                    int offsetMinute = Integer.parseInt(offsets[1]);
                    // Single-digit minutes are padded, so 5 becomes ":05". An offset hour of 0
                    // leaves timeZone empty even when minutes are nonzero, so "+00:30" stays plain
                    // GMT.
                    String minutePart = offsetMinute != 0 ? (offsetMinute < 10 ? ":0" : ":") + offsetMinute : "";
                    if (offsetHour > 0){
                        timeZone = "+" + offsetHour + minutePart;
                    }else if (offsetHour < 0){
                        timeZone = offsetHour + minutePart;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Builds a custom ID such as "GMT+5:30"; an empty suffix gives "GMT".
        TimeZone tz = TimeZone.getTimeZone("GMT" + timeZone);
        sdf.setTimeZone(tz);

        try {
            re_time = String.valueOf(Objects.requireNonNull(sdf.parse(user_time)).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * 将格式化后的时间字符转为long类型的GMT时间戳
     */
    public static String getGMTTime(String user_time) {
        // Same parse as getTime, but in fixed GMT; returns null on failure.
        String mGMTTime = null; //GMT时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 时区要设置成GMT0时区
        TimeZone tz = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(tz);
        try {
            mGMTTime = String.valueOf(Objects.requireNonNull(sdf.parse(user_time)).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mGMTTime;
    }

    /**
     * 将格式化后的时间转为long类型的GMT时间戳
     */
    public static long getGMTTimeL(String user_time) {
        // Returns 0 when parsing fails, so durations and UNTIL values are then computed from the
        // epoch.
        long mGMTTime = 0; //GMT时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 时区要设置成GMT0时区
        TimeZone tz = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(tz);
        try {
            mGMTTime = sdf.parse(user_time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mGMTTime;
    }


    /**
     * 获取重复规则中的UNTIL时间
     * @param GMTTime
     * @return
     */
    public static String getRepeatRule(long GMTTime) {
        String mRepeat = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmm");
        TimeZone tz = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(tz);
        try {
            Date mGMTTime = new Date(GMTTime);
            // Seconds are always written as "00", and Z marks the time as UTC.
            mRepeat = sdf.format(mGMTTime) + "00Z";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRepeat;
    }

    /**
     * 获取时间对应星期
     * @param GMTTime
     * @return
     */
    public static String getRuleWeek(long GMTTime){
        // Maps DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to two-letter rule codes, reading it
        // in GMT so it matches the GMT parse used for the start date.
        String weekNumber = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(GMTTime);
        weekNumber =  String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekNumber)) {
            weekNumber = "SU";
        } else if ("2".equals(weekNumber)) {
            weekNumber = "MO";
        } else if ("3".equals(weekNumber)) {
            weekNumber = "TU";
        } else if ("4".equals(weekNumber)) {
            weekNumber = "WE";
        } else if ("5".equals(weekNumber)) {
            weekNumber = "TH";
        } else if ("6".equals(weekNumber)) {
            weekNumber = "FR";
        } else if ("7".equals(weekNumber)) {
            weekNumber = "SA";
        }
        return weekNumber;
    }
}
