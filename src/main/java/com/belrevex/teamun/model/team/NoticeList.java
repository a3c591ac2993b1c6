/*
 * Pairs a role string with the list Gson reads from the key notices.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeList {
	public String role;
	@SerializedName(value = "notices")
	public List<Notice> List;

}
