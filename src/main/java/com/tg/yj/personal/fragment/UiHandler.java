package com.tg.yj.personal.fragment;

import android.os.Handler;
import android.os.Message;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * UI of the SD-card player: 1 is the result of opening the recording, 3 is the one-second timer
 * while playing (network speed and progress), 6 the one-second timer of the recording time.
 */
public class UiHandler extends Handler {

	private SDCardFragment fragment;

	public UiHandler(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String text = msg.obj != null ? (String) msg.obj : fragment.getString(R.string.tip_play_fail);
			fragment.startPlayResult(msg.arg1 == 1, text);
			break;
		case 3:
			// Leaving the playing state ends the loop: message 3 is not posted again.
			if (fragment.getPlayStatus() != SDCardFragment.PLAYSTATUS_PLAYING) {
				break;
			}
			fragment.updateNetSpeed();
			// The fragment's times are refreshed from the player on each tick, ahead of
			// updateProgress.
			fragment.playTime = PlayVideoUtil.getInstance().playTime;
			fragment.fileTime = PlayVideoUtil.getInstance().fileTime;
			fragment.updateProgress();
			sendEmptyMessageDelayed(3, 1000);
			break;
		case 6:
			// Once recording is false the clock stops rescheduling itself.
			if (!fragment.recording) {
				break;
			}
			// Elapsed milliseconds since the start, e.g. 65000 after 65 seconds, formatted for the
			// label.
			fragment.tv_record_time.setText(ToolUtils.formatTime(System.currentTimeMillis() - fragment.recordStartTime));
			sendEmptyMessageDelayed(6, 1000);
			break;
		default:
			break;
		}
	}
}
