/*
 * In edit mode a tap flips the row's flag in the adapter's isSelected map and redraws the list.
 * Otherwise it opens the live video player with the LiveInfo and its source type.
 */
package com.tg.yj.personal.adapter;

import android.content.Intent;

import com.tg.yj.personal.activity.PlayLiveVideoActivity;
import com.tg.yj.personal.entity.LiveInfo;

import android.view.View;

/**
 * A shared video: in edit mode it is selected or unselected for deletion, otherwise its player opens.
 */
public class ShareItemClickListener implements View.OnClickListener {

	private ShareAdapter adapter;
	private int position;

	public ShareItemClickListener(ShareAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.editMode) {
			// Unboxing needs an entry for every position; a missing one throws
			// NullPointerException.
			adapter.isSelected.put(position, !(Boolean) adapter.isSelected.get(position));
			adapter.notifyDataSetChanged();
			return;
		}
		LiveInfo info = (LiveInfo) adapter.items.get(position);
		Intent intent = new Intent(adapter.context, PlayLiveVideoActivity.class);
		intent.putExtra("live_info", info);
		intent.putExtra("share_type", info.getSourceType());
		adapter.context.startActivity(intent);
	}
}
