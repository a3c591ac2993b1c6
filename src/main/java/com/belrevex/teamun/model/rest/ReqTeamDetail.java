/*
 * Wraps a request result whose JSON data key holds a single TeamDetail. Gson reads it into
 * teamdetail, alongside whatever ReqBase declares.
 */
package com.belrevex.teamun.model.rest;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.model.team.TeamDetail;

public class ReqTeamDetail extends ReqBase{
	
	private static final long serialVersionUID = 1L;
	@SerializedName(value = "data")
	private TeamDetail teamdetail;
	public TeamDetail getTeamdetail() {
		return teamdetail;
	}
	public void setTeamdetail(TeamDetail teamdetail) {
		this.teamdetail = teamdetail;
	}
	


}
