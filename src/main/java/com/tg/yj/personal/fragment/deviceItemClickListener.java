/*
 * Opens OfficeActivity for the tapped cloud camera row, passing its ipc id, name and cid with
 * is_live set to true.
 */
package com.tg.yj.personal.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tg.yj.personal.activity.OfficeActivity;
import com.tg.yj.personal.entity.DeviceInfo;

/**
 * A cloud camera row opens the live player of that device.
 */
public class deviceItemClickListener implements AdapterView.OnItemClickListener {

	private DeviceFragment fragment;

	public deviceItemClickListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cloudCameraList directly, so that list must stay in the order the
		// adapter shows, and the cast expects every element to be a DeviceInfo.
		DeviceInfo info = (DeviceInfo) fragment.cloudCameraList.get(position);
		Intent intent = new Intent(fragment.getActivity(), OfficeActivity.class);
		intent.putExtra("ipc_id", info.getIpcid());
		intent.putExtra("ipc_name", info.getDeviceName());
		intent.putExtra("cid", info.getCid());
		intent.putExtra("is_live", true);
		fragment.startActivity(intent);
	}
}
