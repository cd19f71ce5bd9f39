package com.tg.yj.personal.activity.device;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.utils.PDialogListener;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of switching 24-hour recording: on failure the box goes back to its former state without
 * sending another request.
 */
public class RecordTaskCallback extends PDialogListener {

	private DeviceLocalSetActivity activity;
	private boolean isChecked;

	public RecordTaskCallback(DeviceLocalSetActivity activity, boolean isChecked) {
		this.activity = activity;
		this.isChecked = isChecked;
	}

	@Override
	public void onPostExecute(ResultInfo result) {
		super.onPostExecute(result);
		// 0 means success.
		if (result.getResult() == 0) {
			ToolUtils.showTip(activity, R.string.set_successfully);
		} else {
			ToolUtils.showTip(activity, R.string.set_failed);
			// suppressCheck is set before setChecked so the check listener skips this change and
			// does not send the request again.
			activity.suppressCheck = true;
			// !isChecked is the state the box had before the tap.
			activity.recordCheckBox.setChecked(!isChecked);
		}
	}
}
