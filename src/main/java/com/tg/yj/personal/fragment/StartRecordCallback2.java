/*
 * Applies the reply to an SD-card player start-record request, setting the flag, the record box,
 * the time label and the time tick together.
 */
package com.tg.yj.personal.fragment;

import android.view.View;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of starting a recording of the SD-card player: on success the recording time starts.
 */
public class StartRecordCallback2 implements PersonManager.RequestCallBack<Object> {

	private SDCardFragment fragment;

	public StartRecordCallback2(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS) {
			fragment.recording = true;
			fragment.recordStartTime = System.currentTimeMillis();
			// The record box is checked only after the request has succeeded.
			fragment.cb_menu_record_video.setChecked(true);
			fragment.tv_record_time.setVisibility(View.VISIBLE);
			// Message 6 is the one-second recording-time tick; it is sent after recording is set,
			// because the tick in UiHandler stops repeating once recording is false.
			fragment.uiHandler.sendEmptyMessage(6);
		} else {
			// On failure, resetRecordVideo puts the record controls back before the tip is shown.
			fragment.resetRecordVideo();
			ToolUtils.showTip(fragment.activity, R.string.record_video_failed);
		}
	}
}
