/*
 * Plays raw PCM by writing it synchronously to an AudioTrack that starts playing when the object
 * is built. play blocks the caller until the buffer is written in chunks of at most minBufferSize,
 * and stops early once pause, stop or release clears isplaying. play and the track release in
 * release share the object's lock, so release waits for a running play to return before the track
 * is freed.
 */
package com.tg.yj.personal.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 音频播放控制
 * 
 * 调用resume（）开始播放音频，
 *      pause（）暂停播放音频，屏蔽音频播放声音
 *      stop（）停止播放音频
 *      play（）播放音频数据
 */
public class AudioPlayer2
{

	private static int sampleRates2 = 16000;
	private static int CHANNELCONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static int BITSPERSAMPLE = 16;
	
	private AudioTrack audioTrack;

	/**
	 * Volatile so that pause, stop or release on another thread is seen by a play loop already
	 * running.
	 */
	private volatile boolean isplaying = true;

	private int sampleRate;
	private int channel;
	private int audioFormat;

	private int minBufferSize;

	public AudioPlayer2(int sampleRateInHz, int channelConfig, int bitspersample)
	{
		this.sampleRate = sampleRateInHz;
		// channelConfig 1 gives mono and any other value stereo; bitspersample 8 gives 8-bit PCM,
		// any other value 16-bit.
		this.channel = channelConfig == 1 ? AudioFormat.CHANNEL_OUT_MONO
				: AudioFormat.CHANNEL_OUT_STEREO;
		this.audioFormat = bitspersample == 8 ? AudioFormat.ENCODING_PCM_8BIT
				: AudioFormat.ENCODING_PCM_16BIT;

		initAudioTrack(sampleRate, channel, audioFormat);

		if (audioTrack != null)
		{
			audioTrack.play();
		}
	}

	public AudioPlayer2(){
		this(sampleRates2, CHANNELCONFIG, BITSPERSAMPLE);
	}

	private void initAudioTrack(int sample, int channel, int audioFormat)
	{
		minBufferSize = AudioTrack.getMinBufferSize(sample, channel,
				audioFormat);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sample, channel,
				audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * 播放数据
	 */
	public synchronized void play(byte[] buffer, int size)
	{
		int offset = 0;
		// Bytes not yet written when isplaying turns false are dropped; a size of 0 writes
		// nothing.
		while (isplaying && offset < size)
		{
			int i = 0;

			if (size - offset > minBufferSize)
			{
				i = minBufferSize;
			}
			else
			{
				i = (size - offset);
			}
			int writelen = audioTrack.write(buffer, offset, i);
			offset += writelen;
		}
	}

	/**
	 * 恢复播放
	 */
	public void resume()
	{
		// Only resume sets isplaying back to true after pause or stop.
		if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
		{
			isplaying = true;
			audioTrack.play();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause()
	{
		if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
		{
			isplaying = false;
			audioTrack.pause();
			// flush discards audio queued in the track, so paused data is not played on resume.
			audioTrack.flush();
		}
	}
	/**
	 * 关闭播放
	 */
	public void stop()
	{
		if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
		{
			isplaying = false;
			audioTrack.stop();
		}
	}
	/**
	 * 停止且弃用
	 */
	public void release()
	{
		// Clearing the flag before taking the lock makes a running play leave its loop and give up
		// the lock.
		isplaying = false;
		synchronized (this)
		{
			if (audioTrack != null)
			{
				audioTrack.release();
				audioTrack = null;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		release();
		super.finalize();
	}
}
