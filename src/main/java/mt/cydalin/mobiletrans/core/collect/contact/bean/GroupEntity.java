/*
 * Plain data holder for one contact group: its numeric id and name plus the owning account name
 * and type, all printed by toString.
 */
package mt.cydalin.mobiletrans.core.collect.contact.bean;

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
