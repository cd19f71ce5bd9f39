/*
 * Closes the activity's loading dialog if it is still open, then reports the outcome: 0 shows the
 * success tip and anything else the failure tip.
 */
package com.tg.yj.personal.activity.device;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.utils.PDialogListener;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of sending the time to the recorder.
 */
public class SetTimeCallback extends PDialogListener {

	private TimeSettingActivity activity;

	public SetTimeCallback(TimeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(ResultInfo result) {
		super.onPostExecute(result);
		// mLoadingDialog may be null or already closed, so both cases are checked before
		// dismissing.
		if (activity.mLoadingDialog != null && activity.mLoadingDialog.isShowing()) {
			activity.mLoadingDialog.dismiss();
		}
		ToolUtils.showTip(activity, result.getResult() == 0 ? R.string.set_successfully : R.string.set_failed);
	}
}
