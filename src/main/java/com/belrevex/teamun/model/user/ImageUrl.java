package com.belrevex.teamun.model.user;

import com.google.gson.annotations.SerializedName;

public class ImageUrl {
	
	/**
	 * The JSON key is "img", so renaming this field does not change parsing.
	 */
	@SerializedName("img")
	String headImg;

	/**
	 * @return the headImg
	 */
	public String getHeadImg() {
		return headImg;
	}

	/**
	 * @param headImg the headImg to set
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

}
