/*
 * A serializable holder for four disk status values, all kept as strings. Each getter and setter
 * uses an underscore name that maps onto a camel-case field, for example getFree_capacity reads
 * freeCapacity.
 */
package com.tg.yj.personal.entity.device;

import java.io.Serializable;

public class HardDiskInfo  implements Serializable {

    private String totalCapacity;
    private String freeCapacity;
    private String diskIsNormal;
    private String diskSerialNum;

    public String getDisk_is_normal() {
        return diskIsNormal;
    }

    public void setDisk_is_normal(String diskIsNormal) {
        this.diskIsNormal = diskIsNormal;
    }

    public String getDisk_serial_num() {
        return diskSerialNum;
    }

    public void setDisk_serial_num(String diskSerialNum) {
        this.diskSerialNum = diskSerialNum;
    }

    public String getFree_capacity() {
        return freeCapacity;
    }

    public void setFree_capacity(String freeCapacity) {
        this.freeCapacity = freeCapacity;
    }

    public String getTotal_capacity() {
        return totalCapacity;
    }

    public void setTotal_capacity(String totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    /**
     * Prints the capacities bare and wraps the serial number and status in single quotes, using
     * the underscore names rather than the field names.
     */
    @Override
    public String toString() {
        return "HardDiskInfo{" +
                "total_capacity=" + totalCapacity +
                ", free_capacity=" + freeCapacity +
                ", disk_serial_num='" + diskSerialNum + '\'' +
                ", disk_is_normal='" + diskIsNormal + '\'' +
                '}';
    }
}
