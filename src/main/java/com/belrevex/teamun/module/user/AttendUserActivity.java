/*
 * Hosts a pager of an action's participants with header tabs for all, signed and not-responded
 * users, using AttendUserPageAdapter. The pager is fed an ActivityState built from the intent
 * extras. The header and pager stay in step: tapping a tab moves the pager, and swiping calls the
 * same state methods that recolour the labels and show one indicator. The page adapters call back
 * into signAction, removeMemeber, callsPhone, refreshTotalNum and refreshUserCount. Each network
 * action runs in an AsyncTask through ActionMediator, shows a progress dialog, turns an
 * MCException into a toast, and only on success tells the adapter to update the row at the given
 * position.
 */
package com.belrevex.teamun.module.user;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;

import java.util.HashMap;

public class AttendUserActivity extends BaseActivity {

	private View rootView;
	/**
	 * 此活动参与者的人数
	 */
	private int userCount;
	private TextView actionName,  teamName, responseName;
	private View actionView, teamView, responseView, userAllView,
			userSignedView, userNoResponseView;
	private ViewPager pager;
	/**
	 * Created in initView with actionState and the signed-in user as they are at that moment.
	 */
	private AttendUserPageAdapter pageAdapter;
	public boolean isAdmin = false;
	/**
	 * 是否已报名
	 */
	public boolean isAttend = false;
	/**
	 * 是否已签到
	 */
	public boolean isSign = false;
	/**
	 * 判断是从后台推送过来的
	 */
	private boolean isPush = false;
	/**
	 * 活动id
	 */
	private String actionId;
	private ActionMediator actionMediator;
	/**
	 * 当前界面
	 */
	private AttendUserActivity context;
	/**
	 * Shown only when actionState.type is 1; otherwise removed from the layout.
	 */
	private LinearLayout actionStateBarLayout = null;

