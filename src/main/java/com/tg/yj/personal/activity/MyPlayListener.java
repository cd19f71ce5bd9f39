package com.tg.yj.personal.activity;

import android.view.View;

import com.tg.yj.personal.utils.PlayVideoUtil;

/**
 * Result of the live stream request of OfficeActivity: the first frame hides the loading view, a
 * refused stream shows its message and the play button again.
 */
public class MyPlayListener implements PlayVideoUtil.CallBackInterface {

	private OfficeActivity activity;

	public MyPlayListener(OfficeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpenSuccess(String connectMode) {
		// isPlaying is static, so every OfficeActivity shares it.
		OfficeActivity.isPlaying = true;
		activity.playStatus = OfficeActivity.PLAYSTATUS_PLAYING;
		activity.tv_loadText.setVisibility(View.GONE);
		activity.iv_loading.clearAnimation();
		activity.iv_loading.setVisibility(View.GONE);
		activity.ib_play.setVisibility(View.GONE);
	}

	@Override
	public void onCallBack(int result, String msg) {
		OfficeActivity.isPlaying = false;
		activity.playStatus = OfficeActivity.PLAYSTATUS_STOP;
		// Drops any pending message 1, so it cannot run after the stream was refused.
		activity.mHandler.removeMessages(1);
		activity.iv_loading.clearAnimation();
		activity.iv_loading.setVisibility(View.GONE);
		activity.tv_loadText.setText(msg);
		activity.tv_loadText.setVisibility(View.VISIBLE);
		activity.ib_play.setVisibility(View.VISIBLE);
	}
}
