package com.tg.yj.personal.utils;

import android.content.Context;

import com.tg.yj.personal.activity.BaseActivity;

import java.lang.reflect.Field;

public class ResourceUtils {
	// Looks up R.<groupName>.<resName> by reflection; returns 0 if it cannot be found
	private static int findIdByResName(Context context, String groupName, String resName) {
		// Stays 0 when the R class or field is missing or the read fails, since every exception is
		// swallowed; callers get 0 rather than an error.
		int resId = 0;
		try {
			Class<?> localClass = Class.forName(context.getPackageName() + ".R$" + groupName);
			Field localField = localClass.getField(resName);
			// The field is static, so the argument to get is ignored; the value is read back
			// through its string form.
			resId = Integer.parseInt(localField.get(localField.getName()).toString());
		} catch (Exception e) {
		}
		return resId;
	}
	
	/**
	 * @param resName  xx
	 * @return int    R.id.xx
	 */
	public final static int parseIdByResName(String resName) {
		return findIdByResName(BaseActivity.getActivity(), "id", resName);
	}
	
	
	/**
	 * @param resName  xx
	 * @return int    R.layout.xx
	 */
	public static int parseLayoutByResName(String resName) {
		return findIdByResName(BaseActivity.getActivity(), "layout", resName);
	}
	
	/**
	 * @param resName  xx
	 * @return int    R.drawable.xx
	 */
	public static int parseDrawableByResName(String resName) {
		return findIdByResName(BaseActivity.getActivity(), "drawable", resName);
	}
	public static int parseStringByResName(String resName) {
		return findIdByResName(BaseActivity.getActivity(), "string", resName);
	}
	
	/**
	 * @param resName  xx
	 * @return int    R.style.xx
	 */
	public static int parseStyleByResName(String resName) {
		return findIdByResName(BaseActivity.getActivity(), "style", resName);
	}
}
