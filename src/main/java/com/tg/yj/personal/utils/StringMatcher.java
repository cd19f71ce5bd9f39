package com.tg.yj.personal.utils;

/**
 * Text tests for the index of the contact lists.
 */
public class StringMatcher {

	/** Whether value starts with keyword, ignoring case. */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		return value.toUpperCase().startsWith(keyword.toUpperCase());
	}

	/** Neither a Latin letter nor a digit. */
	public static boolean isSpecialChar(char c) {
		return !((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'));
	}

	/** Whether the text starts with a Chinese character. */
	public static boolean isChinese(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		char c = text.charAt(0);
		return c >= '\u4e00' && c <= '\u9fa5';
	}
}
