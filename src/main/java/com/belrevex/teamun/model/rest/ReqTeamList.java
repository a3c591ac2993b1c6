/*
 * Wraps a request result whose JSON data key holds an array of TeamListItem, which Gson reads into
 * teamlist.
 */
package com.belrevex.teamun.model.rest;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.model.team.TeamListItem;

import java.util.ArrayList;

public class ReqTeamList extends ReqBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null if the data key is absent.
	 */
	@SerializedName(value = "data")
	private ArrayList<TeamListItem> teamlist;

	public ArrayList<TeamListItem> getTeamlist() {
		return teamlist;
	}

	public void setTeamlist(ArrayList<TeamListItem> teamlist) {
		this.teamlist = teamlist;
	}
	

	
}
