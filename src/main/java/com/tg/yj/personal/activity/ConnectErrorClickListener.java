/*
 * Each click builds a new HintHelpDialog on the Wi-Fi screen, titles it with the device-check
 * error text, calls showNotLight and then shows it.
 */
package com.tg.yj.personal.activity;

import android.view.View;

import com.tg.yj.personal.R;
import com.tg.yj.personal.view.dialog.HintHelpDialog;

/**
 * "Cannot connect?": the same help dialog as the device check screen.
 */
class ConnectErrorClickListener implements View.OnClickListener {
	private SetWifiActivity activity;

	ConnectErrorClickListener(SetWifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HintHelpDialog hintHelpDialog = new HintHelpDialog(activity);
		hintHelpDialog.setHelpTitle(R.string.check_device_error);
		hintHelpDialog.showNotLight();
		hintHelpDialog.show();
	}
}
