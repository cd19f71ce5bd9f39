package com.tg.yj.personal.adapter;

import android.widget.ImageView;

import android.view.View;

/**
 * Like button of a moment: sends the share operation of that moment.
 */
public class ZanClickListener implements View.OnClickListener {

	private WonderfulMomentAdapter adapter;
	/**
	 * Fixed when the listener is made, so a row reused for another item needs a new listener.
	 */
	private int position;

	public ZanClickListener(WonderfulMomentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.getOpreaShareVideo(position, (ImageView) v);
	}
}
