package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

/**
 * Query for a team's actions. The public fields become the query parameters.
 */
public class TeamActionPara {

	/**
	 * The team id goes out under the key army_id, the same key TeamTrendsItem reads it from.
	 */
	@SerializedName("army_id")
	public String teamId;
}
