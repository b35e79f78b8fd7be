/*
 * Plain data holder for a contact group's name, id and member list, all public Strings.
 */
package mt.cydalin.mobiletrans.core.logic.icloud.bean;

public class CloudContactGroup
{
	public String name;
	public String groupId;
	public String contactList;

	@Override
	public String toString() {
		return "CloudContactGroup{" +
				"name='" + name + '\'' +
				", groupId='" + groupId + '\'' +
				", contactList='" + contactList + '\'' +
				'}';
	}
}
