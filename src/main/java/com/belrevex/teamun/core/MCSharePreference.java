/*
 * Reads and writes string and int values in one private SharedPreferences file, which each call
 * looks up again through MainApplication.Instance().
 */
package com.belrevex.teamun.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrevex.teamun.MainApplication;

/**
 * Static access to the app's own SharedPreferences file, through the application context.
 */
public class MCSharePreference {

	private static final String NAME = "mc_preference";

	private static SharedPreferences prefs() {
		return MainApplication.Instance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void put(String key, int value) {
		// commit() writes synchronously, so it blocks until the value is saved.
		prefs().edit().putInt(key, value).commit();
	}
}
