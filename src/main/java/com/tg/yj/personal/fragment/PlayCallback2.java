package com.tg.yj.personal.fragment;

import com.tg.yj.personal.utils.PlayVideoUtil;

/**
 * Result of opening the SD-card recording; handed to the UI handler as message 1 (arg1 1 =
 * playing), since it may come on the SDK's thread.
 */
public class PlayCallback2 implements PlayVideoUtil.CallBackInterface {

	private SDCardFragment fragment;

	public PlayCallback2(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPlayResult(boolean isSuccess, String msg) {
		// Queued on uiHandler's thread; the SDK's text rides in obj, arg2 stays 0.
		fragment.uiHandler.obtainMessage(1, isSuccess ? 1 : 0, 0, msg).sendToTarget();
	}
}
