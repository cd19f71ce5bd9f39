package com.tg.yj.personal.fragment;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows or folds the cloud camera group of the device list.
 */
public class cloudCameraCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private DeviceFragment fragment;

	public cloudCameraCheckedListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.cloudCameraListView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
