/*
 * Opens the alarm list screen in event mode for the device at a fixed row of the device list. The
 * device id is narrowed to int and passed as an extra.
 */
package com.tg.yj.personal.adapter;

import android.content.Intent;
import android.view.View;

import com.tg.yj.personal.activity.AlarmListActivity;
import com.tg.yj.personal.entity.DeviceInfo;

/**
 * Event button of a device row: opens the event reminders of that device.
 */
public class DeviceEventClickListener implements View.OnClickListener {

	private DeviceListAdapter adapter;
	private int position;

	public DeviceEventClickListener(DeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The device is looked up when the button is tapped, not when the row is bound, so the
		// position must still point at a device in the adapter's list then.
		DeviceInfo info = (DeviceInfo) adapter.devices.get(position);
		Intent intent = new Intent(adapter.context, AlarmListActivity.class);
		intent.putExtra(AlarmListActivity.EXTRA_ACTIVITY_TYPE, AlarmListActivity.TYPE_EVENT);
		intent.putExtra(AlarmListActivity.EXTRA_DEVICE_ID, (int) info.getId());
		adapter.context.startActivity(intent);
	}
}
