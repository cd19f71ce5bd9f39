// Stand-in for the third-party sign-in SDK's SinaWeibo platform name (cn.sharesdk).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
