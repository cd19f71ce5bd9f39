/*
 * At process start it stores the Application in a static field for getContext, which returns null
 * before onCreate runs. It then installs CrashHandler as the default uncaught-exception handler,
 * starts JPush keeping only the latest notification, and enables Umeng analytics encryption.
 */
package com.tg.yj.personal.utils;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.AnalyticsConfig;

public class TgApplication extends Application {
	private static Application sInstance;  
	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this; 
		CrashHandler crashHandler = new CrashHandler();  
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		//JPush 初始化
		JPushInterface.resumePush(this);
		JPushInterface.init(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.setLatestNotificationNumber(this, 1);
		AnalyticsConfig.enableEncrypt(true);

	}
	public static Application getContext(){
		return sInstance;  
	}
}
