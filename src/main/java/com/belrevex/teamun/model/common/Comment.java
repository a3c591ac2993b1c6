package com.belrevex.teamun.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A comment on an action, trend or circle post. pid is the id of what it belongs to and type says
 * which kind that is. repliedNickname and repliedUserId are set when it answers another comment.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * commentId is 0 when the key is absent, and also for a comment made locally.
	 */
	@SerializedName("id")
	private int commentId;

	private String pid;

	private int type;

	@SerializedName("user_id")
	private String userId;

	private String nickname;

	/**
	 * The JSON key is all lower case: "headimg".
	 */
	@SerializedName("headimg")
	private String headImg;

	private String content;

	/**
	 * Both reply fields are null for a comment that answers nobody.
	 */
	@SerializedName("replied_user_id")
	private String repliedUserId;

	@SerializedName("replied_nickname")
	private String repliedNickname;

	/**
	 * Creation time in seconds, as text.
	 */
	@SerializedName("created_at")
	private String createTime;

	/**
	 * The no-argument constructor is used when parsing from JSON.
	 */
	public Comment() {
	}

	/**
	 * A comment built locally has no id, user id or time until the server's answer fills them.
	 */
	public Comment(String content, String nickname, String repliedNickname) {
		this.content = content;
		this.nickname = nickname;
		this.repliedNickname = repliedNickname;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRepliedUserId() {
		return repliedUserId;
	}

	public void setRepliedUserId(String repliedUserId) {
		this.repliedUserId = repliedUserId;
	}

	public String getRepliedNickname() {
		return repliedNickname;
	}

	public void setRepliedNickname(String repliedNickname) {
		this.repliedNickname = repliedNickname;
	}

	public String getCreateTime() {
		return createTime;
	}
}
