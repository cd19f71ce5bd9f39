/*
 * Holds the paging, sorting and identity fields for a per-account device list query. Every String
 * field starts as an empty string rather than null, and the two paging ints start at 0. Setters
 * store whatever they get, so a setter can still put null in.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

/**
 * <通过account_id(accId)查询个人设备列表>
 */
public class DeviceUsersRequest extends BaseRequest {

    // 设备id
    private String deviceId = "";
    /**
     * accId has no comment of its own. It is the account that accountId falls back to, per the
     * accountId comment.
     */
    private String accId    = "";
    // 要解除绑定的用户，空时为accId本人
    private String accountId = "";
    // 排序方式
    private String orderBy  = "";
    // 第几页
    private int    pageNum;
    // 每页记录数
    private int    pageSize;
    // 登陆时TG服务器返回
    private String clientId = "";

    public String getAccId() {

        return accId;
    }

    public String getAccountId() {

        return accountId;
    }

    public String getClientId() {

        return clientId;
    }

    public String getDeviceId() {

        return deviceId;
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

    public void setAccId(String accId) {

        this.accId = accId;
    }

    /**
     * The value is stored as given; this class never substitutes accId when accountId is empty.
     */
    public void setAccountId(String accountId) {

        this.accountId = accountId;
    }

    public void setClientId(String clientId) {

        this.clientId = clientId;
    }

    public void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    public void setOrderBy(String orderBy) {

        this.orderBy = orderBy;
    }

    /**
     * pageNum and pageSize are not range-checked. Zero or negative values pass through unchanged.
     */
    public void setPageNum(int pageNum) {

        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {

        this.pageSize = pageSize;
    }

}
