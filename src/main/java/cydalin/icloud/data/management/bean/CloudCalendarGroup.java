/*
 * Public-field holder for a calendar group's title, guid, colours, flags and dates, all kept as
 * Strings with no conversion.
 */
package cydalin.icloud.data.management.bean;

public class CloudCalendarGroup {

    /**
     * Lists all eight fields in declaration order, each quoted, so an unset field appears as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CloudCalendarGroup{" +
                "title='" + title + '\'' +
                ", guid='" + guid + '\'' +
                ", color='" + color + '\'' +
                ", symboliccolor='" + symboliccolor + '\'' +
                ", enabled='" + enabled + '\'' +
                ", createddate='" + createddate + '\'' +
                ", lastmodifieddate='" + lastmodifieddate + '\'' +
                ", isfamily='" + isfamily + '\'' +
                '}';
    }

    public String title;
    public String guid;
    public String color;
    public String symboliccolor;
    public String enabled;
    public String createddate;
    public String lastmodifieddate;
    public String isfamily;
}
