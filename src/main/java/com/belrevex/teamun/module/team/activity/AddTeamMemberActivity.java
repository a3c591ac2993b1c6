/*
 * Lets the user search for people who can be added to a team and pages through the results in a
 * pull-to-refresh list. The search box feeds the phone field. Both loaders send that field to
 * TeamMediator.getUserStatus along with the page counter, the team id and the current user id.
 * getAllUser restarts from page 0 and builds a new adapter. getMall fetches the next page and
 * appends it to the adapter that getAllUser created, so a first load has to succeed before any
 * load-more. Both run their query in a DBAsyncTask and stop the list's refresh and load-more
 * indicators when the result arrives.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.TeamUser;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView.IXListViewListener;
import com.belrevex.teamun.module.team.adapter.AddTeamMemberAdapter;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddTeamMemberActivity extends BaseActivity implements
		TextWatcher, OnItemClickListener,IXListViewListener {

	private StretchableListView memberList;
	private AddTeamMemberAdapter addteammnemberadapter;
	private List<TeamUser> list;
	private EditText phoneEdit;
	private TeamMediator teamMediator;
	private String teamId;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// A recreated activity restores the id that onSaveInstanceState saved under "teamId". A
		// first start reads the intent extra "teamid" instead, so the two keys differ only in
		// case.
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getString("teamId");
		} else {
			Intent intent = getIntent();
			MainApplication.Instance();
			teamId = intent.getStringExtra("teamid");
		}

		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_add_team_member, null);

		memberList = (StretchableListView) rootView
				.findViewById(R.id.member_list);
		memberList.setOnItemClickListener(this);
		memberList.setPullLoadEnable(true);
		memberList.setPullRefreshEnable(true);
		memberList.setXListViewListener(this);

		// The mediator is looked up by name once and reused by every background query in both
		// loaders.
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get(
				"TeamMediator");

		phoneEdit = ((EditText) rootView.findViewById(R.id.serch_edit));
		phoneEdit.addTextChangedListener(this);
		phoneEdit.setOnEditorActionListener(actionListner);

		// Backing list handed to each adapter that getAllUser creates; it stays empty until a
		// first load returns.
		list = new ArrayList<TeamUser>();
		setTitle(R.string.team_member);
		addLeftBtn(-1, R.string.common_back);
		addRightBtn(R.drawable.search_icon, -1);
		return rootView;
	}

	@Override
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("teamId", teamId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the keyword on every resume, so the next load is unfiltered unless the box text
		// changes first.
		phone = "";
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
	}
	/**
	 * 分页
	 */
	int page = 0;
	int pageSize = 0;
	/**
	 * Current search keyword that both loaders send; afterTextChanged keeps it equal to the
	 * trimmed box text.
	 */
	private String phone="";
	/**
	 * 获取可以添加到团队里的人
	 */
	public void getAllUser(){
		// Resetting to page 0 makes this a fresh first page whose result replaces the list instead
		// of being appended.
		page = 0;
		MCProgress.show(R.string.getting_data, this);
		
		new DBAsyncTask<List<TeamUser>>(this) {
			@Override
			public List<TeamUser> dbBackground(String... params)
					throws MCException {

				// The local list shadows the field of the same name; the field is only touched in
				// dbPostExecute. page and phone are read when this runs, not when the task is
				// created.
				List<TeamUser> list  = teamMediator.getUserStatus(phone, page+"",pageSize+"", "1", teamId,null,MainApplication.Instance().userId+"");
				return list;
			}

			@Override
			public void dbPostExecute(List<TeamUser> result) {
				super.dbPostExecute(result);
				memberList.stopLoadMore();
				memberList.stopRefresh();
				// Clearing first means a null result leaves the field list empty and sets no new
				// adapter.
				list.clear();
				if (result != null) {
					list.addAll(result);
					addteammnemberadapter = new AddTeamMemberAdapter(list,
							AddTeamMemberActivity.this, 2,teamId);
					memberList.setAdapter(addteammnemberadapter);
				} 
			};
		}.execute(getString(R.string.getting_data));
	}
	/**
	 * 更多人 
	 */
	public void getMall(){		
		// Load-more keeps the current keyword, so the extra pages match the search shown.
		// Same effect as ++page. The page is advanced before the request and rolled back below
		// when nothing comes back, so the next pull asks for the same page again.
		page = ++page;
		new DBAsyncTask<List<TeamUser>>(this) {
			@Override
			public List<TeamUser> dbBackground(String... params)
					throws MCException {

				List<TeamUser> list  = teamMediator.getUserStatus(phone, page+"",pageSize+"", "1", teamId,null,MainApplication.Instance().userId+"");
				return list;
			}

			@Override
			public void dbPostExecute(List<TeamUser> result) {
				super.dbPostExecute(result);
				memberList.stopLoadMore();
				memberList.stopRefresh();
				// Only a non-empty page is appended to the adapter built by getAllUser; e.g. a
				// request for page 3 that returns an empty list leaves the counter at 2.
				if (result != null && result.size()>0) {
					addteammnemberadapter.addData(result);
					addteammnemberadapter.notifyDataSetChanged();
				} else{
					page--;
				}
			};
		}.execute(getString(R.string.getting_data));
	}

	
	private OnEditorActionListener actionListner = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the keyboard's search action or on an Enter key event; event can be null
			// for editor actions, so it is checked before use.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				search(phoneEdit.getText().toString().trim());
			}

			// Returning true consumes every editor action, including ones that start no search.
			return true;
		}
	};
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the box after a search resets the keyword and reloads the unfiltered first
		// page, e.g. "138" followed by an empty box. If the box is empty and the keyword was
		// already empty, the else branch runs and search shows the keyword prompt.
		if(StringUtil.isEmpty(s.toString()) && !StringUtil.isEmpty(phone)){
			phone ="";
			getAllUser();
		}else{
			phone = s.toString().trim();
			search(phone);
		}
	}

	public void search(String key) {
		// The check reads the phone field rather than key. afterTextChanged has already set phone
		// to the trimmed text, so any non-empty keyword starts a fresh first-page load.
		if (StringUtil.isEmpty(phone)) {
			Toast.makeText(this, "请输入关键字", 0).show();
		} else {
			getAllUser();
		}
	}

	/**
	 * True only for exactly 11 digits that start with 13 or 18 plus any digit, or with 15 plus any
	 * digit except 4; e.g. 13812345678 matches and 15412345678 does not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh(View v) {
		// A refresh always restarts at page 0 with the current keyword.
		getAllUser();
	}

	@Override
	public void more(View v) {
		// Load-more asks for the next page and appends it through getMall.
		getMall();
	}

	@Override
	public void toUp(View v) {
		
	}

	@Override
	public void toDown(View v) {
		
	}
}
