/*
 * Shares content through the Umeng social library to a chosen SHARE_MEDIA platform. Each method
 * builds a new ShareAction on the stored Activity, attaches text, a target URL and an image or
 * video as the overload allows, and starts the share. All calls report to one listener whose
 * callbacks do nothing.
 */
package com.tg.yj.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;

/**
 * 微信、QQ分享工具类
 */
public class WeiChatShareUtils {

    Activity activity;

    public WeiChatShareUtils(Activity activity) {
        this.activity = activity;
    }

    public WeiChatShareUtils(Context context) {
        // The context is cast directly, so a non-Activity context throws ClassCastException here.
        this.activity = (Activity) context;
    }

    public void shareUrl(SHARE_MEDIA shareMedia, Bitmap bitmap,String title,String url) {
        UMImage image = new UMImage(activity, bitmap);
        new ShareAction(activity).setPlatform(shareMedia)
                .setCallback(shareListener)//回调监听器
                .withText(title)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }

    /**
     * The same url serves as the image source and as the link the share points to.
     */
    public void shareImageUrl(SHARE_MEDIA shareMedia, String url) {
        UMImage image = new UMImage(activity, url);
        new ShareAction(activity).setPlatform(shareMedia)
                .setCallback(shareListener)//回调监听器
                .withMedia(image)
                .withTargetUrl(url)
                .share();
    }

    public void shareImageLocal(SHARE_MEDIA shareMedia, Bitmap bitmap, String target_url) {
        UMImage inImage = null;
        // A null bitmap is not wrapped, so withMedia receives null and only the target URL is
        // supplied.
        if(bitmap != null) {
            inImage = new UMImage(activity, bitmap);
        }
        new ShareAction(activity).setPlatform(shareMedia)
                .setCallback(shareListener)//回调监听器
                .withMedia(inImage)
                .withTargetUrl(target_url)
                .share();
    }

    public void shareImageLocal(SHARE_MEDIA shareMedia, File file, String target_url) {
        UMImage inImage = null;
        // Same null handling as the Bitmap overload, with the image read from the file.
        if(file != null) {
            inImage = new UMImage(activity, file);
        }
        new ShareAction(activity).setPlatform(shareMedia)
                .setCallback(shareListener)//回调监听器
                .withMedia(inImage)
                .withTargetUrl(target_url)
                .share();
    }

    /**
     * Shared by every share method; all four callbacks are empty, so start, success, error and
     * cancel go unreported to callers.
     */
    private  UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Sends only the video media, with no text or target URL.
     */
    public void shareVideo(SHARE_MEDIA shareMedia, String videoUrl) {
        UMVideo video = new UMVideo(videoUrl);
        new ShareAction(activity).setPlatform(shareMedia)
                .setCallback(shareListener)//回调监听器
                .withMedia(video)
                .share();
    }

}
