/*
 * Serializable record of one alarm event for a device, holding identifiers, alarm time, type,
 * level and status, handler details, file size and a selection flag. The fields are plain accessor
 * pairs with no validation, and toString prints all of them. DateComparator supplies the only
 * ordering, sorting by alarmTime in descending order using String comparison.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;
import java.util.Comparator;

public class EventReminderInfo implements Serializable {
    /**
     * id, accountId, deviceId, handlePersonId and serviceId are int, while ipcid is long.
     */
    private int id;
    private int accountId;
    private int deviceId;
    private String serialNum;
    private String deviceName;
    /**
     * DateComparator compares alarmTime as plain text, so its format decides the sort order; a
     * null value makes that comparator throw NullPointerException.
     */
    private String alarmTime;
    /**
     * Duration, push time and pre-handle time are stored as strings, with no parsing or unit
     * conversion.
     */
    private String alarmDuration;
    /**
     * alarmType, alarmLevel and alarmStatus are raw ints with no range check; this class attaches
     * no meaning to particular values.
     */
    private int alarmType;
    private String alarmContext;
    /**
     * 报警状态
     */
    private int alarmStatus;
    private int alarmLevel;// 警告级别
    private String handlePersonName;
    private String lastPushtime;
    private int handlePersonId;
    private int serviceId;
    /**
     * ackAccname and handlePersonName are separate strings; setting one does not fill the other.
     */
    private String ackAccname;
    /**
     * A double, so toString prints it with a decimal point, for example 0.0 when unset.
     */
    private double fileSize;
    private String remark;
    /**
     * deviceNodeid, ipcid and cid have the same types as the same-named DeviceInfo fields, so
     * values can be copied across without conversion.
     */
    private String deviceNodeid;
    private long ipcid;
    private int cid;
    /**
     * Defaults to false; the field is not transient, so the selection state is kept through
     * serialization.
     */
    private boolean check;// 是否选中
    private String preHandleTime;

    public int getAccountId() {
        return accountId;
    }

    public String getAckAccname() {
        return ackAccname;
    }

    public String getAlarmContext() {
        return alarmContext;
    }

    public String getAlarmDuration() {
        return alarmDuration;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getCid() {
        return cid;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNodeid() {
        return deviceNodeid;
    }

    public double getFileSize() {
        return fileSize;
    }

    public int getHandlePersonId() {
        return handlePersonId;
    }

    public String getHandlePersonName() {
        return handlePersonName;
    }

    public int getId() {
        return id;
    }

    public long getIpcid() {
        return ipcid;
    }

    public String getLastPushtime() {
        return lastPushtime;
    }

    public String getPreHandleTime() {
        return preHandleTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public int getServiceId() {
        return serviceId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setAckAccname(String ackAccname) {
        this.ackAccname = ackAccname;
    }

    public void setAlarmContext(String alarmContext) {
        this.alarmContext = alarmContext;
    }

    public void setAlarmDuration(String alarmDuration) {
        this.alarmDuration = alarmDuration;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNodeid(String deviceNodeid) {
        this.deviceNodeid = deviceNodeid;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setHandlePersonId(int handlePersonId) {
        this.handlePersonId = handlePersonId;
    }

    public void setHandlePersonName(String handlePersonName) {
        this.handlePersonName = handlePersonName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpcid(long ipcid) {
        this.ipcid = ipcid;
    }

    public void setLastPushtime(String lastPushtime) {
        this.lastPushtime = lastPushtime;
    }

    public void setPreHandleTime(String preHandleTime) {
        this.preHandleTime = preHandleTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and check is labelled isCheck.
        return "EventReminderInfo [id=" + id + ", accountId=" + accountId + ", deviceId=" + deviceId + ", serialNum="
                + serialNum + ", deviceName=" + deviceName + ", alarmTime=" + alarmTime + ", alarmDuration="
                + alarmDuration + ", alarmType=" + alarmType + ", alarmContext=" + alarmContext + ", alarmStatus="
                + alarmStatus + ", alarmLevel=" + alarmLevel + ", handlePersonName=" + handlePersonName
                + ", lastPushtime=" + lastPushtime + ", handlePersonId=" + handlePersonId + ", serviceId=" + serviceId
                + ", ackAccname=" + ackAccname + ", fileSize=" + fileSize + ", remark=" + remark + ", deviceNodeid="
                + deviceNodeid + ", ipcid=" + ipcid + ", cid=" + cid + ", isCheck=" + check + ", preHandleTime="
                + preHandleTime + "]";
    }

    /**
     * Raw Comparator: a sort calls compare(Object, Object), which casts and delegates, so list
     * elements that are not EventReminderInfo throw ClassCastException.
     */
    public static class DateComparator implements Comparator {

        public int compare(EventReminderInfo o1, EventReminderInfo o2) {
            // The arguments are swapped, which gives descending order. With zero-padded text,
            // "10:15" sorts before "09:30"; without padding, "9:30" sorts before "10:15" because
            // '9' is greater than '1'.
            return o2.getAlarmTime().compareTo(o1.getAlarmTime());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compare((EventReminderInfo) o1, (EventReminderInfo) o2);
        }

    }
}
