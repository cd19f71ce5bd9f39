/*
 * Each toggle sets the activity's flag and writes it to preferences under a key built from the
 * current account. It then resumes or stops JPush with the application context, so the change
 * takes effect at once.
 */
package com.tg.yj.personal.activity.personal;

import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

/**
 * Push-message switch: stored per account (open_nitifi_<account>) and applied to push.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final SystemSettingActivity activity;

	CheckChangeListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.openSystemNitifi = isChecked;
		activity.prefs.put("open_nitifi_" + activity.account, isChecked);
		if (isChecked) {
			JPushInterface.resumePush(activity.getApplicationContext());
		} else {
			JPushInterface.stopPush(activity.getApplicationContext());
		}
	}
}
