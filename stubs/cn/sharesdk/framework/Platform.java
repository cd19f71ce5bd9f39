// Stand-in for a third-party sign-in platform (cn.sharesdk). There is no outside service: a sign-in
// completes only for the test user set through ShareSDK.setTestUser; otherwise it is cancelled.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isAuthValid() {
		return db.userId != null;
	}

	/** Signs in and reads the user; answers through the listener on the main thread. */
	public void showUser(String account) {
		final String[] user = ShareSDK.testUser(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (user == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				db.userId = user[0];
				db.userName = user[1];
				HashMap<String, Object> res = new HashMap<>();
				res.put("id", user[0]);
				res.put("nickname", user[1]);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	/**
	 * removeCookie is ignored here; ShareSDK also clears web sign-in cookies when it is true.
	 */
	public void removeAccount(boolean removeCookie) {
		db.userId = null;
		db.userName = null;
	}
}
