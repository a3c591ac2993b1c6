/*
 * Shows the launch layout for DELAY milliseconds. It then opens the home screen when both a userId
 * and a token are saved under the "account" preferences, and otherwise the guide screen.
 */
package com.belrevex.teamun.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;

/**
 * 启动页：已保存账号（userId 与 token）时进入首页，否则进入引导页
 */
public class WelcomeActivity extends Activity {

	private static final long DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String userId = SharePerferecesUtil.getSPValues(WelcomeActivity.this, "account", "userId");
				String token = SharePerferecesUtil.getSPValues(WelcomeActivity.this, "account", "token");
				// A missing userId or a missing token each sends the user to the guide screen.
				if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)) {
					startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
				} else {
					startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
				}
				// Finishing here means Back from the next screen does not return to this launch
				// screen.
				finish();
			}
		}, DELAY);
	}
}
