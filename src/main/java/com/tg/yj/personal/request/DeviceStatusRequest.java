/*
 * Holds a deviceNum string, an int type and a clientId string for a device status query. All three
 * are plain getter/setter pairs with no defaults beyond Java's own.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceStatusRequest extends BaseRequest {

    private String deviceNum;
    /**
     * type is a bare int; this class gives it no range or named values.
     */
    private int    type;
    private String clientId;

    public String getClientId() {

        return clientId;
    }

    public String getDeviceNum() {

        return deviceNum;
    }

    public int getType() {

        return type;
    }

    public void setClientId(String clientId) {

        this.clientId = clientId;
    }

    public void setDeviceNum(String deviceNum) {

        this.deviceNum = deviceNum;
    }

    public void setType(int type) {

        this.type = type;
    }

}
