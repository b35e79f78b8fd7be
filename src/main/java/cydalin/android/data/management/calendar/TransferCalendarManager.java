package cydalin.android.data.management.calendar;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import cydalin.common.klog.KLog;

public class TransferCalendarManager {

    public static void insertCalendar(Context context, List<CalendarEvent> addList, boolean isAndroidTarget) {
        CalendarManager mCalendarManager = new CalendarManager(context);

        final List<CalendarEvent> calendarEvents = mCalendarManager.query();
        List<CalendarInfo> calendarInfos = mCalendarManager.queryCalenderList();
        for (CalendarEvent item : addList) {
            if (!isAndroidTarget) {
                //如果来源手机是ios
                item.rrule = "";
                iosConvertToAndroid(item);
            }

            if (TextUtils.isEmpty(item.calendarName)) {
                item.calendarName = "MobileTrans";
            }

            CalendarInfo calendarInfo = getCalendarInfo(calendarInfos, item);
            if (calendarInfo == null) {
                if (!mCalendarManager.insertCalender(item.calendarName, "LOCAL")) {
                    KLog.e("===== insert calendar error");
                    continue;
                }

                calendarInfos = mCalendarManager.queryCalenderList();
                calendarInfo = getCalendarInfo(calendarInfos, item);
                if (calendarInfo == null) {
                    KLog.e("===== insert calendar error");
                    continue;
                }

            }

            if (calendarInfo != null) {
                item.calendarId = String.valueOf(calendarInfo.calendarId);
                item.calendarName = calendarInfo.displayName;
                item.accountType = calendarInfo.syncAccountType;
                item.account = calendarInfo.syncAccount;
                item.ownerAccount = calendarInfo.ownerAccount;
            }

            boolean contain = containCalendar(item, calendarEvents);
            if (!contain) {
                mCalendarManager.insert(item);
            }
        }
    }

    private static CalendarInfo getCalendarInfo(List<CalendarInfo> calendarInfoList, CalendarEvent item) {
        CalendarInfo info = null;
        for (CalendarInfo c : calendarInfoList) {
            if (item.calendarName.equalsIgnoreCase(c.displayName)) {
                info = c;
            }
        }

        return info;
    }

    private static void iosConvertToAndroid(CalendarEvent item) {
        if ("1".equals(item.allDay)) {
            item.dtstart = getGMTTime(item.dtstart);
            String endTime = getGMTTime(item.dtend);
            item.dtend = endTime == null ? null : String.valueOf(Long.parseLong(endTime) + 1000L);
            item.timeZone = "UTC";
        } else {
            item.dtstart = getTime(item.dtstart);
            item.dtend = getTime(item.dtend);
        }

        item.rrule = null;
    }

    public static String getTime(String strTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return String.valueOf(Objects.requireNonNull(simpleDateFormat.parse(strTime)).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getGMTTime(String strTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            return String.valueOf(Objects.requireNonNull(simpleDateFormat.parse(strTime)).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    private static boolean containCalendar(CalendarEvent calendarEvent, List<CalendarEvent> calendarEvents) {
        boolean result = false;
        if (calendarEvents != null) {
            for (CalendarEvent c : calendarEvents) {
                if (c.toEqualsString().equals(calendarEvent.toEqualsString())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    public static String getCalendarId(CalendarManager calendarManager) {
        HashMap<Long, CalendarInfo> calendarInfoHashMap = calendarManager.queryCalender();
        String calendarId = "";
        if (calendarInfoHashMap != null && !calendarInfoHashMap.isEmpty()) {
            Set<Long> set = calendarInfoHashMap.keySet();
            for (Long key : set) {
                CalendarInfo info = calendarInfoHashMap.get(key);
                if (TextUtils.isEmpty(calendarId)) {
                    calendarId = String.valueOf(key);
                }

                // prefer the local phone calendar
                if (info != null && (info.syncAccount.endsWith(".phone") || "phone".equalsIgnoreCase(info.displayName))) {
                    calendarId = String.valueOf(key);
                    break;
                }

            }
        }

        return TextUtils.isEmpty(calendarId) ? "1" : calendarId;
    }
}
