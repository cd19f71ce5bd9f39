package com.tg.yj.personal.alarm;

/**
 * The alarm list state of the logged-in session; set to null on log out.
 */
public class AlarmListUtils {
	public static AlarmListUtils alarmListUtils;

	/**
	 * Made again on the next call after alarmListUtils is set to null.
	 */
	public static AlarmListUtils getAlarmListUtils() {
		if (alarmListUtils == null) {
			alarmListUtils = new AlarmListUtils();
		}
		return alarmListUtils;
	}
}
