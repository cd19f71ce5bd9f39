package com.tg.yj.personal.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of a PDialogListener: message 0 means the task took too long, so its dialog is closed.
 */
public class PDialogHandler extends Handler {

	private PDialogListener listener;

	public PDialogHandler(PDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what == 0 acts; any other message code is ignored.
		if (msg.what == 0) {
			listener.dismissPD();
		}
	}
}
