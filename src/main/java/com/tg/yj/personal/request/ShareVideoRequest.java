/*
 * Holds every field for sharing a video or editing its share info. These cover a mode flag, source
 * and audience flags, ids for the share, device, file and account, share status and type, expiry,
 * tags, description, name and clientId. The ids, flags and expiry are ints. Tags, description,
 * name and clientId start as empty strings, so their getters return non-null until a setter stores
 * null.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

/**
 * The ids here are ints, while QueryVideoInfoRequest and VideoListRequest carry shareId and
 * deviceId as Strings. Values moving between them need converting.
 */
public class ShareVideoRequest extends BaseRequest {

    // 1 为分享视频 0 为修改视频信息
    private int    type;
    // 1 为自购买
    private int    sourceType;
    // 1 为以家人分享
    private int    shareTo;
    // 分享的视频id
    private int    shareId;
    // 分享状态
    private int    shareStatus;
    // 分享类型：0 为永久 1 为按日期 2 为播放
    private int    shareType;
    // 设备ID
    private int    deviceId;
    // 视频ID
    private int    fileId;
    // 视频标签
    private String shareTags      = "";
    // 视频DESC
    private String shareDesc      = "";
    // 提交的用户帐号
    private int    accountId;
    // 分享过期时间
    private int    expired;
    // 服务器生成
    private String clientId       = "";
    // 分享视频（视频名称）
    private String shareName      = "";

    public int getAccountId() {

        return accountId;
    }

    public String getClientId() {

        return clientId;
    }

    public int getDeviceId() {

        return deviceId;
    }

    public int getExpired() {

        return expired;
    }

    public int getFileId() {

        return fileId;
    }

    public String getShareDesc() {

        return shareDesc;
    }

    public int getShareId() {

        return shareId;
    }

    public String getShareName() {

        return shareName;
    }

    public int getShareStatus() {

        return shareStatus;
    }

    public String getShareTags() {

        return shareTags;
    }

    public int getShareTo() {

        return shareTo;
    }

    public int getShareType() {

        return shareType;
    }

    public int getSourceType() {

        return sourceType;
    }

    public int getType() {

        return type;
    }

    public void setAccountId(int accountId) {

        this.accountId = accountId;
    }

    public void setClientId(String clientId) {

        this.clientId = clientId;
    }

    public void setDeviceId(int deviceId) {

        this.deviceId = deviceId;
    }

    /**
     * expired is an int stored unchecked. Its meaning depends on shareType, which the class does
     * not link to it.
     */
    public void setExpired(int expired) {

        this.expired = expired;
    }

    public void setFileId(int fileId) {

        this.fileId = fileId;
    }

    public void setShareDesc(String shareDesc) {

        this.shareDesc = shareDesc;
    }

    public void setShareId(int shareId) {

        this.shareId = shareId;
    }

    public void setShareName(String shareName) {

        this.shareName = shareName;
    }

    public void setShareStatus(int shareStatus) {

        this.shareStatus = shareStatus;
    }

    public void setShareTags(String shareTags) {

        this.shareTags = shareTags;
    }

    public void setShareTo(int shareTo) {

        this.shareTo = shareTo;
    }

    /**
     * This field differs from OpreaShareVideoRequest's shareType. There, the comment describes the
     * family-share flag that shareTo holds here.
     */
    public void setShareType(int shareType) {

        this.shareType = shareType;
    }

    public void setSourceType(int sourceType) {

        this.sourceType = sourceType;
    }

    /**
     * type is stored unchecked, so any int, not just the two commented values, is kept.
     */
    public void setType(int type) {

        this.type = type;
    }
}
