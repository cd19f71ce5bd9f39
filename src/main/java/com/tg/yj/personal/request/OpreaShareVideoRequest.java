/*
 * Holds the fields for approving or cancelling a shared video: a type flag, a shareType flag, the
 * share id, the account id and a clientId. It has plain accessors and a bracketed toString.
 */
package com.tg.yj.personal.request;

/**
 * Unlike the other request classes it extends nothing, so it has none of BaseRequest's members.
 * Code expecting a BaseRequest can't take it.
 */
public class OpreaShareVideoRequest {
    // 1取消分享，0通过分享
    private int    type;
    // 1为以家人分享
    private int    shareType;
    // 分享的视频id
    private int    shareId;
    // 用户账号id
    private int    accountId;
    // TG服务器生成
    private String clientId;

    public int getAccountId() {

        return accountId;
    }

    public String getClientId() {

        return clientId;
    }

    public int getShareId() {

        return shareId;
    }

    public int getShareType() {

        return shareType;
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

    public void setShareId(int shareId) {

        this.shareId = shareId;
    }

    public void setShareType(int shareType) {

        this.shareType = shareType;
    }

    public void setType(int type) {

        this.type = type;
    }

    /**
     * All five fields are printed. clientId has no default, so it shows as null until set.
     */
    @Override
    public String toString() {

        return "OpreaShareVideoRequest [type=" + type + ", shareType=" + shareType + ", shareId=" + shareId + ", accountId=" + accountId
                + ", clientId=" + clientId + "]";
    }
}
