/*
 * Holds the inputs for writing a device configuration: a login handle, a command code stored as a
 * long, a channal number, a byte buffer with a separately kept size, and a wait time. Every member
 * is a plain getter or setter, and no value is checked or derived.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceSetConfigRequest extends BaseRequest {

    private int              loginHandle;
    private long             cmd;

    private int              channal;
    // 设定数据指针
    private byte[]           buffer;
    // 缓冲区大小
    private int              bufferSize;

    // 等待返回时间，根据实际修改
    private int              waitTime;

    public byte[] getBuffer() {

        return buffer;
    }

    public int getBufferSize() {

        return bufferSize;
    }

    public int getChannal() {

        return channal;
    }

    public long getCmd() {

        return cmd;
    }

    public int getLoginHandle() {

        return loginHandle;
    }

    public int getWaitTime() {

        return waitTime;
    }

    public void setBuffer(byte[] buffer) {

        this.buffer = buffer;
    }

    /**
     * bufferSize is never computed from buffer, and setBuffer leaves it alone. Callers must keep
     * it in step with buffer.length themselves. For a 128-byte array, call setBufferSize(128) as
     * well.
     */
    public void setBufferSize(int bufferSize) {

        this.bufferSize = bufferSize;
    }

    public void setChannal(int channal) {

        this.channal = channal;
    }

    public void setCmd(long cmd) {

        this.cmd = cmd;
    }

    public void setLoginHandle(int loginHandle) {

        this.loginHandle = loginHandle;
    }

    public void setWaitTime(int waitTime) {

        this.waitTime = waitTime;
    }

}
