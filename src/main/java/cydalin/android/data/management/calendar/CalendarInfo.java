/*
 * Holds one calendar's id, display name, sync account name and type, and owner account; toString
 * prints them on a new line for logging.
 */
package cydalin.android.data.management.calendar;

public class CalendarInfo {
	public long calendarId;
	public String displayName;   	//日历表名称
	public String syncAccount;	//账号名称
	public String syncAccountType;//账号类型
	public String ownerAccount;

	@Override
	public String toString() {
		return "\nCalendarInfo{" +
				"calendarId='" + calendarId + '\'' +
				"displayName='" + displayName + '\'' +
				", syncAccount='" + syncAccount + '\'' +
				", syncAccountType='" + syncAccountType + '\'' +
				", ownerAccount='" + ownerAccount + '\'' +
				'}';
	}
}
