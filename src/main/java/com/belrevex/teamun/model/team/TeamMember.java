/*
 * Holds one team member as Gson reads it, with headimg mapped to image and user_id mapped to
 * userid. MemberContent and TeamDetail both list these.
 */
package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TeamMember implements Serializable {
	public String id;
	@SerializedName(value = "headimg")
	public String image;
	public String nickname;
	@SerializedName(value = "user_id")
	public String userid;
	public String username;
	@SerializedName(value = "identity")
	public String identity; // 用户在团队中的身份

}
