package com.tg.yj.personal.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex (passwords sent to the web API, the SMS gateway key).
 */
public class MD5Util {

	public static String getMD5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first. The masks keep negative bytes
				// from sign-extending, so 16 digest bytes always give 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the result is the empty string, never null.
			return "";
		}
	}

	/** 32-character MD5. */
	public static String md5EncryptionBit32(String s) {
		return getMD5String(s);
	}
}
