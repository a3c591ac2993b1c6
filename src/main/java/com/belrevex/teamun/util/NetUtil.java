package com.belrevex.teamun.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network connectivity checks.
 */
public class NetUtil {

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// No active network gives null here, which reports unavailable rather than throwing.
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that is still connecting reports false.
		return info != null && info.isConnected();
	}
}
