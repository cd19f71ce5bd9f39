package com.tg.yj.personal.adapter.album;

import android.app.Activity;

import com.tg.yj.personal.utils.WeiChatShareUtils;
import com.tg.yj.personal.view.dialog.SelectShareTypeCallBack;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share dialog of a cloud video of the album: WeChat or moments shares the video's address.
 */
public class ShareDialogCallback implements SelectShareTypeCallBack {

    private AlbumOderByDateGridViewAdapter adapter;
    private String url;
    private ShareDialog shareDialog;
    private int fileId;

    public ShareDialogCallback(AlbumOderByDateGridViewAdapter adapter, String url, ShareDialog shareDialog, int fileId) {
        this.adapter = adapter;
        this.url = url;
        this.shareDialog = shareDialog;
        this.fileId = fileId;
    }

    @Override
    public void selectShareType(int type) {
        if (type == ShareDialog.TYPE_WECHAT) {
            new WeiChatShareUtils((Activity) adapter.context).shareVideo(SHARE_MEDIA.WEIXIN, url);
        } else if (type == ShareDialog.TYPE_WECHAT_MOMENTS) {
            new WeiChatShareUtils((Activity) adapter.context).shareVideo(SHARE_MEDIA.WEIXIN_CIRCLE, url);
        }
        shareDialog.dismiss();
    }
}
