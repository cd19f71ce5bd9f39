package com.tg.yj.personal.fragment;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Recording stopped: the player is no longer recording; on failure it stays recording so a later
 * stop tries again.
 */
public class StopRecordCallback implements PersonManager.RequestCallBack<Object> {

	private PlayerFragment fragment;

	public StopRecordCallback(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS) {
			fragment.recording = false;
			// On failure recordFileName is kept, along with recording = true.
			fragment.recordFileName = null;
		} else {
			ToolUtils.showTip(fragment.getActivity(), R.string.stop_record_video_failed);
		}
	}
}
