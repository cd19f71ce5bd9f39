// Stand-in for the third-party sign-in SDK's Wechat platform name (cn.sharesdk).
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
