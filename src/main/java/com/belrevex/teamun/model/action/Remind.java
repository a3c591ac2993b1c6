package com.belrevex.teamun.model.action;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reminder the organiser sent to an action's members. The send time is in seconds, as text.
 */
public class Remind implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON "id" is kept as text.
	 */
	@SerializedName("id")
	private String remindId;

	private String content;

	/**
	 * Parse this value and multiply by 1000 to get milliseconds.
	 */
	@SerializedName("created_at")
	private String remindSendTime;

	public String getRemindId() {
		return remindId;
	}

	public String getContent() {
		return content;
	}

	public String getRemindSendTime() {
		return remindSendTime;
	}
}
