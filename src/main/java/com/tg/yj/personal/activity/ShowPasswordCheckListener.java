/*
 * Swaps the password field's transformation on each toggle of the check box, then moves the cursor
 * to the end of the text.
 */
package com.tg.yj.personal.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * Shows the Wi-Fi password in clear text while checked, hidden otherwise.
 */
class ShowPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
	private SetWifiActivity activity;

	ShowPasswordCheckListener(SetWifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			activity.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Puts the cursor after the last character so that typing continues at the end after the
		// swap.
		activity.pwdEdit.setSelection(activity.pwdEdit.getText().length());
	}
}
