// Stand-in for the Xiaomi push SDK's LoggerInterface: where the push SDK writes its log lines.
package com.xiaomi.channel.commonutils.logger;

/** A log sink supplied by the app. */
public interface LoggerInterface {
	void setTag(String tag);

	void log(String content);

	void log(String content, Throwable t);
}
