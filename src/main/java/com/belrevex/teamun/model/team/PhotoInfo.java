package com.belrevex.teamun.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picture in a team album. url is a web address, or a file path when the picture is local.
 */
public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * The JSON key "poster" fills url.
	 */
	@SerializedName("poster")
	private String url;

	/**
	 * local has no setter and is false unless the parsed data sets it.
	 */
	private boolean local;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isLocal() {
		return local;
	}
}
