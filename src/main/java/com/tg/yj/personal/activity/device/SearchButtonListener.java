package com.tg.yj.personal.activity.device;

import android.content.Intent;
import android.view.View;

/**
 * "Search" in the channel list's menu: opens the list of devices found, from which one is added.
 */
public class SearchButtonListener implements View.OnClickListener {

	private ChannelListActivity activity;

	public SearchButtonListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addPopupWindow.dismiss();
		// The same activity opens again, in TYPE_ACTIVITY_DEVICE mode, so it lists devices found
		// instead of channels.
		Intent intent = new Intent(activity, ChannelListActivity.class);
		intent.putExtra(ChannelListActivity.EXTRA_ACTIVITY_TYPE, ChannelListActivity.TYPE_ACTIVITY_DEVICE);
		activity.startActivity(intent);
	}
}
