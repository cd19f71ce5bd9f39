// Stand-in for the push SDK's JPushInterface (JPush). No push service is contacted: the calls keep the
// push on/off state in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean stopped;

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/**
	 * maxNum is ignored; JPush caps notifications.
	 */
	public static void setLatestNotificationNumber(Context context, int maxNum) {
	}
}
