/*
 * Holds an alarm offset split into weeks, days, hours, minutes and seconds, plus a guid.
 */
package mt.cydalin.mobiletrans.core.logic.icloud.bean;

public class CloudCalendarAlarm {
    public int Alabefore;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;
    public int weeks;
    public String guid;
}
