package com.tg.yj.personal.collectpager;

import com.tg.yj.personal.adapter.WonderfulMomentAdapter;

/**
 * A video taken out of the collection disappears from this list.
 */
public class WonderfulMomentPagerCallback implements WonderfulMomentAdapter.RemoveCallBack {

	private WonderfulMomentPager pager;

	public WonderfulMomentPagerCallback(WonderfulMomentPager pager) {
		this.pager = pager;
	}

	@Override
	public void removeItem(int position) {
		// A position past the end, e.g. from a second tap after removal, is ignored instead of
		// throwing.
		if (position >= 0 && position < pager.items.size()) {
			pager.items.remove(position);
			pager.adapter.notifyDataSetChanged();
		}
	}
}
