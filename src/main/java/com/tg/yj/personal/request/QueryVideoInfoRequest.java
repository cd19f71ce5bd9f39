/*
 * Holds a shareId, accountId and clientId for looking up one shared video's details. Each field
 * defaults to an empty string and is printed by toString.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class QueryVideoInfoRequest extends BaseRequest {

    // 视频ID
    private String shareId   = "";
    // 视频拥有者
    private String accountId = "";
    // TG 服务器生成
    private String clientId  = "";

    public String getAccountId() {

        return accountId;
    }

    public String getClientId() {

        return clientId;
    }

    public String getShareId() {

        return shareId;
    }

    public void setAccountId(String accountId) {

        this.accountId = accountId;
    }

    public void setClientId(String clientId) {

        this.clientId = clientId;
    }

    public void setShareId(String shareId) {

        this.shareId = shareId;
    }

    /**
     * Because the fields default to empty strings, unset values print as nothing after the equals
     * sign rather than as null.
     */
    @Override
    public String toString() {

        return "QueryVideoInfoRequest [shareId=" + shareId + ", accountId=" + accountId + ", clientId=" + clientId + "]";
    }
}
