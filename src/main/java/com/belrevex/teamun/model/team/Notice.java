package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

/**
 * A team notice. The public fields are also the form fields posted by publishNotice, so they must
 * all stay Strings.
 */
public class Notice {

	@SerializedName("id")
	public String noticeId;

	/**
	 * These fields are public so that publishNotice can post each one as a form field.
	 */
	public String content;

	/**
	 * Publish time in seconds, as text.
	 */
	@SerializedName("created_at")
	public String date;

	/**
	 * The JSON key "army_id" holds the team's id.
	 */
	@SerializedName("army_id")
	public String teamId;

	@SerializedName("user_id")
	public String userId;

	/**
	 * "create" or "edit", sent when publishing.
	 */
	public String operation;

	public String getNoticeId() {
		return noticeId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
