package com.tg.yj.personal.fragment;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows or folds the car recorder group of the device list.
 */
public class carcorderCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private DeviceFragment fragment;

	public carcorderCheckedListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// GONE rather than INVISIBLE, so a folded group takes no space.
		fragment.carcorderListView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
