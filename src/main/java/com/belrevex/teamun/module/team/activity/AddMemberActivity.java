package com.belrevex.teamun.module.team.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.base.BaseActivity;

/**
 * Invites new members into the team given by the "teamid" extra: the search box leads to the app
 * users found by phone (AddTeamMemberActivity), the contact row to the phone contacts
 * (ContactActivity).
 */
public class AddMemberActivity extends BaseActivity {

	private String teamId;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// 与其他团队界面一样：恢复时读 "teamId"，启动时读 intent 的 "teamid"
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getString("teamId");
		} else {
			teamId = getIntent().getStringExtra("teamid");
		}
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_add_member, null);
		setTitle(R.string.add_member);
		addLeftBtn(-1, R.string.common_back);
		rootView.findViewById(R.id.serch_mermber_layout).setOnClickListener(this);
		rootView.findViewById(R.id.serch_edit).setOnClickListener(this);
		rootView.findViewById(R.id.contact_layout).setOnClickListener(this);
		return rootView;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as "teamId", the key read on restore. Intents use "teamid" instead.
		outState.putString("teamId", teamId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The next screens read "teamid". Clicks on views not listed below build the bundle but
		// open nothing.
		Bundle bundle = new Bundle();
		bundle.putString("teamid", teamId);
		switch (v.getId()) {
		// The search row and the search box both open the same screen.
		case R.id.serch_mermber_layout:
		case R.id.serch_edit:
			jumpToActivity(AddTeamMemberActivity.class, bundle);
			break;
		case R.id.contact_layout:
			jumpToActivity(ContactActivity.class, bundle);
			break;
		}
	}
}
