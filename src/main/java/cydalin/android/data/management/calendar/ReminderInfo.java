/*
 * Holds one reminder row: its id, owning event id and minutes.
 */
package cydalin.android.data.management.calendar;

public class ReminderInfo {
    public long reminderId;
    // 所属日程ID
    public long reminderEventId;
    public long minutes;
}
