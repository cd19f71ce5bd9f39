/*
 * Holds a time string and a weekday int for setting a device clock. It has plain accessors and a
 * toString that prints both fields. Neither field is parsed or range-checked.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceSetDeviceTimeRequest extends BaseRequest {

    // 时间
    private String time;
    // 一周中的第几天
    private int    weekday;

    public String getTime() {

        return time;
    }

    public int getWeekday() {

        return weekday;
    }

    public void setTime(String time) {

        this.time = time;
    }

    public void setWeekday(int weekday) {

        this.weekday = weekday;
    }

    /**
     * time is printed inside single quotes, so an unset time shows as 'null'. weekday is printed
     * bare, and 0 if never set.
     */
    @Override
    public String toString() {

        return "DeviceSetDeviceTimeRequest{" +
                "time='" + time + '\'' +
                ", weekday=" + weekday +
                '}';
    }
}
