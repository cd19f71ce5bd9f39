package com.tg.yj.personal.fragment;

import android.support.v4.view.ViewPager;

/**
 * A page of the square chosen by swiping highlights its tab (and refreshes it).
 */
public class SquarePageChangeListener implements ViewPager.OnPageChangeListener {

	private SquareFragment fragment;

	public SquarePageChangeListener(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Also fires when code calls setCurrentItem, so selectPage runs for every page change, not
		// only swipes.
		fragment.selectPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
