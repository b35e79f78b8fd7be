/*
 * Carries one attendee's name and email plus the provider row id, kept as a string after insert;
 * getId_long parses it back and gives -1 when it is null or not a number.
 */
package cydalin.android.data.management.calendar;

/**
 * 日历相关的参与人
 */

public class TAttendees {
    public String attendeeName; // string    参与人姓名
    public String attendeeEmail; // string    参与人的email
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

    /**
     * Leaves the id out of the text.
     */
    @Override
    public String toString() {
        return "TAttendees{" + "attendeeName='" + attendeeName + '\'' + ", attendeeEmail='" + attendeeEmail + '\'' +
                '}';
    }
}
