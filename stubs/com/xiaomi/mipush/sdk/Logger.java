// Stand-in for the Xiaomi push SDK's Logger: holds the app's LoggerInterface and sends the SDK's log lines to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/** The push SDK's logging switch. */
public class Logger {
	static final String TAG = "MiPush";

	private static LoggerInterface logger;

	/** Installs the sink (tagged "MiPush") that receives the push SDK's log lines. */
	public static synchronized void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
		if (newLogger != null) {
			newLogger.setTag(TAG);
		}
	}

	static synchronized void log(String content) {
		if (logger != null) {
			logger.log(content);
		}
	}
}
