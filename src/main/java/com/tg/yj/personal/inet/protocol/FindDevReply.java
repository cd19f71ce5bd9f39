/*
 * Parses a 96-byte find reply into fields. After the 12-byte header come the result, device type,
 * device id, a 32-byte name, a 32-byte ip text, the port and a reserved short, ending at byte 96,
 * which matches the receive buffer FindDevices2 uses. Replay.creator fills the fields from the
 * wrapped bytes by their @ByteSize offsets, and setIp can replace ip afterwards.
 */
package com.tg.yj.personal.inet.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public class FindDevReply extends Replay {

    /**返回值*/
    @ByteSize(offset = HEADER_LENGTH + 0,size=4)
    private int result;
    /**设备类型*/
    @ByteSize(offset = HEADER_LENGTH + 4,size=4)
    private int devType;
    /**设备Id号*/
    @ByteSize(offset = HEADER_LENGTH + 8,size=8)
    private long deviceId;
    /**设备名称*/
    @ByteSize(offset = HEADER_LENGTH + 16,size=32)
    private String deviceName;
    @ByteSize(offset = HEADER_LENGTH + 48,size=32)
    private String ip;
    @ByteSize(offset = HEADER_LENGTH + 80,size=2)
    private short port;
    @ByteSize(offset = HEADER_LENGTH + 82,size=2)
    private short reserv;
    
    /**
     * wrap shares replyBytes rather than copying it. The array needs at least 96 bytes for every
     * field to be read, and ints, shorts and longs are read in native byte order.
     */
    public FindDevReply(byte[] replyBytes) {
        this.replayData = replyBytes;
        this.buffer = ByteBuffer.wrap(replyBytes);
        this.buffer.order(ByteOrder.nativeOrder());
        this.buffer.rewind();
        creator();
    }

    /**
     * Leaves every field zero or null and sets no buffer, so creator cannot run on such an object.
     */
    public FindDevReply() {
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDevType() {
        return devType;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public short getPort() {
        return port;
    }

    public short getReserv() {
        return reserv;
    }

    public int getResult() {
        return result;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "FindDevReply{" +
                "result=" + result +
                ", devType=" + devType +
                ", deviceId=" + deviceId +
                ", deviceName='" + deviceName + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", reserv=" + reserv +
                '}';
    }
}
