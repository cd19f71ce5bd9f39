package com.tg.yj.personal.adapter;

import android.content.Intent;

import com.tg.yj.personal.activity.PlayLiveVideoActivity;
import com.tg.yj.personal.entity.LiveInfo;

import android.view.View;

/**
 * A banner: plays the live it shows (the position runs on without end, so it is taken modulo the banner count).
 */
public class BannerClickListener implements View.OnClickListener {

	private BannerAdapter adapter;
	private int position;

	public BannerClickListener(BannerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With 3 banners, position 7 gives index 1. getSize must not be 0.
		int index = position % BannerAdapter.getSize();
		LiveInfo info = new LiveInfo();
		info.setName(adapter.titles[index]);
		// The title serves as the description too.
		info.setDescription(adapter.titles[index]);
		info.setHLS(BannerAdapter.videoUrls[index]);
		Intent intent = new Intent(adapter.context, PlayLiveVideoActivity.class);
		intent.putExtra("live_info", info);
		intent.putExtra("share_type", 0);
		intent.putExtra("isBanner", true);
		// titles, videoUrls and videoIds must hold at least getSize entries, in the same order.
		intent.putExtra("deviceNum", adapter.videoIds[index]);
		adapter.context.startActivity(intent);
	}
}
