/*
 * Carries one alert's alarm time, a numeric string, and its provider row id, kept as a string;
 * getId_long parses the id back and gives -1 when it is null or unparsable.
 */
package cydalin.android.data.management.calendar;

/**
 * 日历提醒
 */

public class TAlert {

    public String alarmTime; // long    提醒时间
    public String id;

    public String getId() {
        return id;
    }

    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    public long getId_long() {
        long result = -1;
        try {
            result = Long.parseLong(this.id);
        } catch (Exception ignore) {
        }
        return result;
    }

    @Override
    public String toString() {
        return "TAlert{" + "alarmTime='" + alarmTime + '\'' + '}';
    }
}
