/*
 * Groups one contact's account and status fields, with the name parts held in a nested
 * ContactName. All of these fields are Strings except the numeric id.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class ContactBean {
    public long id;
    public String contactId;

    public String starred;
    public String customRingtone;
    public String accountName;
    public String accountType;
    public String sourceId;
    public String version;
    public String dirty;
    public ContactName contactName;

    /**
     * Prints every field; contactName is printed through ContactName.toString, or as null when
     * unset.
     */
    @Override
    public String toString() {
        return "ContactBean{" +
                "id=" + id +
                ", contactId='" + contactId + '\'' +
                ", starred='" + starred + '\'' +
                ", customRingtone='" + customRingtone + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", version='" + version + '\'' +
                ", dirty='" + dirty + '\'' +
                ", contactName=" + contactName +
                '}';
    }
}
