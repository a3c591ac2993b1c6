// Stand-in for the Xiaomi push SDK's MiPushClient: records the push registration and keeps the aliases set, in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Registers the app for push and manages its aliases. */
public class MiPushClient {
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static String appId;
	private static String appKey;
	private static final Set<String> aliases = new LinkedHashSet<String>();

	/** Records the app id and key the app registered with. */
	public static synchronized void registerPush(Context context, String id, String key) {
		appId = id;
		appKey = key;
		Logger.log("register push, app id " + id);
	}

	/** The app id of the last registration, or null before registerPush. Read by tests. */
	public static synchronized String getAppId() {
		return appId;
	}

	/** Adds the alias (ignored when empty); category is not used. */
	public static synchronized void setAlias(Context context, String alias, String category) {
		if (alias != null && alias.length() > 0) {
			aliases.add(alias);
			Logger.log("set alias " + alias);
		}
	}

	/** Removes the alias; category is not used. */
	public static synchronized void unsetAlias(Context context, String alias, String category) {
		if (aliases.remove(alias)) {
			Logger.log("unset alias " + alias);
		}
	}

	/** The aliases currently set, in the order they were set. */
	public static synchronized List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases);
	}
}
