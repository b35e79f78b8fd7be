/*
 * Carries one reminder's lead time in minutes as a string, null when the provider holds -1, and
 * its row id, kept as a string; getId_long returns -1 for a null or unparsable id.
 */
package cydalin.android.data.management.calendar;

/**
 * 日历的提醒事项
 */

public class TReminder {
    public String minutes; // int 提醒的分钟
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
        return "TReminder{" + "minutes='" + minutes + '\'' + '}';
    }
}
