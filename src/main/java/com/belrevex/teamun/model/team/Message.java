/*
 * Holds one message entry read by Gson, pairing the replying user's details with the
 * TeamTrendsItem it carries under army_dynamic.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
	
	@SerializedName(value = "id")
	public String messageId;
	@SerializedName(value = "user_id")
	public String replyUserId;
	@SerializedName(value = "username")
	public String replyUserName;
	@SerializedName(value = "headimg")
	public String headPic;
	
	@SerializedName(value = "category")
	public String messageType;
	@SerializedName(value = "content")
	public String replyContent;
	@SerializedName(value = "created_at")
	public String replyTime;
	@SerializedName(value = "army_dynamic")
	public TeamTrendsItem trend;
	@SerializedName(value = "status")
	public String status;
	/**
	 * Read from the JSON key title, despite the field name.
	 */
	@SerializedName(value = "title")
	public String trends;
	@SerializedName(value = "dynamic_id")
	public String trendsId;
	/**
	 * An int, unlike the String status above, so a missing key gives 0.
	 */
	@SerializedName(value = "message_user_status")
    public int isMsgRead;
	
}
