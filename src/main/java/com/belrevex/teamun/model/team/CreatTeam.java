/*
 * Carries the fields for creating a team and, through army_id, the team's id; it is both the
 * argument and the return type of TeamRest.createTeam. Gson maps JSON category to teamType and
 * army_id to teamId, and every other field uses its own name as its key. The fields are public, so
 * the getters and setters are only one way to reach them.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreatTeam implements Serializable {
	public String user_id;
	public String title;
	public String action_id;
	public String describe;
	public String province;
	public String logo;
	public String addingmode;
	public String jurisdiction;
	@SerializedName(value = "category")
	public String teamType;
	@SerializedName(value = "army_id")
	public String teamId;

	
	public String getUser_id() {
		return user_id;
	}

	public String getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(String jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTeamType() {
		return teamType;
	}

	public void setTeamType(String teamType) {
		this.teamType = teamType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction_id() {
		return action_id;
	}

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	public String getAddingmode() {
		return addingmode;
	}

	public void setAddingmode(String addingmode) {
		this.addingmode = addingmode;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Named after the JSON key army_id, but reads and writes teamId, the field Gson binds to that
	 * key.
	 */
	public String getArmy_id() {
		return teamId;
	}

	public void setArmy_id(String army_id) {
		this.teamId = army_id;
	}

}
