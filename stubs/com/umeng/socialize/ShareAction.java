// Stand-in for the share SDK's ShareAction (Umeng social). No share app is present here: share()
// answers the listener with onStart, then onCancel (the target app is not installed).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		return this;
	}

	public ShareAction withMedia(Object media) {
		return this;
	}

	public void share() {
		if (callback != null) {
			callback.onStart(platform);
			callback.onCancel(platform);
		}
	}
}
