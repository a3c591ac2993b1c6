/*
 * Wraps a request result whose JSON data key holds one TeamListContent, which in turn holds the
 * list of TeamListItem entries.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.model.rest.ReqBase;

public class TeamList extends ReqBase{
	
	@SerializedName(value = "data")
	public TeamListContent teamlistcontent;
	public TeamListContent getTeamlistcontent() {
		return teamlistcontent;
	}
	public void setTeamlistcontent(TeamListContent teamlistcontent) {
		this.teamlistcontent = teamlistcontent;
	}

}
