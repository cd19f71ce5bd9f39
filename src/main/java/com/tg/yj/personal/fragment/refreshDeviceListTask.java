package com.tg.yj.personal.fragment;

import android.view.View;

import com.tg.yj.personal.utils.DeviceListUtils;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Rebuilds the device list from the list DeviceListUtils holds, and switches between the list and
 * the "no device" panel.
 */
public class refreshDeviceListTask implements Runnable {

	private DeviceFragment fragment;

	public refreshDeviceListTask(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.deviceItems = DeviceListUtils.getCameraList();
		// Clearing and refilling keeps the same list object, so anything holding cloudCameraList
		// sees the new contents.
		fragment.cloudCameraList.clear();
		fragment.cloudCameraList.addAll(fragment.deviceItems);
		// Before onCreateView there are no views to update.
		if (fragment.cloudCameraAdapter == null) {
			return;
		}
		if (fragment.cloudCameraList.size() > 0) {
			fragment.noDeviceLayout.setVisibility(View.GONE);
			fragment.deviceListLayout.setVisibility(View.VISIBLE);
		} else {
			fragment.noDeviceLayout.setVisibility(View.VISIBLE);
			fragment.deviceListLayout.setVisibility(View.GONE);
		}
		fragment.cloudCameraAdapter.notifyDataSetChanged();
		// Runs after the adapter update, so the sizing sees the new row count.
		ToolUtils.setListViewHeightBasedOnChildren(fragment.cloudCameraListView);
	}
}
