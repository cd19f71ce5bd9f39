package com.tg.yj.personal.activity;

import android.view.ViewTreeObserver;

/**
 * Once the video type field is laid out, its width becomes the width of the type popup.
 */
public class TypePopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private VideoShareActivity activity;

	public TypePopupLayoutListener(VideoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The width is 0 before layout, which is why it is read here.
		activity.popupWidth = activity.videoTypeText.getWidth();
		// Removed after the first call, so the width is read once and later resizes are not
		// followed.
		activity.videoTypeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
