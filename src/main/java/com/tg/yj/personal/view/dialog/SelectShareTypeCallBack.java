package com.tg.yj.personal.view.dialog;

/**
 * Told which share target was picked in a ShareDialog (the ShareDialog.TYPE_* values).
 */
public interface SelectShareTypeCallBack {
	/**
	 * Called only with TYPE_WECHAT, TYPE_WECHAT_MOMENTS or TYPE_COLLECT, never TYPE_CLOSE.
	 */
	void selectShareType(int type);
}
