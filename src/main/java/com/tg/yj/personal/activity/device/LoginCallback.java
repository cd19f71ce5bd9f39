package com.tg.yj.personal.activity.device;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.utils.PDialogListener;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of logging in to the recorder found on the LAN: the SDK answers with the login handle,
 * which is above 0 when the login worked.
 */
public class LoginCallback extends PDialogListener {

	private DeviceLocalSetActivity activity;

	public LoginCallback(DeviceLocalSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(ResultInfo result) {
		super.onPostExecute(result);
		// A handle of 0 or below means the login failed. The failure only shows a tip; nothing is
		// tried again.
		if (result.getResult() <= 0) {
			ToolUtils.showTip(activity, R.string.erro_login);
		}
	}
}
