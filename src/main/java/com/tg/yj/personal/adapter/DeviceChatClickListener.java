package com.tg.yj.personal.adapter;

import android.content.Intent;
import android.view.View;

import com.tg.yj.personal.activity.personal.TvConversationActivity;

/**
 * Chat button of a device row: opens the TV conversation screen (call log and contacts).
 */
public class DeviceChatClickListener implements View.OnClickListener {

	private DeviceListAdapter adapter;
	private int position;

	public DeviceChatClickListener(DeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// adapter.context must be able to start an activity. The intent carries no extras.
		Intent intent = new Intent(adapter.context, TvConversationActivity.class);
		adapter.context.startActivity(intent);
	}
}
