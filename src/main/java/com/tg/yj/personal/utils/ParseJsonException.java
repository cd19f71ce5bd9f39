/*
 * Unchecked IllegalArgumentException subtype signalling unusable JSON input, such as a null
 * object.
 */
package com.tg.yj.personal.utils;

public class ParseJsonException extends IllegalArgumentException {
	private static final long serialVersionUID = 4354647978961792602L;

	public ParseJsonException(String msg) {
		super(msg);
	}
}
