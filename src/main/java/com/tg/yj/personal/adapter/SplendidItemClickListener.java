/*
 * Opens the live video player for the featured item at a fixed row, passing the LiveInfo and,
 * under the adapter's SHARE_TYPE key, its source type. The item is read when tapped, so the list
 * must still hold that row then.
 */
package com.tg.yj.personal.adapter;

import android.content.Intent;

import com.tg.yj.personal.activity.PlayLiveVideoActivity;
import com.tg.yj.personal.entity.LiveInfo;

import android.view.View;

/**
 * A featured video: opens its player (a cloud recording when its source type is 1).
 */
public class SplendidItemClickListener implements View.OnClickListener {

	private SplendidAdapter adapter;
	private int position;

	public SplendidItemClickListener(SplendidAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		LiveInfo info = (LiveInfo) adapter.items.get(position);
		Intent intent = new Intent(adapter.context, PlayLiveVideoActivity.class);
		intent.putExtra("live_info", info);
		intent.putExtra(SplendidAdapter.SHARE_TYPE, info.getSourceType());
		adapter.context.startActivity(intent);
	}
}
