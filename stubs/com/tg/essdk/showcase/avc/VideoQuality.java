/*
 * Stand-in for the video settings of the phone-camera sender (showcase avc library): resolution,
 * frame rate and bit rate.
 */
package com.tg.essdk.showcase.avc;

public class VideoQuality {
	public int resX;
	public int resY;
	public int framerate;
	public int bitrate;

	public VideoQuality(int resX, int resY, int framerate, int bitrate) {
		this.resX = resX;
		this.resY = resY;
		this.framerate = framerate;
		this.bitrate = bitrate;
	}
}
