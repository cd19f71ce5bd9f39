package com.tg.yj.personal.activity.device;

import android.view.ViewTreeObserver;

/**
 * Takes the width of the calibration row once it is laid out, as the width of its drop-down.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private TimeSettingActivity activity;

	public LayoutListener(TimeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// getWidth is 0 before layout, hence the wait for onGlobalLayout.
		activity.popupWidth = activity.mCheckTime.getWidth();
		// Removed after the first call, so the width is read only once.
		activity.mCheckTime.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
