package com.belrevex.teamun.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes private SharedPreferences files by file name and key, e.g. "account" holding
 * userId, token, userName and headImage, "user" holding the serialized user, "imgsave" holding
 * the pending photo urls. Lists are stored one element per key "0", "1", ...
 */
public class SharePerferecesUtil {

	/**
	 * Private mode: only this app can read the file.
	 */
	private static SharedPreferences getSP(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Stores one value; Boolean, Integer, Long and Float keep their type, anything else is stored
	 * as its string.
	 */
	public static void saveSPValues(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = getSP(context, fileName).edit();
		put(editor, key, value);
		// apply writes to disk in the background; reads in this process see the new value at once.
		editor.apply();
	}

	/**
	 * Stores every entry of the map in one edit; keys not in the map are left as they are.
	 */
	public static void saveSPValues(Context context, String fileName, Map<String, Object> values) {
		SharedPreferences.Editor editor = getSP(context, fileName).edit();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		editor.apply();
	}

	/**
	 * Returns the stored string, or "" when the key is missing.
	 */
	public static String getSPValues(Context context, String fileName, String key) {
		// A key that holds a non-string value makes getString throw ClassCastException.
		return getSP(context, fileName).getString(key, "");
	}

	/**
	 * Stores the list into the file, element i under key "i". Callers clear the file first so a
	 * longer old list leaves no extra entries.
	 */
	public static void getSPValues(Context context, String fileName, List<?> list) {
		SharedPreferences.Editor editor = getSP(context, fileName).edit();
		// Keys at or past the list's size are not touched; an empty list writes nothing.
		for (int i = 0; i < list.size(); i++) {
			put(editor, String.valueOf(i), list.get(i));
		}
		editor.apply();
	}

	/**
	 * Reads back a list stored by getSPValues(Context, String, List), reading keys "0", "1", ...
	 * until one is missing; an empty list when nothing is stored.
	 */
	public static <T> List<T> getSPValues(Context context, String fileName, Class<T> clazz) {
		SharedPreferences sp = getSP(context, fileName);
		List<T> list = new ArrayList<T>();
		// Stops at the first missing index, so entries stored after a gap are never read.
		for (int i = 0; sp.contains(String.valueOf(i)); i++) {
			list.add(get(sp, String.valueOf(i), clazz));
		}
		return list;
	}

	/**
	 * Returns the value of the given type; a missing key gives false, 0 or "".
	 */
	public static <T> T getData(Context context, String fileName, String key, Class<T> clazz) {
		return get(getSP(context, fileName), key, clazz);
	}

	/**
	 * Removes everything in the file.
	 */
	public static void clearData(Context context, String fileName) {
		getSP(context, fileName).edit().clear().apply();
	}

	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Null is stored as "", which reads back the same as a missing key; Double, Short and
			// other types are stored as text and read back only as String.
			editor.putString(key, value == null ? "" : value.toString());
		}
	}

	private static <T> T get(SharedPreferences sp, String key, Class<T> clazz) {
		Object value;
		if (clazz == Boolean.class) {
			value = sp.getBoolean(key, false);
		} else if (clazz == Integer.class) {
			value = sp.getInt(key, 0);
		} else if (clazz == Long.class) {
			value = sp.getLong(key, 0L);
		} else if (clazz == Float.class) {
			value = sp.getFloat(key, 0f);
		} else {
			// Any class other than the four types reads a string; clazz.cast then throws unless
			// clazz accepts a String.
			value = sp.getString(key, "");
		}
		return clazz.cast(value);
	}
}
