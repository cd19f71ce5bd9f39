// Stand-in for the share SDK's PlatformConfig (Umeng social): no platform is configured.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}
}
