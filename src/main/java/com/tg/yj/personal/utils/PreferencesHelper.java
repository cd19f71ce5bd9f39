package com.tg.yj.personal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferencesHelper {

	/** Name of the preferences file. */
	public static final String PREFS_NAME = "tg_personal_prefs";

	private static PreferencesHelper instance;

	private Context appContext;
	private SharedPreferences sp;

	public PreferencesHelper(Context context) {
		appContext = context.getApplicationContext();
		sp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The shared helper of the application that context belongs to. */
	public static synchronized PreferencesHelper getInstance(Context context) {
		// The helper is rebuilt when called with the context of another application object, so it
		// never keeps an outdated one.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new PreferencesHelper(context);
		}
		return instance;
	}

	/** Stores a String, Boolean, Integer, Long or Float under key. */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		// Any other type, such as Double or a Set, is stored as its toString() text. A null value
		// goes to putString, which acts as a remove.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		// commit() writes to disk synchronously on the calling thread.
		editor.commit();
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** The String under key, null when there is none. */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	/**
	 * Stores a Serializable object under its class name (Base64 of its serialized form).
	 */
	public void saveObject(Class<?> clazz, Object object) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			// The key is the class name, so only one object per class is kept, and saving again
			// replaces it.
			sp.edit().putString(clazz.getName(), Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
