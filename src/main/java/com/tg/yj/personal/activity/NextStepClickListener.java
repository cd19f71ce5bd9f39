package com.tg.yj.personal.activity;

import android.content.Intent;
import android.view.View;

/**
 * "Next": keeps the password when "save password" is checked (pref wifi_pwd) and goes on to
 * DeviceNearActivity with the SSID, password, QR code and Wi-Fi change mode.
 */
class NextStepClickListener implements View.OnClickListener {
	private SetWifiActivity activity;

	NextStepClickListener(SetWifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String ssid = activity.ssidEdit.getText().toString();
		String password = activity.pwdEdit.getText().toString();
		if (activity.savePwdCheck.isChecked()) {
			activity.preferences.put("wifi_pwd", password);
		} else {
			// Unchecking the box also deletes a password saved earlier.
			activity.preferences.remove("wifi_pwd");
		}
		Intent intent = new Intent(activity, DeviceNearActivity.class);
		intent.putExtra("ssid", ssid);
		// The password is passed on whether or not it was saved.
		intent.putExtra("password", password);
		intent.putExtra("qr_code", activity.qrCode);
		intent.putExtra("changeWifi", activity.changeWifiMode);
		activity.startActivity(intent);
	}
}
