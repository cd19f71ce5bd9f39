/*
 * Contract for parsing raw JSON text into the implementing object in place, returning nothing;
 * ParseJson is the JSONObject-based counterpart.
 */
package com.tg.yj.personal.utils;

import android.net.ParseException;

import org.json.JSONException;

public interface IParseJson {
   /**
    * 解析Json方法
    * @param content
    * @throws JSONException
    */
   void parseJson(String content) throws JSONException, ParseException;
}
