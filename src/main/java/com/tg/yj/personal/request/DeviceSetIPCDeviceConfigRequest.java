/*
 * Bundles a JSON string, a chn number and a waittime value for an IPC configuration write. The
 * class only stores and returns them. It never parses the JSON or checks the numbers.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceSetIPCDeviceConfigRequest extends BaseRequest {

    // json string
    private String strJson;
    // 通道号
    private int    chn;
    // 等待时间
    private int    waittime;

    public int getChn() {

        return chn;
    }

    public String getStrJson() {

        return strJson;
    }

    public int getWaittime() {

        return waittime;
    }

    public void setChn(int chn) {

        this.chn = chn;
    }

    /**
     * The JSON text is kept exactly as given, so a malformed string is not caught here.
     */
    public void setStrJson(String strJson) {

        this.strJson = strJson;
    }

    public void setWaittime(int waittime) {

        this.waittime = waittime;
    }

}
