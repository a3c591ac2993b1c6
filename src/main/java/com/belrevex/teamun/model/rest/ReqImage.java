/*
 * Wraps a request result whose JSON data key holds one ImageUrl, on top of whatever ReqBase
 * declares.
 */
package com.belrevex.teamun.model.rest;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.model.user.ImageUrl;

public class ReqImage extends ReqBase{
	@SerializedName("data")
	private ImageUrl image;

	public ImageUrl getImage() {
		return image;
	}

	public void setImage(ImageUrl image) {
		this.image = image;
	}

}
