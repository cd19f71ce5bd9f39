package com.tg.yj.personal.activity;

import java.io.File;

import com.tg.yj.personal.utils.WeiChatShareUtils;
import com.tg.yj.personal.view.dialog.SelectShareTypeCallBack;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share bar shown under the player after a snapshot or a recording: a snapshot is shared as the
 * picture itself, a recording (a local file with no address) as the device's live stream link.
 */
public class BottomShareCallBack implements SelectShareTypeCallBack {

	private OfficeActivity activity;

	public BottomShareCallBack(OfficeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void selectShareType(int type) {
		SHARE_MEDIA media;
		if (type == ShareDialog.TYPE_WECHAT) {
			media = SHARE_MEDIA.WEIXIN;
		} else if (type == ShareDialog.TYPE_WECHAT_MOMENTS) {
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else {
			// Any type other than WeChat and moments is ignored.
			return;
		}
		// A captureType of 0 is a snapshot; if no snapshot path was saved, the live link is shared
		// instead.
		if (activity.captureType == 0 && activity.snapshotPath != null) {
			new WeiChatShareUtils(activity).shareImageLocal(media, new File(activity.snapshotPath), null);
		} else {
			activity.getShareVideoList(media);
		}
	}
}
