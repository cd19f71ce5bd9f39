/*
 * Handles the choice made in the share dialog. The WeChat chat and moments types call share with
 * the matching SHARE_MEDIA, which hands the stored url to WeiChatShareUtils.shareVideo; any other
 * type shares nothing.
 */
package com.tg.yj.personal.adapter.album;

import android.app.Activity;

import com.tg.yj.personal.utils.WeiChatShareUtils;
import com.tg.yj.personal.view.dialog.SelectShareTypeCallBack;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share dialog of a cloud video (album, URL player): WeChat or moments shares the video's address;
 * the picture viewer shares its picture instead.
 */
public class ShareDialogCallback implements SelectShareTypeCallBack {

    private Activity activity;
    private String url;
    private ShareDialog shareDialog;
    private int fileId;

    public ShareDialogCallback(Activity activity, String url, ShareDialog shareDialog, int fileId) {
        this.activity = activity;
        this.url = url;
        this.shareDialog = shareDialog;
        this.fileId = fileId;
    }

    @Override
    public void selectShareType(int type) {
        if (type == ShareDialog.TYPE_WECHAT) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (type == ShareDialog.TYPE_WECHAT_MOMENTS) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        // Runs for every type, so an unknown choice still closes the dialog.
        shareDialog.dismiss();
    }

    /**
     * Protected so a subclass can change what is sent for both WeChat types.
     */
    protected void share(SHARE_MEDIA media) {
        new WeiChatShareUtils(activity).shareVideo(media, url);
    }
}
