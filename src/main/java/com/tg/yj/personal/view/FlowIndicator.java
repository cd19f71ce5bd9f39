package com.tg.yj.personal.view;

/**
 * Indicator to show some details of a ViewFlow, eg. how many screens exists
 * and which one is actually in focus.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the current ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scroll position was changed.
	 * 
	 * @param h
	 *            current horizontal scroll position
	 * @param v
	 *            current vertical scroll position
	 * @param oldh
	 *            previous horizontal scroll position
	 * @param oldv
	 *            previous vertical scroll position
	 */
	void onScrolled(int h, int v, int oldh, int oldv);

}
