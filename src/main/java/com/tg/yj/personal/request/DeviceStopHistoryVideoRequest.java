/*
 * Carries only the playHandle needed to stop a history video playback.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

/**
 * <结束设备历史视频播放>
 */
public class DeviceStopHistoryVideoRequest extends BaseRequest {

    // 设备录像播放句柄(摄像头播放)
    private int playHandle;

    public int getPlayHandle() {

        return playHandle;
    }

    public void setPlayHandle(int playHandle) {

        this.playHandle = playHandle;
    }

}
