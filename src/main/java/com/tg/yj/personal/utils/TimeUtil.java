package com.tg.yj.personal.utils;

import java.util.Locale;

/**
 * Durations for display.
 */
public class TimeUtil {

	/** The time between two instants in milliseconds, as mm:ss or HH:mm:ss. */
	public static String getPlayTime(long startTime, long endTime) {
		long seconds = Math.max(endTime - startTime, 0) / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
	}
}
