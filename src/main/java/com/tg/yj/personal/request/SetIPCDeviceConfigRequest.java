/*
 * Holds a JSON string and a cid number for an IPC configuration change.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * It extends the BaseRequest in the adapter package, not the net.request one that sibling request
 * classes use.
 */
public class SetIPCDeviceConfigRequest extends BaseRequest {

    // json文件
    private String strJson;

    private int    cid;

    public int getCid() {

        return cid;
    }

    public String getStrJson() {

        return strJson;
    }

    public void setCid(int cid) {

        this.cid = cid;
    }

    public void setStrJson(String strJson) {

        this.strJson = strJson;
    }

}
