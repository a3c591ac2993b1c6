// Stand-in for the Xiaomi push SDK's PushMessageReceiver: a BroadcastReceiver that hands the pushed message or command result in the intent to the app's callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Base of the app's push receiver. The intent carries a MiPushMessage or a MiPushCommandMessage
 * as the serializable extra "message"; it is passed to the matching callback.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String EXTRA_MESSAGE = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable payload = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (payload instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) payload);
		} else if (payload instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) payload);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
