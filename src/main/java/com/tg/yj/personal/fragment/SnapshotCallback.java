/*
 * Shows the result of a live-player snapshot request as a tip, then clears the fragment's pending
 * snapshot name, whatever the outcome.
 */
package com.tg.yj.personal.fragment;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of a snapshot: saved, or a failure tip.
 */
public class SnapshotCallback implements PersonManager.RequestCallBack<Object> {

	private PlayerFragment fragment;

	public SnapshotCallback(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS) {
			ToolUtils.showTip(fragment.getActivity(), R.string.save_img);
		} else {
			ToolUtils.showTip(fragment.getActivity(), R.string.snapshot_failed);
		}
		// This runs after either tip, so no snapshot name stays set once any reply has come back.
		fragment.snapshotFileName = null;
	}
}
