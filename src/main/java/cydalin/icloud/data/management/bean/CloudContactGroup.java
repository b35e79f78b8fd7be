/*
 * Holds a contact group's name, id and member list. The list is kept as one String, which toString
 * prints unchanged.
 */
package cydalin.icloud.data.management.bean;

public class CloudContactGroup {


    @Override
    public String toString() {
        return "CloudContactGroup{" +
                "name='" + name + '\'' +
                ", groupId='" + groupId + '\'' +
                ", contactList='" + contactList + '\'' +
                '}';
    }

    public String name;
    public String groupId;
    public String contactList;

}
