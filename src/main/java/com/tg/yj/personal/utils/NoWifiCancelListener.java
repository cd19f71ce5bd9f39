package com.tg.yj.personal.utils;

import android.view.View;

import com.tg.yj.personal.view.DialogWhiteBGinCenter;

/**
 * "Cancel" in the no-Wi-Fi warning: the login is called off.
 */
class NoWifiCancelListener implements View.OnClickListener {

	private final LoginHelper helper;
	private final DialogWhiteBGinCenter dialog;

	NoWifiCancelListener(LoginHelper helper, DialogWhiteBGinCenter dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only the dialog is closed here. startLogin is not called, and the flag marks this
		// attempt as called off.
		helper.loginCancelled = true;
		dialog.dismiss();
	}
}
