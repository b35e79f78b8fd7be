package cydalin.icloud.data.management;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cydalin.android.data.management.calendar.CalendarEvent;
import cydalin.android.data.management.calendar.CalendarInfo;
import cydalin.android.data.management.calendar.CalendarManager;
import cydalin.common.klog.KLog;
import cydalin.icloud.data.management.bean.CloudCalendar;
import cydalin.icloud.data.management.bean.CloudCalendarAlarm;

/**
 * 把iCloud的日程写入手机日历
 */
public class CloudCalendarManager {

    /**
     * Uses the first existing calendar named "iCloud", case-insensitively, or creates a local one.
     * Returns without inserting anything if it cannot be created or found afterwards.
     */
    public static void insertCalendar(Context context, String dataFilePath) {
        CalendarManager calendarManager = new CalendarManager(context);
        CloudDbHelper cloudDbHelper = new CloudDbHelper(context, dataFilePath);
        List<CloudCalendar> calendarList = cloudDbHelper.getCalendarList();
        // Existing events are read once before the loop, so events inserted below are not added to
        // this list.
        List<CalendarEvent> calendarEventList = calendarManager.query();
        List<CloudCalendarAlarm> cloudCalendarAlarmList = cloudDbHelper.getCalendarAlarmList();

        List<CalendarInfo> calenderList = calendarManager.queryCalenderList();
        CalendarInfo calendarInfo = CloudCalendarManager.getCalendarInfo(calenderList, "iCloud");
        if (calendarInfo == null) {
            if (calendarManager.insertCalender("iCloud", "LOCAL")) {
                calenderList = calendarManager.queryCalenderList();
                calendarInfo = CloudCalendarManager.getCalendarInfo(calenderList, "iCloud");
                if (calendarInfo == null) {
                    KLog.e("===== insert calendar error");
                    return;
                }
            } else {
                KLog.e("===== insert calendar error");
                return;
            }
        }
        Set<String> repeatSet = new HashSet<>();
        for (CloudCalendar calendar : calendarList) {
            // Events with an interval above 1 are skipped.
            if (calendar.interval > 1) {
                continue;
            }
            // 同一重复规则的日程只插入第一个
            if (!TextUtils.isEmpty(calendar.recurrence) && !repeatSet.add(calendar.recurrence)) {
                continue;
            }
            CalendarEvent calendarEvent = CloudCalendarConvert.convertCalendarEvent(calendar, calendarInfo, cloudCalendarAlarmList);
            if (!CloudCalendarManager.containCalendar(calendarEvent, calendarEventList)) {
                KLog.d("====== new " + calendarEvent.toString());
                calendarManager.insert(calendarEvent);
            } else {
                KLog.d("====== repeat " + calendarEvent.toString());
            }
        }
    }

    /**
     * The last matching calendar wins, since the loop does not stop at a match; returns null if
     * none match.
     */
    private static CalendarInfo getCalendarInfo(List<CalendarInfo> calenderList, String calendarName) {
        CalendarInfo info = null;
        for(CalendarInfo i : calenderList){
            if (calendarName.equalsIgnoreCase(i.displayName)){
                info = i;
            }
        }
        return info;
    }

    private static boolean containCalendar(CalendarEvent c, List<CalendarEvent> calendarList) {
        if (calendarList != null) {
            for (CalendarEvent calendarEvent : calendarList) {
                // Events count as the same when their toEqualsString values are equal.
                if (calendarEvent.toEqualsString().equals(c.toEqualsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
