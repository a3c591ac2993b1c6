// Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context the map SDK was started with.
package com.baidu.mapapi;

import android.content.Context;

/** Records that the map SDK was initialised, and with which application context. */
public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
