// Stand-in for the Xiaomi push SDK's MiPushClient: logs the push registration and keeps the aliases set, in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Registers the app for push and manages its aliases. */
public class MiPushClient {
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static final Set<String> aliases = new LinkedHashSet<String>();

	/** Registers the app; there is no push service to tell, so it is only logged. */
	public static synchronized void registerPush(Context context, String id, String key) {
		// No command result is broadcast here, unlike the Xiaomi SDK, which reports registration
		// to the app's PushMessageReceiver.onCommandResult.
		Logger.log("register push, app id " + id);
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

	/**
	 * The push service's side: a notification sent to an alias reaches the app only while that
	 * alias is set; the user's tap on it is then broadcast (RECEIVE_MESSAGE, within the app's
	 * package) as a notified MiPushMessage to the app's PushMessageReceiver. Returns whether it was
	 * delivered.
	 */
	public static boolean notifyAlias(Context context, String alias, String content) {
		synchronized (MiPushClient.class) {
			if (!aliases.contains(alias)) {
				return false;
			}
		}
		Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, null, alias, true));
		context.sendBroadcast(intent);
		return true;
	}

	/** The aliases currently set, in the order they were set. */
	public static synchronized List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases);
	}
}
