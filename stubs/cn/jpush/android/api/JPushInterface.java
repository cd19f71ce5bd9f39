// Stand-in for the push SDK's JPushInterface (JPush). No push service is contacted: the calls keep the
// push on/off state, the alias and the tags in memory, and answer the alias callback with success (0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static boolean stopped;
	private static String alias;
	private static Set<String> tags;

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

	public static void setLatestNotificationNumber(Context context, int maxNum) {
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		setAliasAndTags(context, newAlias, tags, callback);
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			TagAliasCallback callback) {
		// a null alias or null tags leave the old value, as in the SDK
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = newTags;
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
