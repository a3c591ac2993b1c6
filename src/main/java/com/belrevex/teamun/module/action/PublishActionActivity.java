package com.belrevex.teamun.module.action;

import android.os.Bundle;
import android.view.View;

import com.belrevex.teamun.module.base.BaseActivity;

/**
 * Publishes a new action for the team in the "teamid" extra, or edits the Action passed as "action".
 */
public class PublishActionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		return null;
	}
}
