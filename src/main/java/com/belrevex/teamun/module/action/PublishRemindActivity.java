package com.belrevex.teamun.module.action;

import android.os.Bundle;
import android.view.View;

import com.belrevex.teamun.module.base.BaseActivity;

/**
 * Publishes a reminder for the "actionId" action and returns it as the "remind" extra.
 */
public class PublishRemindActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		return null;
	}
}
