/*
 * Holds the filters, sort order, paging and identity fields for querying a list of shared videos.
 * Every filter and id field is a String defaulting to empty, the paging ints default to 0, and
 * returnType defaults to "0". All members are plain accessors, so setters can overwrite these
 * defaults with any value, including null.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class VideoListRequest extends BaseRequest {

    /**
     * shareType carries no comment. Like the other filters it is a String here, unlike the int
     * shareType in ShareVideoRequest.
     */
    private String shareType       = "";
    // 搜索类型
    private String searchType      = "";
    // 关键字
    private String keyWord         = "";
    // 用户账户id
    private String accId           = "";
    // 分享者账户id
    private String shareAccountId  = "";
    // 设备ID
    private String deviceId        = "";
    // 视频ID
    private String shareId         = "";
    // 分享状态
    private String shareStatus     = "";
    // 排序方式：df 日期升序、dd日期降序，tf时间升序，td时间降序
    private String orderBy         = "";
    // 第几页
    private int    pageNum         = 0;
    // 每页记录数
    private int    pageSize        = 0;
    // 登陆时TG服务器返回
    private String clientId        = "";

    // 返回类型
    private String returnType      = "0";

    public String getAccId() {

        return accId;
    }

    public String getClientId() {

        return clientId;
    }

    public String getDeviceId() {

        return deviceId;
    }

    public String getKeyWord() {

        return keyWord;
    }

    public String getOrderBy() {

        return orderBy;
    }

    public int getPageNum() {

        return pageNum;
    }

    public int getPageSize() {

        return pageSize;
    }

    /**
     * This field is the only one with a non-empty default, "0", so an unchanged request still
     * sends that value.
     */
    public String getReturnType() {

        return returnType;
    }

    public String getSearchType() {

        return searchType;
    }

    public String getShareAccountId() {

        return shareAccountId;
    }

    public String getShareId() {

        return shareId;
    }

    public String getShareStatus() {

        return shareStatus;
    }

    public String getShareType() {

        return shareType;
    }

    public void setAccId(String accId) {

        this.accId = accId;
    }

    public void setClientId(String clientId) {

        this.clientId = clientId;
    }

    public void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    public void setKeyWord(String keyWord) {

        this.keyWord = keyWord;
    }

    /**
     * The accepted codes are only listed in the field comment. Any other string is stored without
     * complaint.
     */
    public void setOrderBy(String orderBy) {

        this.orderBy = orderBy;
    }

    /**
     * pageNum and pageSize are stored without range checks. Both remain 0 unless set.
     */
    public void setPageNum(int pageNum) {

        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {

        this.pageSize = pageSize;
    }

    public void setReturnType(String returnType) {

        this.returnType = returnType;
    }

    public void setSearchType(String searchType) {

        this.searchType = searchType;
    }

    public void setShareAccountId(String shareAccountId) {

        this.shareAccountId = shareAccountId;
    }

    public void setShareId(String shareId) {

        this.shareId = shareId;
    }

    public void setShareStatus(String shareStatus) {

        this.shareStatus = shareStatus;
    }

    public void setShareType(String shareType) {

        this.shareType = shareType;
    }
}
