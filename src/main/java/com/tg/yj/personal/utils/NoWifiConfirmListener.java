package com.tg.yj.personal.utils;

import android.view.View;

import com.tg.yj.personal.view.DialogWhiteBGinCenter;

/**
 * "OK" in the no-Wi-Fi warning: log in over mobile data.
 */
class NoWifiConfirmListener implements View.OnClickListener {

	private final LoginHelper helper;
	private final DialogWhiteBGinCenter dialog;

	NoWifiConfirmListener(LoginHelper helper, DialogWhiteBGinCenter dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The warning is closed first, so it does not stay over what the login shows.
		dialog.dismiss();
		helper.startLogin();
	}
}
