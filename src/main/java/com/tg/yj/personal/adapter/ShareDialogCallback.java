package com.tg.yj.personal.adapter;

import com.tg.yj.personal.view.dialog.SelectShareTypeCallBack;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share dialog of a device row: WeChat or moments shares the device's live stream link.
 */
public class ShareDialogCallback implements SelectShareTypeCallBack {

	private DeviceListAdapter adapter;
	private int index;

	public ShareDialogCallback(DeviceListAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public void selectShareType(int type) {
		// Types other than WeChat and moments are ignored.
		if (type == ShareDialog.TYPE_WECHAT) {
			// index is the device row the dialog was opened for.
			adapter.getShareVideoList(index, SHARE_MEDIA.WEIXIN);
		} else if (type == ShareDialog.TYPE_WECHAT_MOMENTS) {
			adapter.getShareVideoList(index, SHARE_MEDIA.WEIXIN_CIRCLE);
		}
	}
}
