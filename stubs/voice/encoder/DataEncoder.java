// Stand-in for the sound-wave Wi-Fi pairing encoder (voice.encoder, backed by a native library in the
// original): a small replacement that turns the SSID and password into the symbols VoicePlayer plays.
//
// Encoding:
// 1. Payload bytes: [SSID length] [SSID, UTF-8] [password, UTF-8] [checksum], where the length is the
//    byte count of the SSID and the checksum is the sum of all bytes before it, modulo 256.
// 2. encodeSSIDWiFi gives the payload as lowercase hex, two digits a byte, high nibble first.
//    Example: SSID "ab", password "1" -> bytes 02 61 62 31 f6 -> "02616231f6".
// 3. toTones turns that text into tone indexes: START (16), then one index per hex digit (0-15), a
//    digit equal to the one just before it sent as REPEAT (18) so that two equal tones never follow
//    each other, then END (17).
//    Example: "02616231f6" -> 16, 0,2,6,1,6,2,3,1,15,6, 17; "0011" -> 16, 0,18,1,18, 17.
// VoicePlayer plays tone index i at the frequency freqs[i] given by setFreqs (19 frequencies), each
// tone for VoicePlayer.TONE_MS milliseconds.
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {

	public static final int START = 16;
	public static final int END = 17;
	public static final int REPEAT = 18;

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encodeSSIDWiFi(String ssid, String password) {
		byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
		byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
		byte[] payload = new byte[ssidBytes.length + passwordBytes.length + 2];
		payload[0] = (byte) ssidBytes.length;
		System.arraycopy(ssidBytes, 0, payload, 1, ssidBytes.length);
		System.arraycopy(passwordBytes, 0, payload, 1 + ssidBytes.length, passwordBytes.length);
		int sum = 0;
		for (int i = 0; i < payload.length - 1; i++) {
			sum += payload[i] & 0xff;
		}
		payload[payload.length - 1] = (byte) sum;

		StringBuilder text = new StringBuilder(payload.length * 2);
		for (byte b : payload) {
			text.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return text.toString();
	}

	public static int[] toTones(String text) {
		int[] tones = new int[text.length() + 2];
		tones[0] = START;
		int previous = -1;
		for (int i = 0; i < text.length(); i++) {
			int digit = Character.digit(text.charAt(i), 16);
			tones[i + 1] = digit == previous ? REPEAT : digit;
			previous = digit;
		}
		tones[tones.length - 1] = END;
		return tones;
	}
}
