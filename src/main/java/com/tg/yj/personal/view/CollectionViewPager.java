/*
 * ViewPager subclass that keeps a scrollable flag through its getter and setter, and overrides
 * onTouchEvent to return true without calling ViewPager's own touch handling.
 */
package com.tg.yj.personal.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CollectionViewPager extends ViewPager {

	/**
	 * Starts false until setScrollable is called.
	 */
	private boolean scrollable;

	public CollectionViewPager(Context context) {
		super(context);
	}

	public CollectionViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public boolean isScrollable() {
		return scrollable;
	}

	// Touch events are always consumed here, whatever the scrollable flag says
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
		}
		return true;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
