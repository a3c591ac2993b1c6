package com.belrevex.teamun.module.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.user.ActionUserListActivity;
import com.belrevex.teamun.module.user.AttendUserActivity;
import com.belrevex.teamun.util.BigImagUtil;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.DensityUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Detail screen of the action given by the "actionId" extra: its data, the attend/start and
 * sign-in buttons, the organizer's and attendee's menu (edit, cancel, quit) and the comments.
 */
public class TeamActionDetailActivity extends BaseActivity implements
		ShowDetailMenuPopWindow.IMenuProcessEvents, StretchableListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private LinearLayout headerView;
	private View commandView;
	private LinearLayout headView;
	private TextView usernameTv;
	private TextView deadLineTimeTv;
	private TextView actionNameTv;
	private TextView actionTimeTv;
	private TextView actionAddressTv;
	private TextView actionAttendTipTv;
	private TextView actionDescTv;
	private TextView actionAttendPeopleTv;
	private TextView actionItemTv;
	private TextView actionRemindTv;
	private TextView editActionTv;
	private ImageView headImg;
	private ImageView postImg;
	private Button startActionBtn;
	private Button signBtn;
	private StretchableListView commandLv;
	private CommandAdapter commandAdapter;
	private EditText commandInput;
	private Button commandBtn;
	private TextView shareTv;
	private TextView likeTv;
	private TextView commandTv;
	private View commandInputView;
	private View commandBtnView;
	private ShowDetailMenuPopWindow showMenuPopWindow;

	private Action action;
	private String actionId;
	private boolean isAdmin = false;
	private boolean isAttend = false;
	private boolean isSign = false;
	private boolean isPushSign = false;
	private boolean isCommand = false;
	private boolean isMessage = false;
	private boolean isFromTeamdetail = false;
	private boolean isShowBigImg = false;
	private Comment tempComment;
	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	private ActionMediator actionMediator;
	private int currentPage = 0;
	private boolean isLoadMore = false;
	private String[] actionItems;

	private final int ACTION_START_STATE = 1;
	private final int ACTION_END_STATE = 2;
	private final int ACTION_CANCEL_STATUS = 3;// 活动取消状态
	private final int ACTION_NOT_SIGN = 2;// 签到未发布
	private final int ACTION_CREATEED_SIGN = 1;// 签到发布
	private final int QUIT_STATE = 3;
	/** 活动的评论、点赞类型 */
	private final int ACTION_STATE = 3;
	private final int headHeight = 45; // 单位为dp
	private final int HEAD_LEFT_MARGIN = 20;
	private int[] icons = { R.drawable.bike_new, R.drawable.ski_new, R.drawable.tennis_new, R.drawable.badmin_new,
			R.drawable.horse_new, R.drawable.football_new, R.drawable.basket_new, R.drawable.run_new };
	private DisplayImageOptions optionsPoster;
	private DisplayImageOptions optionsHead;

	@Override
	public View initBody(Bundle savedInstanceState) {
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_action_detail, null);
		commandView = LayoutInflater.from(this).inflate(R.layout.command_list, null);
		setTitle(R.string.action_detail);
		addLeftBtn(-1, R.string.common_back);
		showMenuPopWindow = null;
		ImgLoaderMgr.initImageLoader(this);
		optionsPoster = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");

		actionId = getIntent().getStringExtra("actionId");
		isPushSign = getIntent().getBooleanExtra("isPushSign", false);
		isCommand = getIntent().getBooleanExtra("command", false);
		isMessage = getIntent().getBooleanExtra("isMessage", false);
		isFromTeamdetail = getIntent().getBooleanExtra("isFromTeamdetail", false);
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		// 推送打开且当前无用户信息时，恢复保存的用户
		if (getIntent().getBooleanExtra("isPush", false) && getUserInfo() == null) {
			User user = getUserFromFile();
			if (user != null) {
				setUserInfo(user);
			}
		}
		// 签到推送打开时，标记该活动正在进行
		if (isPushSign) {
			startActionName = getIntent().getStringExtra("actionName");
			startActionId = actionId;
			isActionStarting = true;
		}
		actionItems = getResources().getStringArray(R.array.action_item);

		initView();
		initCommandView();
		getCommentList();
		return commandView;
	}

	private void initView() {
		headImg = (ImageView) headerView.findViewById(R.id.detail_headImg);
		headImg.setOnClickListener(this);
		postImg = (ImageView) headerView.findViewById(R.id.detail_poster);
		postImg.setOnClickListener(this);
		usernameTv = (TextView) headerView.findViewById(R.id.detail_name);
		deadLineTimeTv = (TextView) headerView.findViewById(R.id.detail_deadtime);
		actionNameTv = (TextView) headerView.findViewById(R.id.detail_title);
		actionTimeTv = (TextView) headerView.findViewById(R.id.detail_time);
		actionAddressTv = (TextView) headerView.findViewById(R.id.detail_address);
		actionItemTv = (TextView) headerView.findViewById(R.id.detail_item);
		actionDescTv = (TextView) headerView.findViewById(R.id.detail_description);
		actionAttendTipTv = (TextView) headerView.findViewById(R.id.detail_attend_tip);
		actionAttendPeopleTv = (TextView) headerView.findViewById(R.id.detail_attend_people);
		actionRemindTv = (TextView) headerView.findViewById(R.id.detail_remind);
		headerView.findViewById(R.id.remindView).setOnClickListener(this);
		headerView.findViewById(R.id.action_attendPeople).setOnClickListener(this);
		actionAddressTv.setOnClickListener(this);
		actionAddressTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		startActionBtn = (Button) headerView.findViewById(R.id.detail_start_action);
		signBtn = (Button) headerView.findViewById(R.id.detail_sign);
		startActionBtn.setOnClickListener(this);
		signBtn.setOnClickListener(this);
		editActionTv = (TextView) headerView.findViewById(R.id.edit_action);
		editActionTv.setOnClickListener(this);
		headView = (LinearLayout) headerView.findViewById(R.id.headList);
	}

	private void initCommandView() {
		commandLv = (StretchableListView) commandView.findViewById(R.id.commandList);
		commandAdapter = new CommandAdapter(this, commentList);
		commandLv.addHeaderView(headerView);
		commandLv.setAdapter(commandAdapter);
		commandLv.setOnItemClickListener(this);
		commandLv.setPullLoadEnable(true);
		commandLv.setPullRefreshEnable(true);
		commandLv.setXListViewListener(this);

		commandInput = (EditText) commandView.findViewById(R.id.commandInput);
		shareTv = (TextView) commandView.findViewById(R.id.share);
		likeTv = (TextView) commandView.findViewById(R.id.like);
		commandTv = (TextView) commandView.findViewById(R.id.command);
		commandTv.setOnClickListener(this);
		headerView.setOnClickListener(this);
		commandBtnView = commandView.findViewById(R.id.operateView);
		commandInputView = commandView.findViewById(R.id.commandInputView);
		commandInputView.setVisibility(View.GONE);
		commandBtn = (Button) commandView.findViewById(R.id.commandBtn);
		commandBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从大图返回时不重新加载
		if (isShowBigImg) {
			isShowBigImg = false;
		} else {
			// 每次回到该页都重新获取详情，其他页面的修改（编辑、签到等）随之显示
			initData();
			if (getUserInfo() != null) {
				addRightBtn(-1, R.string.common_more);
			}
		}
	}

	private void initData() {
		MCProgress.show(R.string.detail_loading, this);
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object obj = null;
				try {
					String userId = null;
					if (getUserInfo() != null) {
						userId = getUserInfo().getUserId();
					}
					obj = actionMediator.getActionDetail(actionId, userId);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return obj;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result != null) {
					action = (Action) result;
					refreshData();
				} else {
					// 详情获取失败时关闭该页
					finish();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
			}
		}.execute();
	}

	/**
	 * 用详情刷新界面及当前用户的身份（发起人、已报名、已签到）
	 */
	private void refreshData() {
		deadLineTimeTv.setText(DateUtil.getStringFromTimestamp(action.getDeadLineTime(), "yyyy/MM/dd HH:mm"));
		actionTimeTv.setText(" " + DateUtil.getStringFromTimestamp(action.getStartTime(), "MM/dd HH:mm") + "-"
				+ DateUtil.getStringFromTimestamp(action.getEndTime(), "MM/dd HH:mm"));
		actionAddressTv.setText("  " + StringUtil.getNotNullStringByString(action.getActionLocation()));
		if (action.getActionItemId() > 0 && action.getActionItemId() <= icons.length) {
			actionItemTv.setText(" " + actionItems[action.getActionItemId() - 1]);
			Drawable drawable = getResources().getDrawable(icons[action.getActionItemId() - 1]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			actionItemTv.setCompoundDrawables(drawable, null, null, null);
		}
		actionDescTv.setText(action.getActionDesc());
		if (action.getRemind() != null) {
			actionRemindTv.setText(action.getRemind().getContent());
		}
		if (action.getUserList() != null && action.getUserList().size() > 0) {
			// 最多列出6个昵称
			int length = Math.min(action.getUserList().size(), 6);
			String peoples = "";
			for (int i = 0; i < length; i++) {
				peoples += action.getUserList().get(i).nickname + ",";
			}
			actionAttendPeopleTv.setText(peoples.subSequence(0, peoples.length() - 1));
			actionAttendTipTv.setText(getResources().getString(R.string.detail_attend_people) + "("
					+ action.getUserList().size() + ")");
		} else {
			actionAttendPeopleTv.setText("");
			actionAttendTipTv.setText(getResources().getString(R.string.detail_attend_people) + "(0)");
		}
		if (!StringUtil.isEmpty(action.getPoster())) {
			ImgLoaderMgr.getFromNet(action.getPoster(), postImg, optionsPoster);
		}
		if (action.getTeamId() == 0) {
			usernameTv.setText(action.getNickname());
			if (!StringUtil.isEmpty(action.getHeadImg())) {
				ImgLoaderMgr.getFromNet(action.getHeadImg(), headImg, optionsHead);
			}
		} else {
			usernameTv.setText(action.getTeamName());
			if (!StringUtil.isEmpty(action.getTeamLogo())) {
				ImgLoaderMgr.getFromNet(action.getTeamLogo(), headImg, optionsHead);
			}
		}
		actionNameTv.setText(action.getActionName());

		String userId = getUserInfo() != null ? getUserInfo().getUserId() : null;
		isAdmin = userId != null && userId.equals(action.getUserId());
		isAttend = !isAdmin && action.getAttentState() == 1;
		isSign = action.getSignInStatus() == 1 || action.getSignInStatus() == 2;
		editActionTv.setVisibility(isAdmin && action.getState() == -1 ? View.VISIBLE : View.GONE);
		if (userId != null && action.getState() == -1) { // 活动未开始
			if (isAdmin) {
				startActionBtn.setText("开始活动");
				if (action.getActionSignIn() == ACTION_CREATEED_SIGN) { // 是否存在签到活动
					signBtn.setText(String.format(getResources().getString(R.string.sign_count),
							action.getSignInCount(), action.getUserCount()));
				} else {
					signBtn.setText(R.string.sign_create);
				}
			} else {
				startActionBtn.setText(isAttend ? "已加入" : "加入活动");
				signBtn.setText(isSign ? "已签到" : "签到");
				if (action.getActionSignIn() == ACTION_NOT_SIGN) {
					signBtn.setText(R.string.sign_not_create);
				}
			}
		} else if (action.getState() == ACTION_START_STATE) { // 活动进行中
			startActionBtn.setText("活动进行中");
			signBtn.setText("签到已结束");
		} else if (action.getState() == ACTION_END_STATE) { // 活动已结束
			startActionBtn.setText("活动已结束");
			signBtn.setText("签到已结束");
		} else if (action.getState() == ACTION_CANCEL_STATUS) { // 活动取消
			startActionBtn.setText("活动已取消");
			signBtn.setText("签到已结束");
		} else {
			signBtn.setText("签到");
			startActionBtn.setText("加入活动");
		}
		// 已签到（或签到已处理）后不再显示活动进行中的提示
		if (action.getSignInStatus() == 1 || action.getSignInStatus() == 2 || action.getSignInStatus() == 3) {
			isActionStarting = false;
		}

		// 报名成员头像：一行放得下的个数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, headHeight),
				DensityUtil.dip2px(this, headHeight));
		params.leftMargin = HEAD_LEFT_MARGIN;
		headView.removeAllViews();
		int count = (DimenUtil.getScreenWidth() - DensityUtil.dip2px(this, 51))
				/ (DensityUtil.dip2px(this, headHeight) + HEAD_LEFT_MARGIN);
		for (int i = 0; action.getUserList() != null && i < action.getUserList().size() && i < count; i++) {
			ImageView cirImg = new ImageView(this);
			cirImg.setImageResource(R.drawable.team_net);
			headView.addView(cirImg, params);
			if (!StringUtil.isEmpty(action.getUserList().get(i).image)) {
				BitmapUtil.createImageFromUrl(action.getUserList().get(i).image, cirImg, R.drawable.team_net, 10);
			}
		}
		// 菜单按身份重新生成
		showMenuPopWindow = null;
		if (!isAdmin && !isAttend) {
			removeRightBtn();
		}
		likeTv.setText(action.getLikeCount() + "");
		commandTv.setText(action.getCommentCount() + "");
		shareTv.setText("0");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.command:// 评论按钮
			if (checkLogin()) {
				tempComment = null;
				commandInput.setHint(R.string.action_command_tip);
				showCommandView();
			}
			break;
		case R.id.detail_poster:
			if (action != null && !StringUtil.isEmpty(action.getPoster())) {
				isShowBigImg = true;
				BigImagUtil.ShowBigImgForNet(postImg, action.getPoster(), this);
			}
			break;
		case R.id.detail_address:// 活动地点
			if (action != null) {
				Intent intent = new Intent(this, ShowActionAddressActivity.class);
				intent.putExtra("lat", action.getLat());
				intent.putExtra("lng", action.getLng());
				intent.putExtra("address", action.getActionLocation());
				startActivity(intent);
			}
			break;
		case R.id.remindView:// 提醒面板
			if (action != null && checkLogin()) {
				Intent intentR = new Intent(this, ActionRemindActivity.class);
				intentR.putExtra("actionId", action.getActionId());
				intentR.putExtra("isAdmin", isAdmin);
				intentR.putExtra("isEnd", action.getState() == ACTION_END_STATE
						|| action.getState() == ACTION_CANCEL_STATUS);
				startActivity(intentR);
			}
			break;
		case R.id.detail_headImg: // 头像
			if (action != null) {
				if (action.getTeamId() == 0) {
					JumpUtil.jumpToHomePage(this, action.getUserId());
				} else if (isFromTeamdetail) {
					// 从团队页进入，返回团队页
					finish();
				} else {
					JumpUtil.jumpToTeamDetails(this, action.getTeamId() + "");
				}
			}
			break;
		case R.id.edit_action: // 编辑活动
			if (isAdmin && action != null) {
				editAction();
			}
			break;
		case R.id.detail_sign: // 签到
			if (action != null && checkLogin()) {
				onSignClick();
			}
			break;
		case R.id.detail_start_action:
			if (action != null && checkLogin()) {
				if (action.getState() == ACTION_START_STATE) {// 活动进行中
					jumpToActionStartingActivity();
				} else if (action.getState() == -1) {
					if (isAdmin) {
						startAction();
					} else if (!isAttend) {
						attendAction();
					}
				}
			}
			break;
		case R.id.action_attendPeople:// 报名成员列表
			if (action != null) {
				Intent intentU = new Intent(this, ActionUserListActivity.class);
				intentU.putExtra("actionId", action.getActionId());
				intentU.putExtra("userCount", action.getUserCount());
				intentU.putExtra("isAdmin", isAdmin);
				startActivity(intentU);
			}
			break;
		case R.id.commandBtn:
			// 提交完成前按钮不可点，防止重复提交
			if (action != null && checkLogin() && !StringUtil.isEmpty(commandInput)) {
				commandBtn.setClickable(false);
				submitCommand();
			}
			break;
		default:
			// 点页面其他地方收起评论输入
			if (v == headerView) {
				hideCommandView();
			}
			break;
		}
	}

	/**
	 * 签到按钮：进行中或已结束时只看成员；未开始时发起人发起签到或看签到情况，成员去签到
	 */
	private void onSignClick() {
		if (action.getState() == ACTION_START_STATE || action.getState() == ACTION_END_STATE) {
			jumpToAttendUserActivity();
		} else if (action.getState() == ACTION_CANCEL_STATUS) {
			MCToast.show(R.string.action_canceled, this);
		} else if (isAdmin) {
			if (action.getActionSignIn() == ACTION_CREATEED_SIGN) {
				jumpToAttendUserActivity();
			} else {
				createSignAction();
			}
		} else if (isAttend) {
			if (!isSign && action.getActionSignIn() == ACTION_CREATEED_SIGN) {
				Intent intentS = new Intent(this, SignActionActivity.class);
				intentS.putExtra("actionName", action.getActionName());
				intentS.putExtra("actionId", action.getActionId());
				startActivity(intentS);
			} else if (action.getActionSignIn() == ACTION_CREATEED_SIGN) {
				jumpToAttendUserActivity();
			} else {
				MCToast.show(R.string.sign_not_start, this);
			}
		} else {
			MCToast.show(R.string.detail_atend_first, this);
		}
	}

	private void editAction() {
		Intent intentA = new Intent(this, PublishActionActivity.class);
		intentA.putExtra("action", action);
		startActivity(intentA);
	}

	private void hideCommandView() {
		commandBtnView.setVisibility(View.VISIBLE);
		commandInputView.setVisibility(View.GONE);
		StringUtil.hideSoftInput(commandInput, this);
	}

	private void showCommandView() {
		commandInputView.setVisibility(View.VISIBLE);
		commandInput.requestFocus();
		StringUtil.showSoftInput(commandInput, this);
		commandBtnView.setVisibility(View.GONE);
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		if (action != null && checkLogin()) {
			showMenu();
		}
	}

	/**
	 * 活动未结束时：发起人可编辑、取消活动，已报名成员可退出活动；活动结束后两者可写活动报告
	 */
	private void showMenu() {
		if (action.getState() != ACTION_CANCEL_STATUS && (isAdmin || isAttend)) {
			if (showMenuPopWindow == null) {
				ArrayList<CityInfo> stateList = new ArrayList<CityInfo>();
				CityInfo city;
				if (action.getState() == ACTION_END_STATE) {
					city = new CityInfo();
					city.setCityId(3);
					city.setCityName(getString(R.string.create_action_report));
					stateList.add(city);
				} else if (isAdmin) {
					city = new CityInfo();
					city.setCityId(1);
					city.setCityName("编辑");
					stateList.add(city);
					city = new CityInfo();
					city.setCityId(2);
					city.setCityName("取消活动");
					stateList.add(city);
				} else {
					city = new CityInfo();
					city.setCityId(0);
					city.setCityName("退出活动");
					stateList.add(city);
				}
				showMenuPopWindow = new ShowDetailMenuPopWindow(stateList, this, this);
			}
			showMenuPopWindow.showWindow(getTitleLayout(), this);
		}
	}

	@Override
	public void onMenuPopDismiss() {
	}

	@Override
	public void onMenuPopItemClick(int position) {
		if (action.getState() == ACTION_END_STATE) {
			Intent intent = new Intent(this, MakeActionReportItemActivity.class);
			intent.putExtra("actionId", actionId);
			startActivity(intent);
		} else if (isAdmin) {
			if (position == 0) {
				editAction();
			} else if (position == 1) {
				sureDialog(R.string.cancel_action_sure, true);
			}
		} else if (isAttend && position == 0) {
			sureDialog(R.string.sign_quit_sure, false);
		}
	}

	/**
	 * 确认取消活动（cancel 为 true）或退出活动
	 */
	private void sureDialog(int message, final boolean cancel) {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (cancel) {
					cancelAction();
				} else {
					quitAction();
				}
			}
		});
		builder.setMessage(message);
		builder.create().show();
	}

	/**
	 * 退出活动
	 */
	private void quitAction() {
		MCProgress.show(getResources().getString(R.string.sign_quit_loading), this);
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", getUserInfo().getUserId());
				map.put("activity_id", actionId);
				map.put("status", QUIT_STATE);
				try {
					actionMediator.quitAction(map, actionId);
				} catch (MCException e) {
					publishProgress(e.getMessage());
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result) {
					MCToast.show(R.string.sign_quit_success, TeamActionDetailActivity.this);
					finish();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
			}
		}.execute();
	}

	/**
	 * 取消活动：状态改为3
	 */
	protected void cancelAction() {
		changeState(ACTION_CANCEL_STATUS, R.string.action_canceling);
	}

	/**
	 * 开始活动，成功后进入活动进行页
	 */
	private void startAction() {
		changeState(ACTION_START_STATE, R.string.action_start);
	}

	private void changeState(final int state, int tip) {
		MCProgress.show(tip, this);
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("status", state);
					actionMediator.startAction(map, actionId);
					return true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result) {
					if (state == ACTION_CANCEL_STATUS) {
						MCToast.show(R.string.action_cancel_success, TeamActionDetailActivity.this);
						finish();
					} else {
						isActionStarting = false;
						action.setState(ACTION_START_STATE);
						signBtn.setText("签到已结束");
						startActionBtn.setText("活动进行中");
						jumpToActionStartingActivity();
					}
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
			}
		}.execute();
	}

	/**
	 * 参加活动，成功后重新获取详情
	 */
	private void attendAction() {
		MCProgress.show(R.string.common_connecting, this);
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					actionMediator.attendAction(action.getActionId(), getUserInfo().getUserId());
					return true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result) {
					MCToast.show(R.string.attend_action_success, TeamActionDetailActivity.this);
					addRightBtn(-1, R.string.common_more);
					initData();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
			}
		}.execute();
	}

	/**
	 * 发起人发起签到
	 */
	private void createSignAction() {
		MCProgress.show(R.string.sign_create_loading, this);
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("sign_in", ACTION_CREATEED_SIGN);
					map.put("user_id", getUserInfo().getUserId());
					actionMediator.createSignAction(map, actionId);
					return true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result) {
					MCToast.show(R.string.sign_create_success, TeamActionDetailActivity.this);
					action.setActionSignIn(ACTION_CREATEED_SIGN);
					signBtn.setText(String.format(getResources().getString(R.string.sign_count),
							action.getSignInCount(), action.getUserCount()));
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
			}
		}.execute();
	}

	private void jumpToAttendUserActivity() {
		Intent intent = new Intent(this, AttendUserActivity.class);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("actionId", actionId);
		intent.putExtra("userCount", action.getUserCount());
		intent.putExtra("isSign", isSign);
		intent.putExtra("isAttend", isAttend);
		intent.putExtra("actionState", action.getState());
		startActivity(intent);
	}

	private void jumpToActionStartingActivity() {
		Intent intent = new Intent(this, ActionStartingActivity.class);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("actionId", actionId);
		intent.putExtra("lat", action.getLat());
		intent.putExtra("lng", action.getLng());
		intent.putExtra("userId", action.getUserId());
		intent.putExtra("isAttend", isAttend);
		intent.putExtra("isComeFromDetail", true);
		startActivity(intent);
	}

	private void getCommentList() {
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object obj = null;
				try {
					obj = actionMediator.getCommentList(actionId, ACTION_STATE, currentPage);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return obj;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				commandLv.stopRefresh();
				commandLv.stopLoadMore();
				if (result != null) {
					if (isLoadMore) {
						isLoadMore = false;
						if (((ArrayList<Comment>) result).isEmpty() && currentPage > 0) {
							currentPage--;
						}
						commentList.addAll((ArrayList<Comment>) result);
					} else {
						commentList.clear();
						commentList.addAll((ArrayList<Comment>) result);
					}
					commandAdapter.notifyDataSetChanged();
					// 带"command"打开时，首次加载后弹出评论输入
					if (isCommand) {
						isCommand = false;
						showCommandView();
					}
					// 从有新消息的活动进入时，定位到评论
					if (isMessage) {
						isMessage = false;
						commandLv.setSelection(commandLv.getHeaderViewsCount());
					}
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				commandLv.stopRefresh();
				commandLv.stopLoadMore();
				MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
			}
		}.execute();
	}

	private void submitCommand() {
		MCProgress.show(R.string.common_connecting, this);
		final String content = commandInput.getText().toString();
		final String repliedUserId = tempComment != null ? tempComment.getUserId() : null;
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					actionMediator.sendComment(getUserInfo().getUserId(), action.getActionId(), ACTION_STATE, content,
							repliedUserId);
					return true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				commandBtn.setClickable(true);
				if (result) {
					MCToast.show(R.string.action_command_success, TeamActionDetailActivity.this);
					hideCommandView();
					commandInput.setText("");
					tempComment = null;
					action.setCommentCount(action.getCommentCount() + 1);
					commandTv.setText(action.getCommentCount() + "");
					// 重新获取第一页评论，新评论显示在最前
					currentPage = 0;
					isLoadMore = false;
					getCommentList();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
			}
		}.execute();
	}

	@Override
	public void onRefresh(View v) {
		currentPage = 0;
		isLoadMore = false;
		getCommentList();
	}

	@Override
	public void more(View v) {
		currentPage++;
		isLoadMore = true;
		getCommentList();
	}

	@Override
	public void toUp(View v) {
	}

	@Override
	public void toDown(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表头部（下拉头和详情）之后才是评论
		int index = position - commandLv.getHeaderViewsCount();
		if (index < 0 || index >= commentList.size()) {
			return;
		}
		if (checkLogin()) {
			tempComment = commentList.get(index);
			if (!tempComment.getUserId().equals(getUserInfo().getUserId())) {
				commandInput.setHint("回复" + tempComment.getNickname() + ":");
				showCommandView();
			} else {
				tempComment = null;
				hideCommandView();
			}
		}
	}
}
