/*
 * A serializable record for one album or cloud file, filled either from a server reply or from a
 * local file scan, with public fields that callers set directly or through the getters and
 * setters. Ordering and identity both come from fileName. compareTo sorts by the number between
 * the first underscore and the first dot in ascending order. CloudFileInfoComparator uses the same
 * number in descending order. equals and hashCode compare only fileName, so two records with the
 * same name count as duplicates in hashed collections.
 */
package com.tg.yj.personal.entity.album;

import android.graphics.Bitmap;

import com.tg.yj.personal.utils.LogUtil;

import java.io.Serializable;
import java.util.Comparator;

public class CloudFileInfo implements Serializable, Comparable {

    public int accountId;
    public int id;
    public String fileName;
    public String bucketName;
    public String fileUrl;
    public String fileType;
    public String beginTime;
    public String endTime;
    public int deviceId;
    public double fileSize;
    public int serviceId;
    public String account;
    /**
     * Marked transient, so Java serialization skips both bitmaps; after deserialization, image and
     * thumbnail are null.
     */
    public transient Bitmap image;
    public String sdPath;

    public String date;
    public transient Bitmap thumbnail;
    public int type;


    /**
     * Casts and delegates to the typed overload, so passing any object that is not a CloudFileInfo
     * throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareTo((CloudFileInfo) another);
    }

    /**
     * Ascending order by the embedded number: "tg_100.jpg" against "tg_200.jpg" parses 100 and 200
     * and returns -1. If either name has no dot, is null, or has a non-numeric middle, the
     * exception is swallowed and the preset -1 is returned, even for the same object.
     */
    public int compareTo(CloudFileInfo another) {
        int ret = -1;
        try {
            long fileTime = Long.parseLong(fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf(".")));
            long anotherTime = Long.parseLong(another.fileName.substring(another.fileName.indexOf("_") + 1, another.fileName.indexOf(".")));
            ret = (fileTime > anotherTime ? 1 : (fileTime < anotherTime ? -1 : 0));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Descending order: lhs 100 against rhs 200 returns 1, so larger numbers come first in a
     * sorted list. Unlike compareTo, a parse failure returns 0, so unparsable names compare as
     * equal.
     */
    public static class CloudFileInfoComparator implements Comparator<CloudFileInfo> {
        @Override
        public int compare(CloudFileInfo lhs, CloudFileInfo rhs) {
            int ret = 0;
            try {
                long fileTime = Long.parseLong(lhs.fileName.substring(lhs.fileName.indexOf("_") + 1, lhs.fileName.indexOf(".")));
                long anotherTime = Long.parseLong(rhs.fileName.substring(rhs.fileName.indexOf("_") + 1, rhs.fileName.indexOf(".")));
                // Equal times give 0.
                ret = (fileTime < anotherTime ? 1 : (fileTime > anotherTime ? -1 : 0));
            } catch (Exception e) {
                // The failure is only logged, and the comparison falls back to 0.
                LogUtil.e(e.getMessage());
            }
            return ret;
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof CloudFileInfo) {
            CloudFileInfo that = (CloudFileInfo) o;
            // Identity rests on fileName alone, matching hashCode; calling getFileName() on a
            // record whose fileName is null throws here.
            result = this.getFileName().equals(that.getFileName());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A null fileName hashes to 0, consistent with the equals test above.
        return fileName == null ? 0 : fileName.hashCode();
    }

    public int getId() {
        return id;
    }

    public void setId(int Id) {
        this.id = Id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String FileName) {
        this.fileName = FileName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String BucketName) {
        this.bucketName = BucketName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String FileType) {
        this.fileType = FileType;
    }

    public String getBegintime() {
        return beginTime;
    }

    public void setBegintime(String Begintime) {
        this.beginTime = Begintime;
    }


    public String getEndtime() {
        return endTime;
    }

    public void setEndtime(String Endtime) {
        this.endTime = Endtime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int DeviceId) {
        this.deviceId = DeviceId;
    }

    public double getSize() {
        return fileSize;
    }

    public void setSize(double Size) {
        this.fileSize = Size;
    }

    @Override
    public String toString() {
        return "CloudFileInfo [accountId=" + accountId + ", id=" + id + ", fileName=" + fileName + ", bucketName=" + bucketName + ", fileUrl=" + fileUrl + ", fileType=" + fileType + ", beginTime=" + beginTime + ", endTime=" + endTime + ", deviceId=" + deviceId + ", fileSize=" + fileSize + ", serviceId=" + serviceId + ", account=" + account + ", image=" + image + ", sdPath=" + sdPath + ", date=" + date + ", type=" + type + "]";
    }


}
