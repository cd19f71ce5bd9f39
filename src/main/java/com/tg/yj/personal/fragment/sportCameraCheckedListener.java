package com.tg.yj.personal.fragment;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows or folds the sport camera group of the device list.
 */
public class sportCameraCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private DeviceFragment fragment;

	public sportCameraCheckedListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.sportCameraListView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
