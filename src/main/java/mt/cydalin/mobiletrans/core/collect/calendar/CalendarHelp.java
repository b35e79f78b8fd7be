/*
 * Collects events from CalendarManager's query and keeps only those from calendars stored on the
 * phone. A null query result gives an empty list.
 */
package mt.cydalin.mobiletrans.core.collect.calendar;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import mt.cydalin.mobiletrans.core.collect.BaseCollector;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.collect.calendar.bean.CalendarEvent;

public class CalendarHelp implements BaseCollector {

    @Override
    public TransferType getType() {
        return TransferType.Calendar;
    }

    @Override
    public List<Object> getItemList(Context context) {
        List<CalendarEvent> events = new CalendarManager(context).query();
        List<Object> mCalendarEventList = new LinkedList<>();
        if (events != null){
            for (CalendarEvent event : events) {
                // 只收集本地日历中的事件
                if(event.accountType.equals("LOCAL")||event.accountType.endsWith(".phone")|| "phone".equalsIgnoreCase(event.account)){
                    mCalendarEventList.add(event);
                }
            }
        }
        return mCalendarEventList;
    }


}
