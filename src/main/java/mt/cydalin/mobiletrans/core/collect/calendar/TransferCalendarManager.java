/*
 * Imports a batch of calendar events into the phone's calendar through CalendarManager. For each
 * event, insertCalendar converts iOS-style text times to millisecond strings when needed, then
 * finds or creates the target calendar by display name. It copies that calendar's id and account
 * fields onto the event and inserts the event only when no existing event has the same
 * toEqualsString key. getCalendarId separately picks a default calendar id.
 */
package mt.cydalin.mobiletrans.core.collect.calendar;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.calendar.bean.CalendarEvent;

public class TransferCalendarManager {

    /**
     * Each event in mListItem is changed in place. Existing events are read once, before the loop,
     * so the duplicate check only matches events that were on the device when the call began.
     */
    public static void insertCalendar(Context context, List<CalendarEvent> mListItem,boolean android) {
        CalendarManager manager = new CalendarManager(context);
        List<CalendarEvent> existCalendarList = manager.query();
        //查询手机总共的日历list
        List<CalendarManager.CalendarInfo> calendarList = manager.queryCalenderList();

        for (CalendarEvent calendarEvent : mListItem) {
            // Non-Android input carries times as "yyyy-MM-dd HH:mm:ss" text, and the conversion
            // turns them into millisecond strings.
            if (!android) {
                calendarEvent.rrule = "";
                iosConvertToAndroid(calendarEvent);
            }
            // The fallback name also keeps the equalsIgnoreCase call in getCalendarInfo off a null
            // receiver.
            if(TextUtils.isEmpty(calendarEvent.calendarName)){
                calendarEvent.calendarName = "MobileTrans";
            }
            //从calendarList里查找有没有存在日历
            CalendarManager.CalendarInfo info = getCalendarInfo(calendarList, calendarEvent);
            if (info == null) {
                //如果没有则创建
                boolean isAddSucess = manager.insertCalender(calendarEvent.calendarName ,"LOCAL");
                // insertCalender gives no id back, so the list is re-read and searched by name. If
                // either step fails, the event is skipped.
                if (isAddSucess) {
                    //添加成功要重新遍历所有日历来获取新增的日历calendarID
                    calendarList = manager.queryCalenderList();
                    info = getCalendarInfo(calendarList, calendarEvent);
                    if(info == null){
                        KLog.e("===== insert calendar error");
                        continue;
                    }
                } else {
                    KLog.e("===== insert calendar error");
                    continue;
                }
            }
            if (info != null) {
                //将日历的ID和name和其他信息赋予要新增的日历事件
                calendarEvent.calendarId = String.valueOf(info.calendarId);
                calendarEvent.calendarName = info.displayName;
                calendarEvent.accountType = info.syncAccountType;
                calendarEvent.account = info.syncAccount;
                calendarEvent.ownerAccount = info.ownerAccount;
            }

            //这里是查询日历事件去判断该事件在手机是否存在
            if (!containCalendar(calendarEvent, existCalendarList)) {
                //判断不存在才新增事件
                manager.insert(calendarEvent);
            }
        }
    }

    /**
     * This is a case-insensitive match on display name. The loop never breaks, so when several
     * calendars share a name the last one wins. It returns null for an empty list or when nothing
     * matches.
     */
    private static CalendarManager.CalendarInfo getCalendarInfo(List<CalendarManager.CalendarInfo> calendarList, CalendarEvent calendarEvent) {
        CalendarManager.CalendarInfo info = null;
        for (CalendarManager.CalendarInfo calendarInfo : calendarList) {
            if (calendarEvent.calendarName.equalsIgnoreCase(calendarInfo.displayName)) {
                info = calendarInfo;
            }
        }
        return info;
    }




    /**
     * ios转换Android
     */
    private static void iosConvertToAndroid(CalendarEvent calendarEvent) {
        // All-day times are read as GMT wall times and tagged "UTC", and the end gets 1000 ms
        // added, so a parsed end of N ms is stored as N+1000. Timed events are read in the
        // device's default zone. A null or unparsable time becomes null.
        String allDay = calendarEvent.allDay;
        if ("1".equals(allDay)) {
            calendarEvent.dtstart = getGMTTime(calendarEvent.dtstart);
            String dtend = getGMTTime(calendarEvent.dtend);
            calendarEvent.dtend = dtend == null ? null : String.valueOf(Long.parseLong(dtend) + 1000);
            calendarEvent.timeZone = "UTC";
        } else {
            calendarEvent.dtstart = getTime(calendarEvent.dtstart);
            calendarEvent.dtend = getTime(calendarEvent.dtend);
        }
        calendarEvent.rrule = null;
    }


    /**
     * 把本地时区的时间转换为1970年1月1日起的毫秒数
     *
     * @param time：时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(String time) {
        String milliSecond = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(time);
            milliSecond = String.valueOf(Objects.requireNonNull(date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliSecond;
    }

    /**
     * GMT时间
     */
    public static String getGMTTime(String time) {
        String milliSecond = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = formatter.parse(time);
            milliSecond = String.valueOf(Objects.requireNonNull(date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliSecond;
    }


    /**
     * Events match when their toEqualsString keys are equal. A null list never matches.
     */
    private static boolean containCalendar(CalendarEvent calendarEvent, List<CalendarEvent> calendarList) {
        if (calendarList != null) {
            for (CalendarEvent tCalendar : calendarList) {
                if (tCalendar.toEqualsString().equals(calendarEvent.toEqualsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Iteration follows HashMap order. The first key seen is kept as a fallback, and the loop
     * stops at a calendar whose sync account ends with ".phone" or whose display name is "phone"
     * in any case. A null or empty map, or a result still empty, yields "1".
     */
    public static String getCalendarId(CalendarManager calendarManager) {
        String calendarId = "";
        HashMap<Long, CalendarManager.CalendarInfo> calendarInfoHashMap = calendarManager.queryCalender();
        if (calendarInfoHashMap != null && !calendarInfoHashMap.isEmpty()) {
            for (Long key : calendarInfoHashMap.keySet()) {
                CalendarManager.CalendarInfo calendarInfo = calendarInfoHashMap.get(key);
                if (TextUtils.isEmpty(calendarId)) {
                    calendarId = String.valueOf(key);
                }
                if (calendarInfo != null && (calendarInfo.syncAccount.endsWith(".phone") ||"phone".equalsIgnoreCase(calendarInfo.displayName))) {
                    calendarId = String.valueOf(key);
                    break;
                }
            }
        } else {
            calendarId = "1";
        }
        if (TextUtils.isEmpty(calendarId)) {
            calendarId = "1";
        }
        return calendarId;
    }
}
