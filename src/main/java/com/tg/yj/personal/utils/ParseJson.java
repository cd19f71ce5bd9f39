/*
 * Generic contract for filling or building a T from a JSONObject.
 */
package com.tg.yj.personal.utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface ParseJson<T> {
	T parseJson(JSONObject json) throws JSONException, ParseJsonException;
}
