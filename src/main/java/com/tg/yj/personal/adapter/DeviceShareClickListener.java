package com.tg.yj.personal.adapter;

import android.view.View;

/**
 * Share button of a device row: opens the share dialog for that device.
 */
public class DeviceShareClickListener implements View.OnClickListener {

	private DeviceListAdapter adapter;
	private int position;

	public DeviceShareClickListener(DeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Only the row index captured when this listener was made is passed on.
		adapter.showShareDialog(position);
	}
}
