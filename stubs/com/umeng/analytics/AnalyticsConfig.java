// Stand-in for the analytics SDK's AnalyticsConfig (Umeng): nothing is sent, so there is nothing to encrypt.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
