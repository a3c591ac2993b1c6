package com.belrevex.teamun.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the users who joined an action, with the counts per attendance state.
 */
public class AttendUserInfo {

	private ArrayList<User> users;

	/**
	 * The total is read as sent and is not computed from users, which holds only this page; a
	 * missing field stays 0.
	 */
	private int count;

	@SerializedName("sign_in_count")
	private int signInCount;

	@SerializedName("later_count")
	private int laterCount;

	@SerializedName("no_response_count")
	private int noResponseCount;

	public ArrayList<User> getUsers() {
		return users;
	}

	public int getCount() {
		return count;
	}

	public int getSignInCount() {
		return signInCount;
	}

	public int getLaterCount() {
		return laterCount;
	}

	public int getNoResponseCount() {
		return noResponseCount;
	}
}
