/*
 * Holds a profile page that Gson reads: display fields plus lists of activities and teams.
 */
package com.belrevex.teamun.model.more;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.team.TeamDetail;

import java.util.ArrayList;

public class HomePage {
	
	public String nickname;
	public String headimg;
	public String spaceicon;
	public String isEdit; 
	public String friendship; 
	
	/**
	 * The JSON keys activity and army fill these two lists.
	 */
	@SerializedName("activity")
	public ArrayList<Action> actionList;
	@SerializedName("army")
	public ArrayList<TeamDetail> teamList;
}
