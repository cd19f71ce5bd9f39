package com.tg.yj.personal.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Play requests of the SD-card player: message 0 starts or stops playback.
 */
public class PlayHandlerCallback implements Handler.Callback {

	private SDCardFragment fragment;

	public PlayHandlerCallback(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.doplay();
			return true;
		}
		// false lets the Handler's own handleMessage see every other message.
		return false;
	}
}