	/**
	 * Snapshot of the intent flags, built in initBody before initView hands it to the page
	 * adapter.
	 */
	ActivityState actionState = null;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_attenduse,
				null);
		addLeftBtn(-1, R.string.common_back);
		userCount = getIntent().getIntExtra("userCount", 0);
		setTitle(String.format(getResources().getString(R.string.user_count),
				userCount));
		Intent intent = this.getIntent();
		actionId = intent.getStringExtra("actionId");
		isAdmin = intent.getBooleanExtra("isAdmin", false);
		isSign = intent.getBooleanExtra("isSign", false);

		MCLog.v(this.getClass().getName(), "签到状态： " + isSign);
		isAttend = intent.getBooleanExtra("isAttend", false);
		isPush = getIntent().getBooleanExtra("isPush", false);

		actionState = new ActivityState();
		// Falls back to 2 when the extra is missing.
		actionState.actionState = intent.getIntExtra("actionState", 2);
		actionState.isAdmin = isAdmin;
		actionState.isAttend = isAttend;
		actionState.isSign = isSign;
		actionState.actionId = actionId;

		// The type is 1 only when the user has both signed and attended. For example, isSign true
		// with isAttend false gives 0, and initView then hides the state bar.
		if (actionState.isSign && actionState.isAttend) {
			actionState.type = 1;
		} else {
			actionState.type = 0;
		}

		actionMediator = (ActionMediator) MediatorManager
				.getInstance(AttendUserActivity.this).get("ActionMediator");
		
		// The AsyncTask callbacks use this reference to show their toasts.
		context = this;
		
		//推送过来的，且当前无用户信息
		if(isPush&&getUserInfo()==null){
			// Restoring the user must happen before initView, because the page adapter receives
			// getUserInfo() there and signAction reads it for type 0.
			User userInfo=getUserFromFile();
			if(userInfo!=null){
				setUserInfo(userInfo);
			}
		}

		initView();
		initData();

		return rootView;
	}

	public String getActionId() {
		return actionId;
	}

	/**
	 * 修改总人数
	 * 
	 * @param total
	 */
	public void refreshTotalNum(int total) {
		// Only the title changes; the userCount field keeps its value from the intent.
		setTitle(String.format(getResources().getString(R.string.user_count),
				total));
	}

	public void callsPhone(String telephone) {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ telephone));

			startActivity(intent);
		} catch (Exception e) {
			try {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
			} catch (Exception ex) {
				Toast.makeText(this, "无法拨打电话：" + telephone, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Signs userId into this action by sending status 1. With type 0 the signed-in user's id is
	 * sent as well, so getUserInfo() must not be null for that case. On success the adapter
	 * refreshes the row at position; on failure the message is toasted and the adapter is left
	 * untouched.
	 */
	public void signAction(final int type, final String userId,
			final AttendUserAdapter attendUserAdapter, final int position) {
		MCProgress.show(R.string.sign_loading, this);

		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", userId);
				map.put("activity_id", actionId);
				map.put("status", 1);
				/* 如果是代签，把代签人（当前用户）的userId也提交上去 */
				if (type == 0) {
					map.put("instead_user_id", getUserInfo().getUserId());
				}
				try {
					actionMediator.signAction(map);
				} catch (MCException e) {
					publishProgress(e.getMessage());
					return false;
				}

				// Reaching here means signAction threw no MCException.
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result) {
					attendUserAdapter.refreshData(position);
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
			}
		}.execute();
	}

	/**
	 * Removes userId from this action through quitAction. On success the adapter drops the row at
	 * position, so that position must still point at the same user when the task ends.
	 */
	public void removeMemeber(final String userId,
			final AttendUserAdapter attendUserAdapter, final int position) {
		MCProgress.show(R.string.action_remove_memeber_tip, this);

		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", userId);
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
					attendUserAdapter.removeRefreshData(position);
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
			}
		}.execute();
	}

	private void initData() {
	}

	/**
	 * 刷新参与者的不同数量
	 * 
	 * @param allCount
	 *            所有参与者的数量
	 * @param signedCount
	 *            签到人数
	 * @param laterCount
	 *            未使用
	 * @param noResponseCount
	 *            未响应人数
	 */
	public void refreshUserCount(int allCount, int signedCount, int laterCount,
			int noResponseCount) {
		// actionName, teamName and responseName carry the all, signed and no-response tab labels,
		// each filled from its format string.
		actionName.setText(String.format(
				getResources().getString(R.string.user_all_count), allCount));
		teamName.setText(String.format(
				getResources().getString(R.string.user_signed_count),
				signedCount));
		responseName.setText(String.format(
				getResources().getString(R.string.user_no_response_count),
				noResponseCount));
	}

	private void initView() {
		pager = (ViewPager) rootView.findViewById(R.id.result_pager);
		// Builds the pager and header. The page adapter is created here, so actionState and the
		// user info must be ready before this runs.
		pageAdapter = new AttendUserPageAdapter(getSupportFragmentManager(), actionState, getUserInfo());
		pager.setAdapter(pageAdapter);
		// Keeps up to three pages on each side alive, so switching tabs does not rebuild their
		// fragments.
		pager.setOffscreenPageLimit(3);
		// Converts 4dp to pixels for the current screen; at density 2.0 that is 8 pixels between
		// pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		actionStateBarLayout = (LinearLayout) rootView
				.findViewById(R.id.action_state_bar);

		if (actionState.type == 0) {
			actionStateBarLayout.setVisibility(View.GONE);
		} else {
			actionStateBarLayout.setVisibility(View.VISIBLE);
		}

		actionView = rootView.findViewById(R.id.actionView);
		teamView = rootView.findViewById(R.id.teamView);
		responseView = rootView.findViewById(R.id.responseView);

		actionName = (TextView) rootView.findViewById(R.id.actionName);
		teamName = (TextView) rootView.findViewById(R.id.teamName);
		responseName = (TextView) rootView.findViewById(R.id.responseName);


		userAllView = rootView.findViewById(R.id.userAllView);
		userSignedView = rootView.findViewById(R.id.userSignedView);
		userNoResponseView = rootView.findViewById(R.id.userNoResponseView);

		// The activity itself handles these clicks in onClick.
		actionView.setOnClickListener(this);
		teamView.setOnClickListener(this);
		responseView.setOnClickListener(this);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe updates the header the same way a tab tap does. Position 0 is all users,
				// 1 is signed, and any other position is treated as no response.
				if (position == 0) {// 全部
					changeUserAllState();
				} else if (position == 1) {// 已到
					changeUserSignedState();
				} else {// 未响应
					changeResponseState();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the three tab views are handled below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionView:
			pager.setCurrentItem(0, true);
			// The state is also set directly, so the header updates even when the pager is already
			// on that page and no page-change event fires.
			changeUserAllState();
			break;
		case R.id.teamView:
			pager.setCurrentItem(1, true);
			changeUserSignedState();
			break;
		case R.id.responseView:
			pager.setCurrentItem(3, true);
			changeResponseState();
			break;
		default:
			break;
		}
	}

	/**
	 * 全部参与者
	 */
	private void changeUserAllState() {
		actionName.setTextColor(getResources().getColor(R.color.red_f52d2d));
		teamName.setTextColor(getResources().getColor(R.color.C999999));
		responseName.setTextColor(getResources().getColor(R.color.C999999));

		// INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not shift
		// when the selection changes.
		userAllView.setVisibility(View.VISIBLE);
		userSignedView.setVisibility(View.INVISIBLE);
		userNoResponseView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 已签到参与者
	 */
	private void changeUserSignedState() {
		actionName.setTextColor(getResources().getColor(R.color.C999999));
		teamName.setTextColor(getResources().getColor(R.color.red_f52d2d));
		responseName.setTextColor(getResources().getColor(R.color.C999999));

		userAllView.setVisibility(View.INVISIBLE);
		userSignedView.setVisibility(View.VISIBLE);
		userNoResponseView.setVisibility(View.INVISIBLE);
	}

	private void changeLaterState() {
		// Greys all three labels and hides every indicator, so no tab looks selected.
		actionName.setTextColor(getResources().getColor(R.color.C999999));
		teamName.setTextColor(getResources().getColor(R.color.C999999));
		responseName.setTextColor(getResources().getColor(R.color.C999999));

		userAllView.setVisibility(View.INVISIBLE);
		userSignedView.setVisibility(View.INVISIBLE);
		userNoResponseView.setVisibility(View.INVISIBLE);
	}

	private void changeResponseState() {
		actionName.setTextColor(getResources().getColor(R.color.C999999));
		teamName.setTextColor(getResources().getColor(R.color.C999999));
		responseName.setTextColor(getResources().getColor(R.color.red_f52d2d));

		userAllView.setVisibility(View.INVISIBLE);
		userSignedView.setVisibility(View.INVISIBLE);
		userNoResponseView.setVisibility(View.VISIBLE);
	}

	/**
	 * Plain holder for the flags read from the intent, passed to the page adapter. type is not an
	 * intent extra; initBody derives it from isSign and isAttend.
	 */
	public class ActivityState {
		public int actionState;
		public boolean isAdmin;
		public boolean isAttend;
		public boolean isSign;
		public int type;
		public String actionId;

	}
}
