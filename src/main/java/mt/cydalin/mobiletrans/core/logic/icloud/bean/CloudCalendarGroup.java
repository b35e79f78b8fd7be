/*
 * Plain data holder for one calendar group with every field public and kept as a String, including
 * the color, enabled and isfamily values and both dates. toString prints all eight fields as
 * name='value' pairs.
 */
package mt.cydalin.mobiletrans.core.logic.icloud.bean;

public class CloudCalendarGroup {
    public String title;
    public String guid;
    public String color;
    public String symboliccolor;
    public String enabled;
    public String createddate;
    public String lastmodifieddate;
    public String isfamily;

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
}
