package com.tg.yj.personal.activity.personal;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the tab cursor is laid out, the distance between the two tabs is half the width of the
 * cursor's row.
 */
public class CursorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private TvConversationActivity activity;

	public CursorLayoutListener(TvConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		View row = (View) activity.cursorView.getParent();
		// Two tabs share the row, so the offset is half its width. A 720 px row gives 360.
		activity.cursorOffset = row.getWidth() / 2;
		// Removed after the first call, so the offset is taken only once.
		activity.cursorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
