/*
 * Groups a team's people into three TeamMember lists read by Gson; the JSON key for members is
 * capitalized as Members.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberContent {
	
	public ArrayList<TeamMember> captain;
	public ArrayList<TeamMember> administrator;
	@SerializedName(value = "Members")
    public ArrayList<TeamMember> members;
	@SerializedName(value = "role")
	public String category;

}
