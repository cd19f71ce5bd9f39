package com.tg.yj.personal.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the picture shows or hides the menu under it.
 */
public class ProgressTouchListener implements View.OnTouchListener {

	private SDCardFragment fragment;

	public ProgressTouchListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on the finger lift only, so one tap flips the menu once rather than on every move
		// event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.bottomMenuLayout.setVisibility(
					fragment.bottomMenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		// Returning true consumes every touch on this view.
		return true;
	}
}
