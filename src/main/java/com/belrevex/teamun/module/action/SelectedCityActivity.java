package com.belrevex.teamun.module.action;

import android.os.Bundle;
import android.view.View;

import com.belrevex.teamun.module.base.BaseActivity;

/**
 * City picker; returns the chosen city under the "cityId" (int) and "cityName" extras.
 */
public class SelectedCityActivity extends BaseActivity {

	/** Extra with the current city id (int, -1 for all cities). */
	public static final String CITY_ID = "cityId";

	/** Extra with the current city name. */
	public static final String CITY_NAME = "cityName";

	/** Extra (boolean) that adds an "all cities" choice to the list. */
	public static final String ALL_CITY = "allCity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		return null;
	}
}
