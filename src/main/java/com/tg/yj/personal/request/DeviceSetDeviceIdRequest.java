/*
 * Pairs a login handle with a new id string for a device-id change. id has no default, so it stays
 * null until setId is called, and nothing here checks its format.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

/**
 * <设置设备ID（UID）>
 */
public class DeviceSetDeviceIdRequest extends BaseRequest {

    private int    loginHandle;

    private String id;

    public String getId() {

        return id;
    }

    public int getLoginHandle() {

        return loginHandle;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setLoginHandle(int loginHandle) {

        this.loginHandle = loginHandle;
    }

}
