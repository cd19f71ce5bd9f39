package com.tg.yj.personal.fragment;

import android.os.Handler;
import android.os.Message;

import com.tg.yj.personal.utils.PlayVideoUtil;

/**
 * Messages of the player: 1 is the result of opening the stream; 3 checks every second while
 * playing that frames still arrive, and reports a network fault when none came for FRAME_TIMEOUT.
 */
public class PlayerHandler extends Handler {

	static final long FRAME_TIMEOUT = 10000;

	private PlayerFragment fragment;

	public PlayerHandler(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String tip = msg.obj != null ? (String) msg.obj : fragment.tips[0];
			fragment.startPlayResult(msg.arg1 == 1, tip);
			break;
		case 3:
			// Leaving the playing state ends the loop: message 3 is not posted again.
			if (fragment.getPlayStatus() != PlayerFragment.PLAYSTATUS_PLAYING) {
				break;
			}
			// lastFrameTime 0 never counts as a timeout, so the ten-second check only begins once
			// a first frame has set it.
			if (PlayVideoUtil.lastFrameTime != 0
					&& System.currentTimeMillis() - PlayVideoUtil.lastFrameTime > FRAME_TIMEOUT) {
				// A timeout reports once and schedules no further check.
				fragment.startPlayResult(false, fragment.tips[1]);
			} else {
				sendEmptyMessageDelayed(3, 1000);
			}
			break;
		default:
			break;
		}
	}
}
