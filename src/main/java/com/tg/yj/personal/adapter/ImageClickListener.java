/*
 * Opens the live video player for the item at a fixed row of the moments adapter. It passes the
 * LiveInfo itself as "live_info" and its source type as "share_type".
 */
package com.tg.yj.personal.adapter;

import android.content.Intent;

import com.tg.yj.personal.activity.PlayLiveVideoActivity;
import com.tg.yj.personal.entity.LiveInfo;

import android.view.View;

/**
 * Picture of a moment: plays the video.
 */
public class ImageClickListener implements View.OnClickListener {

	private WonderfulMomentAdapter adapter;
	private int position;

	public ImageClickListener(WonderfulMomentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item is read at tap time, so it reflects the list as it is then. LiveInfo must be
		// Serializable or Parcelable to go into the Intent.
		LiveInfo info = (LiveInfo) adapter.dataList.get(position);
		Intent intent = new Intent(adapter.context, PlayLiveVideoActivity.class);
		intent.putExtra("live_info", info);
		intent.putExtra("share_type", info.getSourceType());
		adapter.context.startActivity(intent);
	}
}
