/*
 * Holds one team entry in a team list as Gson reads it, and implements Serializable. Several
 * fields take renamed JSON keys, and some values have two accessor pairs that share one field; for
 * example, getId and getTeamId both return teamId. toString joins the main fields into one line.
 * equals treats two items as the same team when their ids match, ignoring case.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.util.StringUtil;

import java.io.Serializable;

public class TeamListItem implements Serializable { 
	
	@SerializedName(value = "id")
	public String teamId;
	@SerializedName(value = "title")
	public String teamName;
	public String logo;  
	/**
	 * Counts arrive as Strings from activity_num and people_num.
	 */
	@SerializedName(value = "activity_num")
	public String actionNum;    
	@SerializedName(value = "people_num")
	public String peopleNum;
    public String action_id;
    public String date;
    @SerializedName(value = "activityContent")
    public String actionContent;
    @SerializedName(value = "activityContentTime")
    public String actionContentTime;
    public String describe;
    public String province;
    public String category;
    /**
     * lastTrends is the String read from the JSON key dynamic.
     */
    @SerializedName(value = "dynamic")
    public String lastTrends;
    public String teamMessage;
    public String status;
	@SerializedName(value = "news_public")
	public String hasNews;
	/**
	 * An int count from news_self, while hasNews above is a String from news_public.
	 */
	@SerializedName(value = "news_self")
	public int newsBoutSels;
	@SerializedName(value = "is_top")
	public String isStick;
	
	/**
	 * The unread count from dynamic_count; it is 0 when the key is absent.
	 */
	@SerializedName(value = "dynamic_count")
	public int unReadDynamicNum;
	
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * getId, getTeamId and their setters all share teamId, so setting through one pair changes
	 * what the other returns.
	 */
	public String getId() {
		return teamId;
	}

	public void setId(String id) {
		this.teamId = id;
	}

	/**
	 * getTitle/setTitle and getTeamName/setTeamName both use teamName.
	 */
	public String getTitle() {
		return teamName;
	}

	public void setTitle(String title) {
		this.teamName = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Uses the same field as getActionNum: the accessor says activityNum, the field is actionNum
	 * and the JSON key is activity_num.
	 */
	public String getActivityNum() {
		return actionNum;
	}

	public void setActivityNum(String activityNum) {
		this.actionNum = activityNum;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getAction_id() {
		return action_id;
	}

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	/**
	 * Shares actionContent with getActionContent.
	 */
	public String getActivityContent() {
		return actionContent;
	}

	public void setActivityContent(String activityContent) {
		this.actionContent = activityContent;
	}
	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getActionNum() {
		return actionNum;
	}

	public void setActionNum(String actionNum) {
		this.actionNum = actionNum;
	}

	public String getActionContent() {
		return actionContent;
	}

	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
	}

	public String getActionContentTime() {
		return actionContentTime;
	}

	public void setActionContentTime(String actionContentTime) {
		this.actionContentTime = actionContentTime;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getLastTrends() {
		return lastTrends;
	}

	public void setLastTrends(String lastTrends) {
		this.lastTrends = lastTrends;
	}

	public String getTeamMessage() {
		return teamMessage;
	}

	public void setTeamMessage(String teamMessage) {
		this.teamMessage = teamMessage;
	}
	
	public String getHasNews() {
		return hasNews;
	}

	public void setHasNews(String hasNews) {
		this.hasNews = hasNews;
	}

	public int getNewsBoutSels() {
		return newsBoutSels;
	}

	public void setNewsBoutSels(int newsBoutSels) {
		this.newsBoutSels = newsBoutSels;
	}

	public String getIsStick() {
		return isStick;
	}

	public void setIsStick(String isStick) {
		this.isStick = isStick;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getUnReadDynamicNum() {
		return unReadDynamicNum;
	}

	public void setUnReadDynamicNum(int unReadDynamicNum) {
		this.unReadDynamicNum = unReadDynamicNum;
	}

	/**
	 * The pairs are joined with no separator, so id 7 and title A give id=7title=A and so on.
	 * describe, date and the trend and news fields are not included.
	 */
	@Override
	public String toString() {
		return "id=" + teamId + "title=" + teamName + "logo=" + logo
				+ "activityNum=" + actionNum + "peopleNum=" + peopleNum
				+ "action_id=" + action_id + "activityContent="
				+ actionContent +"province=" + province + "category=" + category + "status=" + status;
	}
	/**
	 * Returns false when StringUtil.isEmpty reports either teamId empty, so items without ids
	 * never match. Otherwise the ids are compared ignoring case, so T12 equals t12; other fields
	 * play no part.
	 */
	public boolean equals(Object o) {

		TeamListItem talentItem = (TeamListItem) o;
		if(StringUtil.isEmpty(this.teamId)||StringUtil.isEmpty(talentItem.teamId))
			return false;
		
		return teamId.equalsIgnoreCase(talentItem.teamId);
		
	}
}
