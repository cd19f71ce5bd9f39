/*
 * Turns the result code of an SD-card player snapshot request into a tip and changes no fragment
 * state.
 */
package com.tg.yj.personal.fragment;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of a snapshot of the SD-card player.
 */
public class SnapshotCallback2 implements PersonManager.RequestCallBack<Object> {

	private SDCardFragment fragment;

	public SnapshotCallback2(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		// Only the success code counts as saved; every other code, including unknown ones, shows
		// the failure tip.
		if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS) {
			ToolUtils.showTip(fragment.activity, R.string.save_img);
		} else {
			ToolUtils.showTip(fragment.activity, R.string.snapshot_failed);
		}
	}
}
