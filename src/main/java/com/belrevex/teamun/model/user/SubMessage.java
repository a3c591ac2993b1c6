package com.belrevex.teamun.model.user;

/**
 * One part (action or team) of the message summary in Message: the unread count and the number
 * of news items.
 */
public class SubMessage {

	/**
	 * Both values are read as sent; a field missing from the reply stays 0.
	 */
	private int count;

	private int news;

	public int getCount() {
		return count;
	}

	public int getNews() {
		return news;
	}
}
