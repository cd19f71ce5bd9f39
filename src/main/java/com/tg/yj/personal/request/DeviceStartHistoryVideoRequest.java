/*
 * Gathers everything needed to start playback of one recorded video on a device. This covers the
 * login handle, a context tag, the channal, the file id and stream type, the SurfaceView to draw
 * on, and an SDK RealDataCallBack for the stream data. The class only stores these values through
 * getters and setters. It starts nothing itself.
 */
package com.tg.yj.personal.request;

import android.view.SurfaceView;

import com.tg.sdk.lib.NetDeviceSDK;
import com.tg.yj.personal.net.request.BaseRequest;

/**
 * <开始播放设备历史视频>
 */
public class DeviceStartHistoryVideoRequest extends BaseRequest {

    private int                       loginHandle;

    //相同设备下播放多个视频，用于标识
    private int                       context;

    private int                       channal;

    // 视频ID（通过查询历史视频列表得到）
    private long                      fileId;

    // 0 主码流；1 子码流
    private int                       streamtype;

    /**
     * The SurfaceView is held by reference, so the request keeps that view reachable for as long
     * as the request object lives.
     */
    private SurfaceView               surface;

    private NetDeviceSDK.RealDataCallBack callback;

    /**
     * This is a static method returning a fixed literal, not a serialVersionUID field. Java
     * serialization does not read it.
     */
    public static long getSerialversionuid() {

        return 4078251919091879465L;
    }

    public NetDeviceSDK.RealDataCallBack getCallback() {

        return callback;
    }

    public int getChannal() {

        return channal;
    }

    /**
     * Nothing here makes context unique. Callers playing several videos from one device must pick
     * distinct values themselves.
     */
    public int getContext() {

        return context;
    }

    public long getFileId() {

        return fileId;
    }

    public int getLoginHandle() {

        return loginHandle;
    }

    public int getStreamtype() {

        return streamtype;
    }

    public SurfaceView getSurface() {

        return surface;
    }

    public void setCallback(NetDeviceSDK.RealDataCallBack callback) {

        this.callback = callback;
    }

    public void setChannal(int channal) {

        this.channal = channal;
    }

    public void setContext(int context) {

        this.context = context;
    }

    public void setFileId(long fileId) {

        this.fileId = fileId;
    }

    public void setLoginHandle(int loginHandle) {

        this.loginHandle = loginHandle;
    }

    /**
     * The value is stored unchecked. Its comment counts from 0 for the main stream, while
     * DeviceStartLiveVideoRequest's stream type comment counts from 1, so values can't be copied
     * between the two.
     */
    public void setStreamtype(int streamtype) {

        this.streamtype = streamtype;
    }

    public void setSurface(SurfaceView surface) {

        this.surface = surface;
    }

}
