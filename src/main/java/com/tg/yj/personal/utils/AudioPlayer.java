/*
 * Plays raw PCM through an AudioTrack in stream mode, fed from a ring of 150 caller buffers.
 * queueInputBuffer puts a buffer into the next free slot and starts a consumer thread on first
 * use; run takes filled slots in order and writes them to the track. Two semaphores count free and
 * filled slots, and mBufferIn and mBufferOut wrap at mBufferCount. Starting and tearing down the
 * track are posted to one HandlerThread. The format fields are static, so each new instance
 * overwrites them, and getAudioPlayer compares them to decide whether the shared instance can be
 * reused.
 */
package com.tg.yj.personal.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AudioPlayer implements Runnable {
	/**
	 * Largest chunk passed to one AudioTrack write; set by initAudioTrack.
	 */
	private static int minBufferSize;
	private static int sampleRateInH;
	private static int sampleRates = 8000;
	private static int sampleRates2 = 16000;

	private static int channel = AudioFormat.CHANNEL_OUT_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private static int CHANNELCONFIG = 2;
	private static int BITSPERSAMPLE = 16;

	public static AudioPlayer audioPlayer = null;
	private AudioTrack audioTrack;
	private Handler mHandler;
	private int mBufferCount;
	private byte[][] mBuffers;
	private int mBufferIn;
	private int mBufferOut;
	private int[] mLength;
	/**
	 * Counts free slots, starting at mBufferCount; mBufferCommitted counts filled slots, starting
	 * at 0.
	 */
	private Semaphore mBufferRequested;
	private Semaphore mBufferCommitted;
	private Thread mThread;

	/**
	 * Default format: 16000 Hz, two channels, 16-bit samples.
	 */
	private AudioPlayer() {
		this(sampleRates2, CHANNELCONFIG, BITSPERSAMPLE);
	}

	private AudioPlayer(int sampleRateInHz, int channelConfig, int bitspersample) {
		sampleRateInH = sampleRateInHz;
		// A channelConfig of 1 means mono and anything else stereo; a bitspersample of 8 means
		// 8-bit PCM and anything else 16-bit.
		channel = channelConfig == 1 ? AudioFormat.CHANNEL_OUT_MONO
				: AudioFormat.CHANNEL_OUT_STEREO;
		audioFormat = bitspersample == 8 ? AudioFormat.ENCODING_PCM_8BIT
				: AudioFormat.ENCODING_PCM_16BIT;
		CHANNELCONFIG = channelConfig;
		BITSPERSAMPLE = bitspersample;
		mBufferCount = 150;
		mBuffers = new byte[mBufferCount][];
		resetFifo();

		initAudioTrack(sampleRateInH, channel, audioFormat);
		audioTrackPlay();
	}

	private void audioTrackPlay() {
		if (audioTrack == null) {
			initAudioTrack(sampleRateInH, channel, audioFormat);
		}

		// Created once per instance; track start, stop and release all run on this thread's
		// looper.
		if (mHandler == null) {
			final HandlerThread _thread = new HandlerThread(
					"com.tg.yj.AudioThread");
			_thread.start();
			mHandler = new Handler(_thread.getLooper());
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				audioTrack.play();
				audioTrack.setStereoVolume(1.0f, 1.0f);
			}
		});
	}

	private void initAudioTrack(int sample, int channel, int audioFormat) {
		minBufferSize = AudioTrack.getMinBufferSize(sample, channel,
				audioFormat);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sample, channel,
				audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
	}

	private void stopAudioTrack() {
		if (audioTrack != null) {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					audioTrack.stop();
				}
			});
		}
	}

	/**
	 * Empties the ring by resetting both indexes and both semaphores; slot arrays keep old
	 * references but are no longer counted as filled.
	 */
	private void resetFifo() {
		mBufferIn = 0;
		mBufferOut = 0;
		mLength = new int[mBufferCount];
		mBufferRequested = new Semaphore(mBufferCount);
		mBufferCommitted = new Semaphore(0);
	}

	@Override
	public void run() {
		try {
			// Waits up to 4 s for a filled slot; after 4 s without data, or on interrupt, the loop
			// ends, the thread reference is cleared and the ring reset, so the next queued buffer
			// starts a new thread.
			while (mBufferCommitted.tryAcquire(4, TimeUnit.SECONDS)) {
				final AudioTrack track = audioTrack;
				if (track == null) {
					continue;
				}
				int offset = 0;
				int len = mLength[mBufferOut];
				while (offset < len) {
					int i = 0;
					// Writes in chunks no larger than minBufferSize: with len 5000 and
					// minBufferSize 2048 the writes are 2048, 2048 and 904 bytes.
					if (len - offset > minBufferSize) {
						i = minBufferSize;
					} else {
						i = len - offset;
					}
					int writelen = track.write(mBuffers[mBufferOut],
							offset, i);
					offset += writelen;
					track.flush();
				}
				if (++mBufferOut >= mBufferCount)
					mBufferOut = 0;
				// The slot is freed only after its data has been written.
				mBufferRequested.release();
			}
		} catch (InterruptedException e) {
		}
		mThread = null;
		resetFifo();
	}

	public void queueInputBuffer(byte[] buffer, int size) {
		// When the ring is full the buffer is dropped.
		if (mBufferRequested.tryAcquire()) {
			// The caller's array is stored, not copied, so it must stay unchanged until run has
			// written it.
			mBuffers[mBufferIn] = buffer;
			mLength[mBufferIn] = size;

			// The consumer thread is started lazily and runs the shared audioPlayer instance.
			if (mThread == null) {
				mThread = new Thread(audioPlayer);
				mThread.start();
			}
			if (++mBufferIn >= mBufferCount)
				mBufferIn = 0;
		} else {
			return;
		}
		mBufferCommitted.release();
	}

	/**
	 * 获取实例,默认16000采样率
	 */
	public static AudioPlayer getAudioPlayer() {
		// Returns any existing instance whatever its format; only the overload below checks rate
		// and channels.
		synchronized (AudioPlayer.class) {
			if (null == audioPlayer) {
				audioPlayer = new AudioPlayer();
			}
		}
		return audioPlayer;
	}

	/**
	 * 获取实例
	 */
	public static AudioPlayer getAudioPlayer(int sampleRateInHz,
			int channelConfig, int bitspersample) {
		synchronized (AudioPlayer.class) {
			// A change in rate or channels releases and drops the old instance.
			if (sampleRateInH != sampleRateInHz
					|| CHANNELCONFIG != channelConfig) {
				if (audioPlayer != null) {
					audioPlayer.release();
				}
				audioPlayer = null;
			}
			// Bit depth is not compared, so a request differing only in bitspersample returns the
			// current instance.
			if (null == audioPlayer) {
				audioPlayer = new AudioPlayer(sampleRateInHz, channelConfig,
						bitspersample);
			}
		}
		return audioPlayer;
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// Interrupting breaks the consumer's tryAcquire wait; join waits at most 500 ms before the
		// ring is reset here as well.
		if (mThread != null && !mThread.isInterrupted()) {
			mThread.interrupt();
			try {
				if (mThread != null) {
					mThread.join(500);
				}
			} catch (InterruptedException e) {

			}
			resetFifo();
			mThread = null;
		}
	}

	/**
	 * 停止且释放
	 */
	public void release() {
		stop();
		synchronized (AudioPlayer.class) {
			if (audioPlayer == this) {
				audioPlayer = null;
			}
		}
		// The track is stopped and released on the handler thread after anything already posted
		// there, and its looper is then quit.
		if (audioTrack != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					audioTrack.pause();
					audioTrack.flush();
					audioTrack.stop();
					audioTrack.release();
					audioTrack = null;

					mHandler.getLooper().quit();
					mHandler = null;
				}
			});
		}
	}
}
