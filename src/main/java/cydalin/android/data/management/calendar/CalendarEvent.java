/*
 * Holds one calendar event with each column kept as a string, plus lists of reminders, attendees
 * and alerts, and text helpers. toString dumps the fields with start and end rendered as dates.
 * toEqualsString builds a string from title, location, description, status, all-day flag and start
 * only, so events matching on those give equal strings.
 */
package cydalin.android.data.management.calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarEvent {
	public String id; //id 日历事件
	public String title; //标题
	public String calendarName; //日历名称
	public String rrule; //重复规则
	public String dtstart;  //日历开始时间
	public String dtend;   //日历结束时间
	public String allDay;    //是否全天
    public String hasAlarm;  //是否有闹钟
	public ArrayList<TReminder> reminders;  //提醒
	public String description;   //描述
	public String location;   //位置
	public String calendarId;    //日历Id
	public String timeZone;   //时区id

	public String account;   //账号名称
	public String accountType;  //账号类型
	public String status;     //状态
	public String duration;
	public String visibility;
	public String visible;
	public String syncEvents;
	public String originalId;        //原始事件的ID
	public String canOrganizerRespond;

	//日历表
	public String ownerAccount;
	public String calendarAccessLevel;
	public String caName;
	public String canModifyTimeZone;
	public String originalInstanceTime;
	public String syncId;
	public String transparency;
	
	//事件与其他表的关系
	public ArrayList<TAttendees> attendees;  //参与者
	public ArrayList<TAlert> alert;          //提醒

	public String getId() {
		return id;
	}
	/**
	 * Stores the number in decimal, so setId(42) then getId_long() gives 42.
	 */
	public void setId(long id) {
		this.id = String.valueOf(id);
	}
	/**
	 * A null or non-numeric id makes parseLong throw, giving -1.
	 */
	public long getId_long(){
		try{
			return Long.parseLong(id);
		}catch (Exception e){
			return -1;
		}
	}
	/**
	 * These lists stay null until the first add, so readers must allow for null, and toString then
	 * prints "null".
	 */
	public void addReminder(TReminder tReminder){
		if(reminders == null) reminders = new ArrayList<>();
		reminders.add(tReminder);
	}
	public void addAttendees(TAttendees tAttendees){
		if(attendees == null) attendees = new ArrayList<>();
		attendees.add(tAttendees);
	}
	public void addAlert(TAlert tAlert){
		if(alert == null) alert = new ArrayList<>();
		alert.add(tAlert);
	}
	@Override
	public String toString() {
		return "CalendarEvent{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", calendarName='" + calendarName + '\'' +
				", rrule='" + rrule + '\'' +
				", dtstart='" + getTime(dtstart) + '\'' +
				", dtend='" + getTime(dtend) + '\'' +
				", allDay='" + allDay + '\'' +
				", hasAlarm='" + hasAlarm + '\'' +
				", reminders=" + reminders +
				", description='" + description + '\'' +
				", location='" + location + '\'' +
				", calendarId='" + calendarId + '\'' +
				", account='" + account + '\'' +
				", accountType='" + accountType + '\'' +
				", status='" + status + '\'' +
				", duration='" + duration + '\'' +
				", timeZone='" + timeZone + '\'' +
				", attendees=" + attendees +
				", alert=" + alert +
				'}';
	}

	/**
	 * Title, location and description map null to empty, while status and allDay print "null";
	 * start is cut to the minute, so starts differing only in seconds give equal strings.
	 */
	public String toEqualsString(){
		return "CalendarEvent{" +
				", title='" + getValue(title) + '\'' +
				", location='" + getValue(location) + '\'' +
				", description='" + getValue(description) + '\'' +
				", status='" + status + '\'' +
				", allDay='" + allDay + '\'' +
				", dtstart='" + getTime(dtstart) + '\'' +
				'}';
	}

	/**
	 * Treats the text as epoch milliseconds and formats it in the default time zone; null gives ""
	 * and non-numeric text such as "abc" comes back unchanged.
	 */
	public static String getTime(String time){
		if(time == null) return "";
		try{
			long l = Long.parseLong(time);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return df.format(new Date(l));
		}catch (Exception e){
		}
		return time;
	}

	public static String getValue(String str){
		return str == null ? "" : str;
	}
}
