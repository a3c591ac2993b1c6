package com.belrevex.teamun.module.message.model;

/**
 * A friend request received through the chat service, kept in preferences until handled.
 */
public class InviteMessage {

	/**
	 * User name of the sender.
	 */
	private String from;

	/**
	 * Nickname of the sender, shown in the request row.
	 */
	private String nickname;

	public InviteMessage(String from, String nickname) {
		this.from = from;
		this.nickname = nickname;
	}

	public String getFrom() {
		return from;
	}

	public String getNickname() {
		return nickname;
	}

	/** One request per sender: requests from the same user are equal. */
	@Override
	public boolean equals(Object o) {
		// A request with a null sender equals nothing, not even itself, so contains() never
		// matches it.
		return o instanceof InviteMessage && from != null && from.equals(((InviteMessage) o).from);
	}

	@Override
	public int hashCode() {
		// Hashes the sender only, which keeps it consistent with equals.
		return from == null ? 0 : from.hashCode();
	}
}
