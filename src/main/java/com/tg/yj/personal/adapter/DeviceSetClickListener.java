package com.tg.yj.personal.adapter;

import android.content.Intent;
import android.view.View;

import com.tg.yj.personal.activity.DeviceSetActivity;
import com.tg.yj.personal.entity.DeviceInfo;

/**
 * Settings button of a device row: opens the device settings with the device's ipc id and channel.
 */
public class DeviceSetClickListener implements View.OnClickListener {

	private DeviceListAdapter adapter;
	private int position;

	public DeviceSetClickListener(DeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The device is looked up when tapped, by the position stored at construction.
		DeviceInfo info = (DeviceInfo) adapter.devices.get(position);
		Intent intent = new Intent(adapter.context, DeviceSetActivity.class);
		// The keys "ipcId" and "cId" are the names DeviceSetActivity finds these values under.
		intent.putExtra("ipcId", info.getIpcid());
		intent.putExtra("cId", info.getCid());
		adapter.context.startActivity(intent);
	}
}
