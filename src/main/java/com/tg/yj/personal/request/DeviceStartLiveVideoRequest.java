/*
 * Gathers what is needed to start a live video stream from a device. This covers the login handle,
 * a context tag, a chanleId, a stream type, an ipcNid, the SurfaceView to render into, and an SDK
 * RealDataCallBack for stream data. All members are plain accessors, so any combination of values,
 * including an unset surface or callback, is accepted.
 */
package com.tg.yj.personal.request;

import android.view.SurfaceView;

import com.tg.sdk.lib.NetDeviceSDK;
import com.tg.yj.personal.net.request.BaseRequest;

/**
 * <开始设备实时视频>
 */
public class DeviceStartLiveVideoRequest extends BaseRequest {

    private int               loginHandle;

    //相同设备下播放多个视频，用于标识
    private int               context;

    private int               chanleId;

    // 根据带宽，选择视频流（从1开始）
    private int               streamType;

    /**
     * ipcNid is a long with no default beyond 0, and it is stored unchecked.
     */
    private long              ipcNid;

    private SurfaceView       surface;

    private NetDeviceSDK.RealDataCallBack callback;

    /**
     * This is a static method returning a fixed literal, not a serialVersionUID field, so Java
     * serialization ignores it.
     */
    public static long getSerialversionuid() {

        return 3304791690816817248L;
    }

    public NetDeviceSDK.RealDataCallBack getCallback() {

        return callback;
    }

    public int getChanleId() {

        return chanleId;
    }

    public int getContext() {

        return context;
    }

    public long getIpcNid() {

        return ipcNid;
    }

    public int getLoginHandle() {

        return loginHandle;
    }

    public int getStreamType() {

        return streamType;
    }

    public SurfaceView getSurface() {

        return surface;
    }

    public void setCallback(NetDeviceSDK.RealDataCallBack callback) {

        this.callback = callback;
    }

    public void setChanleId(int chanleId) {

        this.chanleId = chanleId;
    }

    public void setContext(int context) {

        this.context = context;
    }

    public void setIpcNid(long ipcNid) {

        this.ipcNid = ipcNid;
    }

    public void setLoginHandle(int loginHandle) {

        this.loginHandle = loginHandle;
    }

    /**
     * Per its comment this counts from 1, so the default 0 is outside that range until a setter is
     * called. No check enforces this.
     */
    public void setStreamType(int streamType) {

        this.streamType = streamType;
    }

    /**
     * The view is stored by reference, so this request keeps it reachable while the request object
     * is alive.
     */
    public void setSurface(SurfaceView surface) {

        this.surface = surface;
    }
}
