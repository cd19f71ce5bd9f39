/*
 * Plays audio from FfmpegJni through an AudioTrack on a background thread. getpAudioStream hands
 * out one lazily created instance. initAudioStream sets things up once and starts the thread,
 * which fills a shared buffer and writes it to the track, and releaseAudio stops it. The thread
 * and releaseAudio coordinate through the instance's monitor and the isStartPlayAudio flag.
 */
package com.tg.yj.personal.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PlayAudioStream {
    public static final int MAX_BUFFER_SIZE = 1024 * 8;
    private static PlayAudioStream playAudioStream = null;
    // 是否正在播放音频
    private boolean isStartPlayAudio = false;
    private byte[] audioBuffer;
    public AudioTrack mAudioTrack = null;
    private int samplerate = 0;
    private int channels = 0;

    public static PlayAudioStream getpAudioStream() {
        if (playAudioStream == null) {
            playAudioStream = new PlayAudioStream();
        }
        return playAudioStream;
    }

    private boolean isInit = false;


    public void initAudioStream() {
        // isInit makes repeated calls do nothing until releaseAudio clears it; the buffer is
        // allocated before the thread that reads it starts.
        if (!isInit) {
            isInit = true;
            FfmpegJni.getffmpegJni().setAudioSwitch();
            isStartPlayAudio = true;
            initAudioPlayer();
            audioBuffer = new byte[MAX_BUFFER_SIZE];
            new Thread(new AudioThread()).start();
        }
    }

    /**
     * 初始化音频播放参数
     */
    private void initAudioPlayer() {
        samplerate = FfmpegJni.getffmpegJni().getAudioSamplerate();
        channels = FfmpegJni.getffmpegJni().getAudioChannels();
        int out_channels;
        // Only a channel count of exactly 1 gives mono; any other value, 0 included, gives a
        // stereo track. Samples are 16-bit PCM, and the track buffer is the platform minimum for
        // these settings.
        if (channels == 1) {
            out_channels = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            out_channels = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int mAudioMinBufSize = AudioTrack.getMinBufferSize(samplerate, out_channels, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, out_channels,
                AudioFormat.ENCODING_PCM_16BIT, mAudioMinBufSize, AudioTrack.MODE_STREAM);
        mAudioTrack.setStereoVolume(1, 1);
    }

    /**
     * 播放音频线程
     */
    private class AudioThread implements Runnable {
        public void run() {
            // The lock is taken for each step, so releaseAudio cannot stop or null the track in
            // the middle of a write; the flag and track are rechecked after each acquire.
            synchronized (PlayAudioStream.this) {
                if (!isStartPlayAudio || mAudioTrack == null) {
                    return;
                }
                mAudioTrack.play();
            }
            while (isStartPlayAudio) {
                synchronized (PlayAudioStream.this) {
                    if (!isStartPlayAudio || mAudioTrack == null) {
                        break;
                    }
                    if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                        int getAudioSize = FfmpegJni.getffmpegJni().getAudioBuf(audioBuffer, audioBuffer.length);
                        // Writes only while FfmpegJni still reports the rate and channel count the
                        // track was built with. On a change the track is rebuilt from the new
                        // values, and that pass's bytes are dropped.
                        if ((FfmpegJni.getffmpegJni().getAudioSamplerate() == samplerate)
                                && (FfmpegJni.getffmpegJni().getAudioChannels() == channels)) {

                            if (getAudioSize > 0) {
                                mAudioTrack.write(audioBuffer, 0, getAudioSize);
                            }
                        } else {
                            // 音频参数变化后重新创建播放器
                            if (mAudioTrack != null) {
                                mAudioTrack.stop();
                                mAudioTrack.release();
                                mAudioTrack = null;
                            }
                            initAudioPlayer();
                            mAudioTrack.play();
                        }
                    } else {
                        try {
                            // wait releases the monitor, so releaseAudio can run during a pause;
                            // the loop checks again after at most one second.
                            PlayAudioStream.this.wait(1000);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }


    /**
     * 释放音频资源
     */
    public synchronized void releaseAudio() {
        // Releases only after a successful init. Clearing the flags first ends the playback
        // thread's loop; its use of mAudioTrack holds the same lock as this method.
        if ((mAudioTrack != null) && isInit && isStartPlayAudio) {
            isStartPlayAudio = false;
            isInit = false;
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
            FfmpegJni.getffmpegJni(). freeAllAudio();
        }
    }


}
