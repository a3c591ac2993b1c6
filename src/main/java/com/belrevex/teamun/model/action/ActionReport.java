/*
 * Gson model of one report entry, holding an id, a text and picture urls.
 */
package com.belrevex.teamun.model.action;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of an action's report: a text and its picture urls.
 */
public class ActionReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * The JSON key "desc" fills msg, so getMsg and setMsg carry the description text.
	 */
	@SerializedName("desc")
	private String msg;

	private List<String> imgs;

	public String getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
