/*
 * Holds one honor entry that Gson fills from JSON, with private fields behind plain getters and
 * setters. TeamRest returns it from getHonorList and submitHonor, and removeHonor takes an int
 * honorId of the same type as id.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HonorInfo implements Serializable {
	/**
	 * id and status have no annotation, so their JSON keys are id and status; these ints default
	 * to 0 when the key is absent.
	 */
	private int id;
	@SerializedName(value = "name")
	private String honorName;
	@SerializedName(value = "match_time")
	private String honorTime;
	@SerializedName(value = "ranking_content")
	private String rankingContent;
	/**
	 * A numeric id from ranking_id, kept apart from the free text in ranking_content.
	 */
	@SerializedName(value = "ranking_id")
	private int rankingId;
	@SerializedName(value = "describe")
	private String honorDesc;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHonorName() {
		return honorName;
	}

	public void setHonorName(String honorName) {
		this.honorName = honorName;
	}

	public String getHonorTime() {
		return honorTime;
	}

	public void setHonorTime(String honorTime) {
		this.honorTime = honorTime;
	}

	public String getRankingContent() {
		return rankingContent;
	}

	public void setRankingContent(String rankingContent) {
		this.rankingContent = rankingContent;
	}

	public int getRankingId() {
		return rankingId;
	}

	public void setRankingId(int rankingId) {
		this.rankingId = rankingId;
	}

	public String getHonorDesc() {
		return honorDesc;
	}

	public void setHonorDesc(String honorDesc) {
		this.honorDesc = honorDesc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	

}
