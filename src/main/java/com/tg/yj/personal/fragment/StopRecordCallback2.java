/*
 * Applies the reply to an SD-card player stop-record request: success clears the recording flag
 * and resets the record controls, and failure shows a tip and leaves the recording state as it
 * was.
 */
package com.tg.yj.personal.fragment;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of stopping a recording of the SD-card player.
 */
public class StopRecordCallback2 implements PersonManager.RequestCallBack<Object> {

	private SDCardFragment fragment;

	public StopRecordCallback2(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS) {
			// Clearing the flag also ends the recording-time tick in UiHandler, which stops
			// repeating once recording is false.
			fragment.recording = false;
			fragment.resetRecordVideo();
		} else {
			ToolUtils.showTip(fragment.activity, R.string.stop_record_video_failed);
		}
	}
}
