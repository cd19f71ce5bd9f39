package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * Record box of the menu: starts or stops recording.
 */
public class RecordClickListener implements View.OnClickListener {

	private SDCardFragment fragment;

	public RecordClickListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Every tap goes to recordVideo, whatever the box's checked state.
		fragment.recordVideo();
	}
}
