/*
 * Builds the 60-byte find request: the 12-byte header from MsgHeader, followed by a 48-byte body
 * holding the find type, device type, device id and a 32-byte device name at bytes 12, 16, 20 and
 * 28, as their @ByteSize offsets set out.
 */
package com.tg.yj.personal.inet.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Body offsets are absolute within the message; they start after the 12-byte header.
 */
public class FindDevMsg extends MsgHeader {

    /**查找类型*/
    @ByteSize(offset = HEADER_LENGTH + 0,size=4)
    private int findType;
    /**设备类型*/
    @ByteSize(offset = HEADER_LENGTH + 4,size=4)
    private int devType;
    
    @ByteSize(offset = HEADER_LENGTH + 8,size=8)
    private long deviceId;
    
    /**设备名称*/
    @ByteSize(offset = HEADER_LENGTH + 16,size=32)
    private String deviceName;
    
    public FindDevMsg() {
        // Both buffers are 60 bytes for MsgHeader's serializers, while msgLen records only the
        // 48-byte body; littenBuf uses the platform's native byte order.
        buff = new byte[12+48];
        littenBuf = ByteBuffer.allocate(12+48);
        littenBuf.order(ByteOrder.nativeOrder());
        setMsgLen(48);
    }

    public int getDevType() {
        return devType;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getDiviceName() {
        return deviceName;
    }

    public int getFindType() {
        return findType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiviceName(String diviceName) {
        this.deviceName = diviceName;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

}
