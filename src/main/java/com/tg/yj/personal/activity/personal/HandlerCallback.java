/*
 * Only EVENT_CHECK_FAIL has an effect, showing the network-error tip; other messages are ignored.
 * Messages run on the looper of the thread that created the handler.
 */
package com.tg.yj.personal.activity.personal;

import android.os.Handler;
import android.os.Message;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * UI messages of SystemSettingActivity: a failed update check is reported.
 */
class HandlerCallback extends Handler {

	private final SystemSettingActivity activity;

	HandlerCallback(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SystemSettingActivity.EVENT_CHECK_FAIL:
			ToolUtils.showTip(activity, R.string.erro_network);
			break;
		default:
			break;
		}
	}
}
