/*
 * Plays one of two sounds bundled in the app assets through a single static MediaPlayer. init must
 * be called first to load the sound. start prepares synchronously and plays, and stop ends
 * playback and releases the player, but only when it is playing.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Holds a single static player, so a later init releases and replaces the previous player.
 */
public class PlayAudioFileUtil {
	static MediaPlayer mp;

	/**
	 * 初始化要播放的音频文件,发音人拨出动作0,拨入动作1
	 */
	public static void init(Context activity, int isdial) {
		// Releases the previous player before replacing it, so only one native player is held at a
		// time.
		if (mp != null) {
			mp.release();
		}
		mp = new MediaPlayer();
		mp.setLooping(false);
		try {
			AssetFileDescriptor afd;
			// 0 selects the outgoing sound, and any other value selects the incoming sound.
			if (isdial == 0) {
				afd = activity.getResources().getAssets()
						.openFd("dial_out.mp3");
			} else {
				afd = activity.getResources().getAssets().openFd("dial_in.mp3");
			}
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
			}
		});

	}

	public static void start() {
		if (mp != null && !mp.isPlaying()) {
			try {
				// Preparation happens here rather than in init, and blocks the caller until the
				// player is ready.
				mp.prepare();
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void stop() {
		// Acts only while playing. A player that has finished or never started stays unreleased
		// until the next init.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}
}
