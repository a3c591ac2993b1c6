/*
 * Holds the full details of one team as Gson reads them from JSON, including its members, its
 * notice and its activity summary. Several fields take renamed JSON keys: army_id goes to TeamId,
 * title to name, jurisdiction to category and role to isAdministor, so a field's name is not its
 * JSON key. The fields are public, and the getters and setters read and write them directly.
 * ReqTeamDetail wraps one instance under data, and TeamRest.getTeamDetail returns it.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamDetail {
	@SerializedName("army_id")
	public String TeamId;
	@SerializedName(value = "user_id")
	public String userId;
	@SerializedName(value = "title")
	public String name;
	public String logo;
	public String action_id;
	public String describe;
	public String status;
	public String addingmode;
	/**
	 * The counts are Strings, so any arithmetic on them needs a parse first.
	 */
	public String peopleNum;
	public String activityNum;
	public ActivityContent activityContent;
	public String pictureNum;
	public String honorNum;
	/**
	 * teamType comes from JSON category, while the field named category comes from jurisdiction;
	 * mixing the two up swaps two different values.
	 */
	@SerializedName(value = "category")
	public String teamType;
	public Notice notice;
	@SerializedName(value = "jurisdiction")
	public String category;
	@SerializedName(value = "role")
	public String isAdministor;
	
	
	
	@SerializedName(value = "news_public")
	public String hasNewa;
	@SerializedName(value = "self_public")
	public String newNessage;
	
	/**
	 * Read from the JSON key realm_name.
	 */
	@SerializedName(value = "realm_name")
	public String domainName;
	
	@SerializedName(value = "city_id")
	public String cityId;
	
	@SerializedName(value = "city_name")
	public String cityName;
	

	/**
	 * This field has no annotation, so its JSON key is users.
	 */
	public ArrayList<TeamMember> users;
	

	
	public String getTeamType() {
		return teamType;
	}

	public void setTeamType(String teamType) {
		this.teamType = teamType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAddingmode() {
		return addingmode;
	}

	public void setAddingmode(String addingmode) {
		this.addingmode = addingmode;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getAction_id() {
		return action_id;
	}

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getActivityNum() {
		return activityNum;
	}

	public void setActivityNum(String activityNum) {
		this.activityNum = activityNum;
	}

	public ActivityContent getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(ActivityContent activityContent) {
		this.activityContent = activityContent;
	}

	public void setUsers(ArrayList<TeamMember> users) {
		this.users = users;
	}
	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public ArrayList<TeamMember> getUsers() {
		return users;
	}
	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}


	/**
	 * A second accessor pair for action_id that reads and writes the same field as getAction_id
	 * and setAction_id.
	 */
	public String getAction() {
		return action_id;
	}

	public void setAction(String action_id) {
		this.action_id = action_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
