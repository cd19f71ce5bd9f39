/*
 * Only closes the activity's dialog; the cache and the shown size stay as they were.
 */
package com.tg.yj.personal.activity.personal;

import android.view.View;

/**
 * "Cancel" in the clear-cache dialog.
 */
class ClearCacheCancelListener implements View.OnClickListener {

	private final SystemSettingActivity activity;

	ClearCacheCancelListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
