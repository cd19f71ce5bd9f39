// Stand-in for the sound-wave Wi-Fi pairing player (voice.encoder, backed by a native library in the
// original): a small replacement that plays the tones of DataEncoder.toTones through an AudioTrack on
// its own thread, written as 16-bit PCM bytes. Each tone is a sine of TONE_MS ms (with short fades
// against clicks); the whole sequence is played playCount times, each time followed by muteInterval
// ms of silence. For a usual SSID and password (about 40 tones) one pass lasts about 4 s, inside the
// 5 s the sending screen shows.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {

	public static final int SAMPLE_RATE = 44100;
	public static final int TONE_MS = 100;
	private static final int FADE_SAMPLES = SAMPLE_RATE / 200;

	private int[] freqs;
	private volatile Thread thread;

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public synchronized void play(final String text, final int playCount, final int muteInterval) {
		stop();
		final int[] tones = DataEncoder.toTones(text);
		final int[] toneFreqs = freqs;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				playTones(tones, toneFreqs, playCount, muteInterval);
			}
		}, "VoicePlayer");
		thread.start();
	}

	public synchronized void stop() {
		thread = null;
	}

	public boolean isStopped() {
		return thread == null;
	}

	/** True while the calling thread is the one of the latest play() and stop() has not been called. */
	private boolean playing() {
		return thread == Thread.currentThread();
	}

	private void playTones(int[] tones, int[] toneFreqs, int playCount, int muteInterval) {
		int toneSamples = SAMPLE_RATE * TONE_MS / 1000;
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), toneSamples * 2);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		try {
			track.play();
			byte[] silence = new byte[2 * (SAMPLE_RATE * Math.max(muteInterval, 0) / 1000)];
			for (int n = 0; n < playCount && playing(); n++) {
				for (int i = 0; i < tones.length && playing(); i++) {
					byte[] tone = sine(toneFreqs[tones[i]], toneSamples);
					track.write(tone, 0, tone.length);
				}
				if (playing() && silence.length > 0) {
					track.write(silence, 0, silence.length);
				}
			}
			track.stop();
		} finally {
			track.release();
			synchronized (this) {
				if (playing()) {
					thread = null;
				}
			}
		}
	}

	/** count samples of a sine, 16-bit little-endian. */
	static byte[] sine(int frequency, int count) {
		byte[] samples = new byte[2 * count];
		for (int i = 0; i < count; i++) {
			double amplitude = 0.8 * Short.MAX_VALUE;
			if (i < FADE_SAMPLES) {
				amplitude *= (double) i / FADE_SAMPLES;
			} else if (i >= count - FADE_SAMPLES) {
				amplitude *= (double) (count - 1 - i) / FADE_SAMPLES;
			}
			short sample = (short) (amplitude * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
			samples[2 * i] = (byte) sample;
			samples[2 * i + 1] = (byte) (sample >> 8);
		}
		return samples;
	}
}
