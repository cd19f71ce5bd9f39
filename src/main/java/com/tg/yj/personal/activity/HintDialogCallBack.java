package com.tg.yj.personal.activity;

import com.tg.yj.personal.view.dialog.VideoShareHintDialog;

/**
 * Confirming the outcome of a share closes the share form when the share was published.
 */
public class HintDialogCallBack implements VideoShareHintDialog.HintCallBack {

	private VideoShareActivity.ShareVideoTask task;

	public HintDialogCallBack(VideoShareActivity.ShareVideoTask task) {
		this.task = task;
	}

	@Override
	public void onConfirm() {
		VideoShareActivity activity = task.getOwner();
		// An uploadResult of 0 means the share was published; any other result keeps the form
		// open.
		if (activity.uploadResult == 0) {
			activity.finish();
		}
	}
}
