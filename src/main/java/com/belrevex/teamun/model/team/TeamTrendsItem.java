package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A post in a team's or the circle's trend list. trendsType "3" means an action is attached.
 * created_time is in seconds; whetherLike is "1" when the current user liked it.
 */
public class TeamTrendsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public String trendsId;

	@SerializedName("user_id")
	public String userId;

	@SerializedName("army_id")
	public String teamId;

	@SerializedName("activity_id")
	public String actionId;

	@SerializedName("type")
	public String trendsType;

	public String nickname;

	public String headimg;

	public String content;

	public String created_time;

	public ArrayList<String> pictures;

	@SerializedName("activity")
	public Action action;

	@SerializedName("whether_like")
	public String whetherLike;

	@SerializedName("whether_join")
	public String whetherJoin;

	@SerializedName("like_count")
	public String likeCount;

	@SerializedName("comment_count")
	public String commentCount;

	@SerializedName("like_users")
	public ArrayList<User> likeUsers;

	public ArrayList<Comment> comments;

	public String getTrendsId() {
		return trendsId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}

	public void setWhetherLike(String whetherLike) {
		this.whetherLike = whetherLike;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public ArrayList<User> getLikeUsers() {
		return likeUsers;
	}

	public void setLikeUsers(ArrayList<User> likeUsers) {
		this.likeUsers = likeUsers;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * Hour of day (0-23, local time) of created_time; 0 when it is missing or not a number.
	 */
	public int getHour() {
		Calendar c = createdCalendar();
		return c == null ? 0 : c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Minute (0-59, local time) of created_time; 0 when it is missing or not a number.
	 */
	public int getMin() {
		Calendar c = createdCalendar();
		return c == null ? 0 : c.get(Calendar.MINUTE);
	}

	/**
	 * Returns null when created_time is null or not a whole number after trimming, which is why
	 * getHour and getMin return 0 then; a real midnight also gives 0.
	 */
	private Calendar createdCalendar() {
		if (created_time == null) {
			return null;
		}
		try {
			// Calendar.getInstance uses the device's default time zone, so the hour and minute are
			// local time.
			Calendar c = Calendar.getInstance();
			// created_time is in seconds and Calendar wants milliseconds, so "60" becomes 60000
			// ms, one minute after the epoch. The product is a long, so it cannot overflow an int.
			c.setTimeInMillis(Long.parseLong(created_time.trim()) * 1000);
			return c;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
