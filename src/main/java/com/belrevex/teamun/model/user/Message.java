/*
 * Holds two SubMessage entries, activity and army, plus an int count named more, exposed through
 * plain getters and setters that do no checks.
 */
package com.belrevex.teamun.model.user;

public class Message {
	private SubMessage activity;
	private SubMessage army;
	private int more;

	public SubMessage getActivity() {
		return activity;
	}

	public void setActivity(SubMessage activity) {
		this.activity = activity;
	}

	public SubMessage getArmy() {
		return army;
	}

	public void setArmy(SubMessage army) {
		this.army = army;
	}

	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}
	
}
