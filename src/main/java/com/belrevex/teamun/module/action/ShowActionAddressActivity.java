package com.belrevex.teamun.module.action;

import android.os.Bundle;
import android.view.View;

import com.belrevex.teamun.module.base.BaseActivity;

/**
 * Shows the action place from the "lat", "lng" and "address" extras on a map.
 */
public class ShowActionAddressActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		return null;
	}
}
