/*
 * Estimates a recent bitrate from byte counts pushed as data arrives. push adds bytes and elapsed
 * milliseconds to an open bucket. Once that bucket spans more than 200 ms, push stores it in the
 * next slot of a ring of windowSize slots. average sums every slot and converts bytes per
 * millisecond into bits per second.
 */
package com.tg.yj.personal.utils;

import android.os.SystemClock;

public class AverageBitrate {

    private long[] intervals;
    private long[] bitSums;
    private int bytesSum;
    private long intervalSum;
    private int windowSize = 25;
    private int writeIndex;
    private int pushCount;
    private long lastTime;
    private long nowTime;

    public AverageBitrate() {
        reset();
    }

    /**
     * A window of lootTime milliseconds is split into slots of about 200 ms each, so 5000 gives 25
     * slots.
     */
    public AverageBitrate(int lootTime) {
        windowSize = lootTime / 200;
        reset();
    }

    public int average() {
        long bitSum = 0;
        long intervalSum = 0;

        for (int i = 0; i < windowSize; i++) {
            bitSum += bitSums[i];
            intervalSum += intervals[i];
        }
        // For example, 25000 bytes over 5000 ms gives 25000*8000/5000 = 40000 bits per second.
        return (int) (intervalSum > 0 ? bitSum * 8000 / intervalSum : 0);
    }

    public void push(int bytes) {
        nowTime = SystemClock.elapsedRealtime();
        // The first push after reset only records its time, and its bytes are not counted.
        if (pushCount > 0) {
            intervalSum += nowTime - lastTime;
            bytesSum += bytes;
            if (intervalSum > 200) {
                bitSums[writeIndex] = bytesSum;
                bytesSum = 0;
                intervals[writeIndex] = intervalSum;
                intervalSum = 0;

                writeIndex++;
                if (writeIndex >= windowSize) {
                    writeIndex = 0;
                }
            }
        }
        lastTime = nowTime;
        pushCount++;
    }

    public void reset() {

        bitSums = new long[windowSize];
        intervals = new long[windowSize];

        nowTime = SystemClock.elapsedRealtime();
        lastTime = nowTime;
        pushCount = 0;
        intervalSum = 0;
        bytesSum = 0;

        writeIndex = 0;
    }
}
