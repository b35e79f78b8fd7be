/*
 * Plain data holder for an alarm's guid and its integer time-unit fields.
 */
package cydalin.icloud.data.management.bean;

public class CloudCalendarAlarm {

    public String guid;
    public int hours;
    public int seconds;
    public int days;
    public int Alabefore;
    public int weeks;
    public int minutes;
}
