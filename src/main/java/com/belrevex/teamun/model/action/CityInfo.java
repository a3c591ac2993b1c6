package com.belrevex.teamun.model.action;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city from the city list. Menus also reuse it as a plain (id, label) entry.
 */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * cityId stays 0 when the key is absent.
	 */
	@SerializedName("city_id")
	private int cityId;

	@SerializedName("city_name")
	private String cityName;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
