// Stand-in for the share SDK's ShareAction (Umeng social). No share app is present here: share()
// answers the listener with onStart, then onCancel (the target app is not installed). The last
// share asked for is kept (lastShared), as the share sheet would have shown it.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private Object media;
	private String targetUrl;

	/** The last share asked for in this process. */
	public static volatile ShareAction lastShared;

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

	/**
	 * Drops the text, while the Umeng class puts it into the shared content.
	 */
	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(Object media) {
		this.media = media;
		return this;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public Object getMedia() {
		return media;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void share() {
		lastShared = this;
		if (callback != null) {
			callback.onStart(platform);
			callback.onCancel(platform);
		}
	}
}
