/*
 * Robolectric tests that write a received calendar event through TransferCalendarManager into a
 * fresh TableProvider calendar and read it back with CalendarHelp. event() builds an identical
 * event on each call, with local date-time text and one reminder. The first test inserts the event
 * twice, expects one back, and checks the calendar name, the converted start time and the
 * reminder. The second checks that reading works when only the calendar permissions are granted.
 */
package cydalin.android.data.management.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import cydalin.android.data.management.TableProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferCalendarManagerTest {

    /**
     * dtstart and dtend are local date-time text, and allDay is the string "0". Each call builds a
     * new event with one 10-minute reminder, so the two inserts do not share an object.
     */
    private static CalendarEvent event() {
        CalendarEvent e = new CalendarEvent();
        e.title = "Lunch";
        e.allDay = "0";
        e.dtstart = "2024-05-01 12:00:00";
        e.dtend = "2024-05-01 13:00:00";
        TReminder reminder = new TReminder();
        reminder.minutes = "10";
        e.addReminder(reminder);
        return e;
    }

    @Test
    public void eventsFromAnIphoneGoIntoTheLocalCalendarOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Each test registers its own provider, so the calendar tables start empty.
        TableProvider.register("com.android.calendar", TableProvider.CALENDAR);

        // The same event is inserted twice. Reading back a single event shows the second copy was
        // not written.
        TransferCalendarManager.insertCalendar(app, Collections.singletonList(event()), false);
        TransferCalendarManager.insertCalendar(app, Collections.singletonList(event()), false);

        List<Object> events = new CalendarHelp().getItemList(app);
        assertEquals(1, events.size());
        CalendarEvent read = (CalendarEvent) events.get(0);
        // The calendar name read back must be the one asserted here.
        assertEquals("MobileTrans", read.calendarName);
        // the iPhone's local time text becomes epoch milliseconds
        assertEquals(TransferCalendarManager.getTime("2024-05-01 12:00:00"), read.dtstart);
        // The reminder minutes stay the string "10" through the write and the read.
        assertEquals("10", read.reminders.get(0).minutes);
    }

    @Test
    public void eventsAreReadWithTheCalendarPermissionsAlone() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the calendar read and write permissions are granted here, with no contact
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TableProvider.register("com.android.calendar", TableProvider.CALENDAR);

        TransferCalendarManager.insertCalendar(app, Collections.singletonList(event()), false);

        List<Object> events = new CalendarHelp().getItemList(app);
        assertEquals(1, events.size());
        assertEquals("Lunch", ((CalendarEvent) events.get(0)).title);
    }
}
