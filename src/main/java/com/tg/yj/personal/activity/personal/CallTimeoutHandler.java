package com.tg.yj.personal.activity.personal;

import android.os.Handler;
import android.os.Message;

import com.tg.yj.personal.activity.PlayAudioFileUtil;

/**
 * Ringing of an incoming call: 4 starts the ringtone and the countdown, 3 is one second of
 * ringing (the call ends unanswered when the countdown runs out), 2 closes the screen after the
 * refusal text was shown.
 */
public class CallTimeoutHandler extends Handler {

	private DialInActivity activity;

	public CallTimeoutHandler(DialInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			PlayAudioFileUtil.start();
			sendEmptyMessageDelayed(3, 1000);
			break;
		case 3:
			// Once ringing is off, the pending tick does nothing and the loop ends.
			if (!activity.ringing) {
				break;
			}
			// One tick per second, so a countdown of 30 ends after about 30 s of ringing.
			activity.ringTimeoutSeconds--;
			if (activity.ringTimeoutSeconds > 0) {
				// The ringtone is started again on every tick.
				PlayAudioFileUtil.start();
				sendEmptyMessageDelayed(3, 1000);
			} else {
				// onPause records the call and sends the refusal.
				activity.finish();
			}
			break;
		case 2:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
