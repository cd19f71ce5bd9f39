/*
 * Acts on the menu index picked for a channel row. Index 0 opens AddChannelActivity in modify mode
 * with that channel. Index 1 removes the row from both lists and hands the display list back to
 * the adapter. Any other index does nothing.
 */
package com.tg.yj.personal.activity.device;

import android.content.Intent;
import android.view.View;

import com.tg.yj.personal.entity.ChannelEntity;
import com.tg.yj.personal.view.popuplist.PopupList;

/**
 * Long-press menu of a channel: 0 edits the channel, 1 removes it from the list.
 */
public class ChannelMenuCallback implements PopupList.PopupListListener {

	private ChannelAndDeviceListFragment fragment;

	public ChannelMenuCallback(ChannelAndDeviceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPopupListClick(View contextView, int contextPosition, int position) {
		switch (position) {
		case 0:
			Intent intent = new Intent(fragment.activityContext, AddChannelActivity.class);
			intent.putExtra(AddChannelActivity.EXTRA_ACTIVITY_TYPE, AddChannelActivity.TYPE_ACTIVITY_MODIFY);
			intent.putExtra(AddChannelActivity.EXTRA_CHANNEL_ENTITY, (ChannelEntity) fragment.channelEntities.get(contextPosition));
			fragment.startActivity(intent);
			break;
		case 1:
			// Both lists are cut at the same index, so they must stay the same length and order,
			// or the wrong row disappears.
			fragment.channelEntities.remove(contextPosition);
			fragment.displayList.remove(contextPosition);
			fragment.channelAdapter.setChannelList(fragment.displayList);
			break;
		default:
			break;
		}
	}
}
