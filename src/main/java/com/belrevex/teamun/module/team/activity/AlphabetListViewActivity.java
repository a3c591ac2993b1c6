/*
 * Activity with no content of its own: initBody returns null instead of a layout.
 */
package com.belrevex.teamun.module.team.activity;

import android.os.Bundle;
import android.view.View;

import com.belrevex.teamun.module.base.BaseActivity;

public class AlphabetListViewActivity extends BaseActivity{

	@Override
	public View initBody(Bundle savedInstanceState) {
		return null;
	}	
}
