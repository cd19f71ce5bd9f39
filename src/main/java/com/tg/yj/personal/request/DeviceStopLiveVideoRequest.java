/*
 * Carries the loginHandle and realHandle needed to stop a live video stream. Both are ints
 * defaulting to 0.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

/**
 * <结束设备实时视频>
 */
public class DeviceStopLiveVideoRequest extends BaseRequest {

    // 设备句柄
    private int loginHandle;
    // 实时监控句柄
    private int realHandle;

    public int getLoginHandle() {

        return loginHandle;
    }

    public int getRealHandle() {

        return realHandle;
    }

    public void setLoginHandle(int loginHandle) {

        this.loginHandle = loginHandle;
    }

    public void setRealHandle(int realHandle) {

        this.realHandle = realHandle;
    }

}
