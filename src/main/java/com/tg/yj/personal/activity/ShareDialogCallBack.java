/*
 * Turns the dialog's chosen type into a SHARE_MEDIA value and passes it to
 * OfficeActivity.getShareVideoList. Unlike the share bar under the player, it never looks at a
 * snapshot path.
 */
package com.tg.yj.personal.activity;

import com.tg.yj.personal.view.dialog.SelectShareTypeCallBack;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Title share of OfficeActivity: WeChat or moments shares the device's live stream link.
 */
public class ShareDialogCallBack implements SelectShareTypeCallBack {

	private OfficeActivity activity;

	public ShareDialogCallBack(OfficeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void selectShareType(int type) {
		// Any type other than these two does nothing.
		if (type == ShareDialog.TYPE_WECHAT) {
			activity.getShareVideoList(SHARE_MEDIA.WEIXIN);
		} else if (type == ShareDialog.TYPE_WECHAT_MOMENTS) {
			activity.getShareVideoList(SHARE_MEDIA.WEIXIN_CIRCLE);
		}
	}
}
