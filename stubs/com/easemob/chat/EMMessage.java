// Stand-in for the EaseMob SDK's EMMessage: one text chat message, sent or received, with its unread flag.
package com.easemob.chat;

/** A text message between the current user and another user. */
public class EMMessage {
	/** Whether the message was sent by the current user or received from the other side. */
	public enum Direct {
		SEND, RECEIVE
	}

	private final Direct direct;
	private final String from;
	private final String to;
	private final String text;
	private final long msgTime;
	boolean unread;

	private EMMessage(Direct direct, String from, String to, String text) {
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
		this.unread = direct == Direct.RECEIVE;
	}

	/** A message from one user to another, as it arrives at the receiver; it starts unread. */
	static EMMessage createReceiveMessage(String from, String to, String text) {
		return new EMMessage(Direct.RECEIVE, from, to, text);
	}

	/** A message the current user sends to another user; it is never unread. */
	public static EMMessage createSendMessage(String to, String text) {
		return new EMMessage(Direct.SEND, EMChatManager.getInstance().getCurrentUser(), to, text);
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
