package com.tg.yj.personal.fragment;

import com.tg.yj.personal.utils.PlayVideoUtil;

/**
 * Result of opening the stream; it may come on the SDK's thread, so it is handed to the player's
 * handler as message 1 (arg1 1 = playing).
 */
public class PlayCallback implements PlayVideoUtil.CallBackInterface {

	private PlayerFragment fragment;

	public PlayCallback(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPlayResult(boolean isSuccess, String msg) {
		// sendToTarget queues it on the handler's thread; arg2 is unused and the SDK's text rides
		// in obj.
		fragment.handler.obtainMessage(1, isSuccess ? 1 : 0, 0, msg).sendToTarget();
	}
}
