/*
 * Stand-in for the microphone sender of the showcase avc library. It keeps whether the call's
 * sound is being recorded and whether it is sent; no sound leaves the device.
 */
package com.tg.essdk.showcase.avc;

public class AudioRecorder2 {
	private static AudioRecorder2 instance;
	private volatile boolean sendStream;
	private volatile boolean recording;

	public static synchronized AudioRecorder2 getInstance() {
		if (instance == null) {
			instance = new AudioRecorder2();
		}
		return instance;
	}

	public void setIsSendStream(boolean send) {
		sendStream = send;
	}

	public void startRecord() {
		recording = true;
	}
}
