// Stand-in for the third-party sign-in SDK's QQ platform name (cn.sharesdk).
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
