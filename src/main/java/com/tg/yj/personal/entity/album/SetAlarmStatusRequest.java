/*
 * Adds a single alarm identifier to BaseRequest, read and written through getId and setId.
 */
package com.tg.yj.personal.entity.album;

import com.tg.yj.personal.net.request.BaseRequest;

public class SetAlarmStatusRequest extends BaseRequest{
    private String alarmId;

    public String getId() {
        return alarmId;
    }

    public void setId(String id) {
        this.alarmId = id;
    }
}
