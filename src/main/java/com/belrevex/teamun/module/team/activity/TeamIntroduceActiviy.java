/*
 * Shows a team's profile: its name, city, counts, description, logo and sport tags, plus a
 * horizontal strip of the captain and administrators. initBody reads the team id and the entry
 * point from the intent extras. When from is 0 (the team list), the "added" extra decides between
 * a join button and a disabled joined label. For any other value, the "isAdmin" extra decides
 * between edit and quit. Two background loads, initTeamDetail and getTeamMember, then fill the
 * view independently of each other. The top-right button either opens a confirm dialog for joining
 * or quitting or opens the edit screen, and returning from the edit screen reloads the details.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.MemberContent;
import com.belrevex.teamun.model.team.TeamDetail;
import com.belrevex.teamun.model.team.TeamMember;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.HorizontalListView;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.team.Util;
import com.belrevex.teamun.module.team.adapter.HorizontalListViewAdapter;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class TeamIntroduceActiviy extends BaseActivity {
	/**
	 * Log tag, set to the full class name.
	 */
	String tag = this.getClass().getName();
	/**
	 * Request code for the edit screen. onActivityResult reloads the details when this code comes
	 * back, whatever the result code is.
	 */
	int requestCode = 3;// 跳转标识
	HorizontalListView mListView;
	TextView mBackImage = null;
	TextView mRightTopTextView = null;
	ImageView mTeamLogoImage = null;
	TextView mTeamNameText = null;
	LinearLayout mTeamSportEventsLayout = null;
	TextView mLocationCityText = null;
	TextView mTeamMembersNumText = null;
	EditText mTeamDescriptionEdit = null;
	private TextView mHonourNumsText = null;
	private TextView mActionsNumsText = null;
	private DisplayImageOptions mOptionsHead;
	private String mUserId = null;
	/**
	 * Read from the "isAdmin" extra only when from is not 0; it decides between edit and quit.
	 */
	boolean isTeamLeader = false;
	boolean isAdmin = false;// 是否是管理员
	private TeamMediator mTeamMediator = null;
	TeamDetail mTeamDetail = null;
	/**
	 * Read from the "added" extra only when from is 0; when true, the join button is disabled.
	 */
	boolean isAdd = false;
	/**
	 * Read with Bundle.getInt, so a missing "from" extra gives 0 and is handled as the team-list
	 * entry.
	 */
	int from = -1;// 球队列表界面=0，首页界面=1
	Context mContext = null;
	// 球队负责人（队长和管理员）列表数据
	ArrayList<TeamMember> teamHeadList = null;
	HorizontalListViewAdapter mAdapter = null;

	@Override
	public View initBody(Bundle savedInstanceState) {
		Intent teamIntent = getIntent();
		teamId = teamIntent.getStringExtra(MainApplication.Instance().TEAM_ID);// 获取球队id
		mContext = TeamIntroduceActiviy.this;
		mTeamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		ImgLoaderMgr.initImageLoader(this);
		mOptionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		teamHeadList = new ArrayList<TeamMember>();
		// The base title bar is hidden because this layout has its own back text and right-hand
		// button.
		setTitleLayoutVisible(false);
		Intent extrasIntent = getIntent();
		Bundle bundle = extrasIntent.getExtras();
		from = bundle.getInt("from");
		teamId = bundle.getString(MainApplication.Instance().TEAM_ID);
		if (from == 0) {
			isAdd = bundle.getBoolean("added");
		} else {
			isTeamLeader = bundle.getBoolean("isAdmin");
		}
		rootView = LayoutInflater.from(this).inflate(R.layout.team_introduce, null);
		mBackImage = (TextView) rootView.findViewById(R.id.team_introduce_back_icon);
		mBackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightTopTextView = (TextView) rootView.findViewById(R.id.team_introduce_right_text);
		mRightTopTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matches the labels set below. From the list, a team not yet joined asks to join
				// and a joined team does nothing. Otherwise a leader opens the edit screen and
				// anyone else is asked to quit.
				if (from == 0) {// 从球队列表界面进入
					if (!isAdd) {
						showDialog(R.string.add_team_hint, R.string.add_team, 0);
					}
				} else {// 从首页界面进入
					if (isTeamLeader) {
						Bundle bundle = new Bundle();
						bundle.putString(MainApplication.Instance().TEAM_ID, teamId);
						bundle.putBoolean("isAdmin", isTeamLeader);
						jumToActivityForResult(CreateAndEditTeamActivity.class, bundle, requestCode);
					} else {
						showDialog(R.string.quit_team_hint, R.string.quit_team, 1);
					}

				}
			}
		});
		mTeamLogoImage = (ImageView) rootView.findViewById(R.id.team_introduce_logo);
		mTeamNameText = (TextView) rootView.findViewById(R.id.team_introduce_name);
		mLocationCityText = (TextView) rootView.findViewById(R.id.location_city_name);
		mTeamMembersNumText = (TextView) rootView.findViewById(R.id.team_introduce_member_nums);
		mTeamSportEventsLayout = (LinearLayout) rootView.findViewById(R.id.team_introduce_actions);
		mListView = (HorizontalListView) rootView.findViewById(R.id.mListView);
		mTeamDescriptionEdit = (EditText) rootView.findViewById(R.id.team_introduce_description);
		mHonourNumsText = (TextView) rootView.findViewById(R.id.team_introduce_honour_num);
		mActionsNumsText = (TextView) rootView.findViewById(R.id.team_introduce_action_num);
		// The user id comes from the logged-in user, and falls back to the account/userId value in
		// shared preferences when that user is null or the id is empty.
		User user = getUserInfo();
		if (user != null) {
			mUserId = user.getUserId();
		}
		if (StringUtil.isEmpty(mUserId)) {
			mUserId = SharePerferecesUtil.getSPValues(this, "account", "userId");
		}
		// 根据几种不同的情况来设置右上角的按钮字迹
		switch (from) {
			case 0:// 球队列表界面
				if (isAdd) {
					mRightTopTextView.setEnabled(false);
					mRightTopTextView.setText("已加入");
				} else {
					mRightTopTextView.setEnabled(true);
					mRightTopTextView.setText("加入");
				}
				break;
			// Only from 1 sets a label here; other non-zero values keep the layout's text.
			case 1:// 首页
				mRightTopTextView.setEnabled(true);
				if (isTeamLeader) {
					mRightTopTextView.setText("编辑");
				} else {
					mRightTopTextView.setText("退出");
				}
				break;
		}
		// Details and members load on separate tasks, and neither waits for the other.
		initTeamDetail();
		getTeamMember();
		return rootView;
	}

	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Confirming with type 0 runs joinTeam and any other type runs quitTeam; the cancel handler
	 * does nothing.
	 */
	private void showDialog(int contents, int title, final int type) {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == 0) {
					joinTeam();
				} else {
					quitTeam();
				}
			}

		});
		builder.setTitle(title);
		builder.setMessage(contents);
		builder.create().show();
	}

	private void joinTeam() {
		new DBAsyncTask<String>(this) {
			@Override
			public String dbBackground(String... params) throws MCException {
				// The mediator call returns nothing, so an empty string is returned after it.
				// dbPostExecute then sees a non-null value, shows the request-sent toast and
				// closes the screen.
				mTeamMediator.AddToTeam(teamId, mUserId);
				return "";
			}

			@Override
			public void dbPostExecute(String trString) {

				if (trString != null) {
					MCToast.show("申请已发出", mContext);
					finish();
				}
			}
		}.execute(getString(R.string.common_connecting));
	}

	private void quitTeam() {
		new DBAsyncTask<String>(this) {
			@Override
			public String dbBackground(String... params) throws MCException {
				// The reply is ignored afterwards. HomeActivity is started with
				// FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing
				// HomeActivity instance, and then this screen finishes.
				return mTeamMediator.quitTeam(teamId);

			}

			@Override
			public void dbPostExecute(String trString) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}.execute(getString(R.string.common_connecting));
	}

	/**
	 * Team id from the intent extras, used by every mediator call in this class.
	 */
	private String teamId;

	public void initTeamDetail() {
		new DBAsyncTask<TeamDetail>(this) {
			@Override
			public TeamDetail dbBackground(String... params) throws MCException {
				TeamDetail teamDetail = null;
				try {
					// A mediator error is caught here and passed to publishProgress, so teamDetail
					// stays null and dbPostExecute leaves the view as it was.
					teamDetail = mTeamMediator.getTeamDetail(teamId, mUserId);
				} catch (MCException e) {

					e.printStackTrace();
					publishProgress(e.getMessage());
				}
				return teamDetail;
			}

			@Override
			public void dbPostExecute(TeamDetail teamdetail) {
				if (teamdetail != null) {
					refreshView(teamdetail);
				}
			}

		}.execute(getString(R.string.getting_data));
	}

	private void refreshView(TeamDetail teamDetail) {
		if (teamDetail != null) {
			mTeamNameText.setText(teamDetail.name);
			mLocationCityText.setText(teamDetail.cityName);
			mTeamMembersNumText.setText(teamDetail.peopleNum);
			mTeamDescriptionEdit.setText(teamDetail.describe);
			mHonourNumsText.setText(teamDetail.honorNum);
			mActionsNumsText.setText(teamDetail.activityNum);
			// The logo is fetched only for a non-null, non-empty URL.
			if (teamDetail.logo != null && !"".equals(teamDetail.logo)) {
				ImgLoaderMgr.getFromNet(teamDetail.logo, mTeamLogoImage, mOptionsHead);
			}

			// Fills the sport-events layout from teamDetail.action_id.
			Util.addActions(mTeamSportEventsLayout, teamDetail.action_id, this, 20);
			ArrayList<TeamMember> users = teamDetail.users;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {// 编辑球队返回，刷新页面
			initTeamDetail();
		}
	}

	public void getTeamMember() {
		MCProgress.show(R.string.getting_data, this);
		new DBAsyncTask<MemberContent>(this) {

			@Override
			public MemberContent dbBackground(String... params) throws MCException {
				return mTeamMediator.getTeamMember(teamId, mUserId, null);
			}

			@Override
			public void dbPostExecute(MemberContent result) {

				if (result != null) {
					// Only the first captain is taken, then all administrators are added, so the
					// captain comes first. Example: one captain and two administrators give three
					// entries. The list is never cleared, and initBody is the only caller here.
					if (result.captain != null && result.captain.size() > 0) {
						teamHeadList.add(result.captain.get(0));
					}
					if (result.administrator != null && result.administrator.size() > 0) {
						teamHeadList.addAll(result.administrator);
					}
					Log.v(tag, teamHeadList.size() + "++++++++++++++++++++++++++++++");
					// A new adapter over teamHeadList is set each time a result arrives.
					mAdapter = new HorizontalListViewAdapter(mContext, teamHeadList, false, -1);
					mListView.setAdapter(mAdapter);
				}
			}
		}.execute(getString(R.string.getting_data));

	}
}
