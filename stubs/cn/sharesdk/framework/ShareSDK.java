// Stand-in for the third-party sign-in SDK entry point (cn.sharesdk). No outside service: only a
// test user set with setTestUser signs in; every other sign-in is cancelled.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<>();
	private static final Map<String, String[]> testUsers = new HashMap<>();

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}

	/** Lets a test sign in on a platform as the given user (null userId clears it). */
	public static synchronized void setTestUser(String platform, String userId, String userName) {
		if (userId == null) {
			testUsers.remove(platform);
		} else {
			testUsers.put(platform, new String[] {userId, userName});
		}
	}

	static synchronized String[] testUser(String platform) {
		return testUsers.get(platform);
	}
}
