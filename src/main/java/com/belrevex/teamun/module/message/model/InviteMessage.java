package com.belrevex.teamun.module.message.model;

/**
 * A friend request received through the chat service, kept in preferences until handled.
 */
public class InviteMessage {

	/**
	 * User name of the sender.
	 */
	private String from;

	public String getFrom() {
		return from;
	}
}
