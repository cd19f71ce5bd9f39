/*
 * Only menu index 0 acts. It opens AddChannelActivity in auto-add mode with the device entry at
 * the pressed position.
 */
package com.tg.yj.personal.activity.device;

import android.content.Intent;
import android.view.View;

import com.tg.yj.personal.entity.ChannelEntity;
import com.tg.yj.personal.view.popuplist.PopupList;

/**
 * Long-press menu of a device found: "add" opens the channel form filled with that device.
 */
public class DeviceMenuCallback implements PopupList.PopupListListener {

	private ChannelAndDeviceListFragment fragment;

	public DeviceMenuCallback(ChannelAndDeviceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPopupListClick(View contextView, int contextPosition, int position) {
		if (position == 0) {
			Intent intent = new Intent(fragment.activityContext, AddChannelActivity.class);
			intent.putExtra(AddChannelActivity.EXTRA_ACTIVITY_TYPE, AddChannelActivity.TYPE_ACTIVITY_AUTO_ADD);
			// The found device is cast to ChannelEntity, so it reaches the form as a channel and
			// fills its fields.
			intent.putExtra(AddChannelActivity.EXTRA_CHANNEL_ENTITY, (ChannelEntity) fragment.deviceEntities.get(contextPosition));
			fragment.startActivity(intent);
		}
	}
}
