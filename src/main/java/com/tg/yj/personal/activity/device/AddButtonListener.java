package com.tg.yj.personal.activity.device;

import android.content.Intent;
import android.view.View;

/**
 * "Add" in the channel list's menu: opens the form for a new channel.
 */
public class AddButtonListener implements View.OnClickListener {

	private ChannelListActivity activity;

	public AddButtonListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The menu is closed before the form opens.
		activity.addPopupWindow.dismiss();
		Intent intent = new Intent(activity, AddChannelActivity.class);
		// Add mode passes no channel entity, unlike modify and auto-add, so the form starts empty.
		intent.putExtra(AddChannelActivity.EXTRA_ACTIVITY_TYPE, AddChannelActivity.TYPE_ACTIVITY_ADD);
		activity.startActivity(intent);
	}
}
