package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * The play button under the time range: plays the recordings of the range, or stops.
 */
public class PlayButtonClickListener implements View.OnClickListener {

	private SDCardFragment fragment;

	public PlayButtonClickListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// doplay decides itself whether to start or stop.
		fragment.doplay();
	}
}
