package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * Play/pause box of the menu: starts or stops playback.
 */
public class PlaySwitchClickListener implements View.OnClickListener {

	private SDCardFragment fragment;

	public PlaySwitchClickListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Same toggle as the play button under the time range.
		fragment.doplay();
	}
}
