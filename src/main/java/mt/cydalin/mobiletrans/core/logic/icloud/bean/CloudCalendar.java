/*
 * Plain data holder for one calendar event whose fields are public, so any code can fill and read
 * them directly. Dates, flags, alarms and recurrence are all kept as text, and only interval is
 * numeric.
 */
package mt.cydalin.mobiletrans.core.logic.icloud.bean;

public class CloudCalendar {
    public String guid;
    public String pguid;
    public String createddate;
    public String title;
    public String tzname;
    public String allday;
    public String startdatetzOffset;
    public String hasattachments;
    public String birthdayIsYearlessBday;
    public String alarms;
    public String lastmodifieddate;
    public String localenddate;
    public String freq;
    public String recurrence;
    public String localstartdate;
    public String until;
    public String recurrenceMasterStartDate;
    public String startdate;
    public String enddate;
    public String description;
    /**
     * Starts at 0 until it is set, while the String fields start as null.
     */
    public int interval = 0;
    public String duration;
    public String location;

    @Override
    public String toString() {
        // Only some fields are printed: freq, until, recurrenceMasterStartDate, interval, duration
        // and location are left out, so log output cannot show them.
        return "CloudCalendar{" +
                "guid='" + guid + '\'' +
                ", pguid='" + pguid + '\'' +
                ", createddate='" + createddate + '\'' +
                ", title='" + title + '\'' +
                ", tzname='" + tzname + '\'' +
                ", allday='" + allday + '\'' +
                ", startdatetzOffset='" + startdatetzOffset + '\'' +
                ", hasattachments='" + hasattachments + '\'' +
                ", birthdayIsYearlessBday='" + birthdayIsYearlessBday + '\'' +
                ", alarms='" + alarms + '\'' +
                ", lastmodifieddate='" + lastmodifieddate + '\'' +
                ", localenddate='" + localenddate + '\'' +
                ", recurrence='" + recurrence + '\'' +
                ", localstartdate='" + localstartdate + '\'' +
                ", startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
