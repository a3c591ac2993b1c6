// Stand-in for the Umeng analytics SDK's MobclickAgent: accepts the page and session events and sends nothing.
package com.umeng.analytics;

import android.content.Context;

/** Analytics entry points; all are no-ops here. */
public class MobclickAgent {
	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	/**
	 * Umeng's onResume and onPause track the app's sessions for its statistics; this stub keeps no
	 * record.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
