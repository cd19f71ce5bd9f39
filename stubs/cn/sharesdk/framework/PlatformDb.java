// Stand-in for the third-party sign-in SDK's stored account of a platform (cn.sharesdk).
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
