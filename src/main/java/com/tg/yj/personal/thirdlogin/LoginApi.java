/*
 * Starts a third-party sign-in: set the platform name and listener, then call login, which starts
 * the SDK and asks that platform for the user. The SDK calls back into this object; only a
 * completed sign-in reaches the listener, and errors and cancels are just logged.
 */
package com.tg.yj.personal.thirdlogin;

import android.content.Context;

import com.tg.yj.personal.utils.LogUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in on one third-party platform and hands the result to the OnLoginListener.
 */
public class LoginApi implements PlatformActionListener {

	private String platform;
	private OnLoginListener loginListener;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(Context context) {
		// Without a platform name login does nothing, and no callback ever comes.
		if (platform == null) {
			return;
		}
		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// With no listener set, a successful sign-in is dropped.
		if (loginListener != null) {
			loginListener.onLogin(plat.getName(), res);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		LogUtil.e("third-party login failed: " + plat.getName() + " " + t);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		LogUtil.i("third-party login cancelled: " + plat.getName());
	}
}
