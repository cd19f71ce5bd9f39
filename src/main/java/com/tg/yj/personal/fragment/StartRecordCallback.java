/*
 * Applies the reply to a live-player start-record request: success marks the fragment as recording
 * and stamps the start time, and failure only shows a tip.
 */
package com.tg.yj.personal.fragment;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Recording started: the player counts as recording from now on.
 */
public class StartRecordCallback implements PersonManager.RequestCallBack<Object> {

	private PlayerFragment fragment;

	public StartRecordCallback(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS) {
			fragment.recording = true;
			// The time is stamped when the reply arrives, not when the request was sent, so
			// durations measured from it begin at confirmation.
			fragment.recordTime = System.currentTimeMillis();
		} else {
			// On failure, recording and recordTime are left untouched.
			ToolUtils.showTip(fragment.getActivity(), R.string.start_record_failed);
		}
	}
}
