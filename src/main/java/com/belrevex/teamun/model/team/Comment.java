/*
 * Holds one comment as Gson reads it, with the JSON keys id, user_id, pid, replied_user_id and
 * created_at renamed to clearer fields.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable{
	@SerializedName("id")
	public String commentId;
	@SerializedName("user_id")
	public String userId;
	@SerializedName(value = "pid")
	public String trendsId;
	@SerializedName(value="replied_user_id")
	public String repliedUserId;
	/**
	 * This field has no annotation, so its JSON key must be replied_nickname exactly.
	 */
	public String replied_nickname;
	@SerializedName(value = "created_at")
	public String createdTime;
	
	public String type;
	public String status;
	public String headimg;
	public String nickname;
	public String content;
	

}
