/*
 * Holds one user entry returned by TeamRest.getUserStatus, read by Gson with username mapped to
 * phone and armys mapped to joinedTeam.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamUser implements Serializable{

	public String nickname;
	public String headimg;
	@SerializedName(value = "user_id")
	public String userId;
	@SerializedName(value = "username")
	public String phone;
	public String userName;
	public String sex;
	public String sortKey;
	public long contactId; //通讯的id
	
	public String joined; //已经加入过的用户
	@SerializedName(value = "invita")
	public String invite;//是否被邀请过,yes 
	@SerializedName(value = "armys")
	public ArrayList<TeamListItem> joinedTeam = null;//加入的团队
	
	
	
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	
	/**
	 * Ranks the string flags. If joined is yes, the result is 0 whatever invite says. Otherwise
	 * invite yes gives 1 and invite no gives 2, and anything else, null included, gives -1.
	 * Matching is case-sensitive, so YES gives -1.
	 */
	public int getTeamUserState() {
		if ("yes".equals(joined)) {
			return 0;
		}
		else if ("yes".equals(invite)) {
			return 1;
		}
		else if ("no".equals(invite)) {
			return 2;
		}
		else {
			return -1;
		}
	}
	
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getUser_id() {
		return userId;
	}
	public void setUser_id(String user_id) {
		this.userId = user_id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * Compares phone only, ignoring case. Returns false when the other phone is null, and also
	 * when this phone is null but the other is not.
	 */
	@Override
	public boolean equals(Object o) {

		TeamUser teamUser = (TeamUser) o;
		if (teamUser.phone == null)
			return false;
		return teamUser.phone.equalsIgnoreCase(phone);

	}

}
