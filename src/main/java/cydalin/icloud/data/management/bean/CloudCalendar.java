/*
 * Mutable holder for one calendar event whose fields are all public and filled directly by
 * callers, with no validation or parsing. Dates, flags such as allday and alarms stay raw Strings.
 * interval is the only numeric field.
 */
package cydalin.icloud.data.management.bean;

public class CloudCalendar {

    /**
     * Prints only guid through description, each value wrapped in single quotes. The fields
     * declared after description (freq through recurrenceMasterStartDate) never appear. A null
     * field shows as 'null' because string concatenation turns null into that text.
     */
    @Override
    public String toString() {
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
    public String recurrence;
    public String localstartdate;
    public String startdate;
    public String enddate;
    public String description;
    public String freq;
    public String until;
    public String location;
    public String duration;
    /**
     * Starts at 0, so an event whose interval is never set carries 0 rather than a missing value.
     */
    public int interval = 0;
    public String recurrenceMasterStartDate;

}
