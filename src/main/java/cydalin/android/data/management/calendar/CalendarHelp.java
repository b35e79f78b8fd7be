/*
 * Collects events from CalendarManager and keeps only those on local or phone accounts, provided
 * read or write calendar permission is granted; otherwise the list comes back empty.
 */
package cydalin.android.data.management.calendar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.LinkedList;
import java.util.List;

import cydalin.android.data.management.BaseCollector;
import cydalin.base.data.management.TransferType;

public class CalendarHelp implements BaseCollector {

    @Override
    public TransferType getType() {
        return TransferType.Calendar;
    }

    @Override
    public List<Object> getItemList(Context context) {
        List<CalendarEvent> calendarEvents = new CalendarManager(context).query();
        List<Object> items = new LinkedList<>();
        // The query runs before this check, and either permission alone is enough to keep its
        // results.
        if (calendarEvents != null && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
            for (CalendarEvent calendarEvent : calendarEvents) {
                // An event is kept when accountType is exactly "LOCAL" or ends with ".phone", or
                // account is "phone" in any case; for example account "Phone" with accountType
                // "x.sync" is kept.
                if (calendarEvent.accountType.equals("LOCAL")
                        || calendarEvent.accountType.endsWith(".phone")
                        || "phone".equalsIgnoreCase(calendarEvent.account)) {
                    items.add(calendarEvent);
                }
            }
        }
        return items;
    }
}
