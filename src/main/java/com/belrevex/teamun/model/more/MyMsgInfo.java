package com.belrevex.teamun.model.more;

/**
 * A notice in "my messages": an invitation or news about a team or an action. type says which;
 * handled_flag is 2 when accepted and 3 when refused, handled_by who did it.
 */
public class MyMsgInfo {

	/**
	 * The field names are the JSON keys themselves, so renaming a field stops it from being
	 * filled.
	 */
	private int type;

	private int status;

	private String sender_id;

	private String sender_name;

	private String army_id;

	private String army_name;

	private String army_logo_url;

	private String activity_id;

	private String activity_name;

	private String activity_poster_url;

	/**
	 * handled_flag is 0 when the key is absent, which is neither accepted nor refused.
	 */
	private int handled_flag;

	private String handled_by;

	/**
	 * Time in seconds, as text. Its key is "operateTime", in camel case unlike the others.
	 */
	private String operateTime;

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getSender_id() {
		return sender_id;
	}

	public String getSender_name() {
		return sender_name;
	}

	public String getArmy_id() {
		return army_id;
	}

	public String getArmy_name() {
		return army_name;
	}

	public String getArmy_logo_url() {
		return army_logo_url;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public String getActivity_poster_url() {
		return activity_poster_url;
	}

	public int getHandled_flag() {
		return handled_flag;
	}

	public void setHandled_flag(int handled_flag) {
		this.handled_flag = handled_flag;
	}

	public String getHandled_by() {
		return handled_by;
	}

	public void setHandled_by(String handled_by) {
		this.handled_by = handled_by;
	}

	public String getOperateTime() {
		return operateTime;
	}
}
