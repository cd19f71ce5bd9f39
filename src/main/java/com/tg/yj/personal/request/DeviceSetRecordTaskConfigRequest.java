/*
 * Carries a chn number, a turn flag and a waittim value for a record-task configuration change. It
 * has plain accessors and a toString that prints all three.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceSetRecordTaskConfigRequest extends BaseRequest {

    // 通道（从0开始）
    private int chn;

    // 1保存，0删除
    private int turn;

    // 等待时间
    private int waittim;

    public int getChn() {

        return chn;
    }

    public int getTurn() {

        return turn;
    }

    public int getWaittim() {

        return waittim;
    }

    public void setChn(int chn) {

        this.chn = chn;
    }

    /**
     * Any int is accepted here; turn is not limited to the two values its comment lists.
     */
    public void setTurn(int turn) {

        this.turn = turn;
    }

    public void setWaittim(int waittim) {

        this.waittim = waittim;
    }

    /**
     * All three fields are ints, so unset ones print as 0, which can't be told apart from an
     * explicit 0.
     */
    @Override
    public String toString() {

        return "DeviceSetRecordTaskConfigRequest{" +
                "chn=" + chn +
                ", turn=" + turn +
                ", waittim=" + waittim +
                '}';
    }
}
