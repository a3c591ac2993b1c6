// Stand-in for the Xiaomi push SDK's MiPushMessage: one pushed message (content, topic or alias, and whether it came from a tapped notification).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A message delivered to PushMessageReceiver.onReceiveMessage. */
public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String content;
	private final String topic;
	private final String alias;
	private final boolean notified;

	public MiPushMessage(String content, String topic, String alias, boolean notified) {
		this.content = content;
		this.topic = topic;
		this.alias = alias;
		this.notified = notified;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	/** True when the user tapped the notification showing this message. */
	public boolean isNotified() {
		return notified;
	}
}
