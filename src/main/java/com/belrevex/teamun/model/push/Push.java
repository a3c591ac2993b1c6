package com.belrevex.teamun.model.push;

/**
 * A push payload: type says what happened, id is the action or team it is about, name its name.
 */
public class Push {

	/**
	 * There are no setters; the values come only from the parsed payload.
	 */
	private int type;

	private String id;

	private String name;

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
