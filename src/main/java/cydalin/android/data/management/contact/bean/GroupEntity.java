/*
 * Holds one contact group's numeric id, its name and the account name and type it belongs to, with
 * a toString that prints all four fields.
 */
package cydalin.android.data.management.contact.bean;

public class GroupEntity {

    public int groupId;
    public String groupName;
    public String accountName;
    public String accountType;

    @Override
    public String toString() {
        return "GroupEntity{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountType='" + accountType + '\'' +
                '}';
    }
}
