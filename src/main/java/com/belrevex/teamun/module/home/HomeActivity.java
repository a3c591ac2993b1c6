/*
 * Hosts the five-tab home screen: a ViewPager of page fragments and a bottom bar of TextView tabs
 * whose clicks and selection follow the pager, plus badges for team and message counts. Every
 * onResume refreshes the badges: the message badge from an application-wide count, and the team
 * badge and the More page's three counts from a background request for the saved userId. A Baidu
 * location client runs from initBody to onDestroy and passes each fix to the base class. A second
 * back press within 3 seconds exits the app.
 */
package com.belrevex.teamun.module.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.Message;
import com.belrevex.teamun.module.base.AppManager;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.more.MoreFragment;
import com.belrevex.teamun.module.team.TeamFragment;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;

/**
 * 首页：活动、队伍、消息、圈子、更多五个标签页，底部标签显示新消息提示
 */
public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Order matches the pager: tab i shows the title of page i and selects it.
	 */
	private static final int[] TAB_IDS = { R.id.action, R.id.team, R.id.message, R.id.circle, R.id.more };

	public ImageView teamIv;
	public TextView teamTv;
	private ImageView messageIv;
	private TextView messageTv;
	private View tabView;
	private ViewPager viewPager;
	private HomePagerAdapter pagerAdapter;
	private UserMediator userMediator;
	private TeamMediator teamMediator;
	/** 更多页的提示：我的消息数、活动消息数、活动是否有新动态 */
	private int[] moreMsg = new int[3];
	/**
	 * True for 3 seconds after the first back press.
	 */
	private boolean isExit = false;
	private LocationClient locationClient;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
		setTitleLayoutVisible(false);
		userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		teamIv = (ImageView) rootView.findViewById(R.id.teamMsg);
		teamTv = (TextView) rootView.findViewById(R.id.teamMsgNum);
		messageIv = (ImageView) rootView.findViewById(R.id.messageMsg);
		messageTv = (TextView) rootView.findViewById(R.id.messageMsgNum);
		tabView = rootView.findViewById(R.id.bottomView);
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
		// A limit equal to the page count keeps every page alive, so the team and More fragments
		// stay findable by tag.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tab = (TextView) rootView.findViewById(TAB_IDS[i]);
			tab.setText(pagerAdapter.getPageTitle(i));
			// Tab clicks are turned into page changes in onClick.
			tab.setOnClickListener(this);
		}
		// Called by hand to mark the first tab selected; the listener is not told about the
		// starting page.
		onPageSelected(0);
		startLocation();
		return rootView;
	}

	/**
	 * 启动定位，每次定位结果交给BaseActivity保存
	 */
	private void startLocation() {
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix replaces the stored location in BaseActivity.
				setBdLocation(location);
			}
		});
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				// A tab click selects its page and skips BaseActivity's handling; other ids go to
				// super.onClick.
				viewPager.setCurrentItem(i);
				return;
			}
		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMessage();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// the tabs' ids recur in the pages (fragment_team has R.id.team), so look in the tab bar
			tabView.findViewById(TAB_IDS[i]).setSelected(i == position);
		}
		// 队伍页：用户信息可能在页面创建后才恢复，切换过来时重新加载我的队伍
		if (position == pagerAdapter.TEAM_STATE) {
			TeamFragment team = (TeamFragment) getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.vPager + ":" + pagerAdapter.TEAM_STATE);
			// No view means the fragment has not built its page yet, so there is nothing to
			// reload.
			if (team != null && team.getView() != null) {
				team.flash();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void hideTabView() {
		tabView.setVisibility(View.GONE);
	}

	public void showTabView() {
		tabView.setVisibility(View.VISIBLE);
	}

	public int[] getMoreMsg() {
		// The live array, so holders see later updates.
		return moreMsg;
	}

	/**
	 * 获取各标签页的新消息数，并刷新提示
	 */
	public void getMessage() {
		// The message badge uses a local count, so it refreshes even when no user is saved.
		showMessageNum();
		// 用户可能仍在恢复中（更多页稍后才恢复），userId取自保存的账号
		final String userId = SharePerferecesUtil.getSPValues(this, "account", "userId");
		if (StringUtil.isEmpty(userId)) {
			return;
		}
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					return userMediator.getMessage(userId);
				} catch (MCException e) {
					// Null on failure leaves the badges and counts as they were.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// A finishing activity's views are not touched.
				if (result == null || isFinishing()) {
					return;
				}
				Message message = (Message) result;
				if (message.getArmy() != null) {
					teamIv.setVisibility(message.getArmy().getNews() > 0 ? View.VISIBLE : View.GONE);
					// A count of 0 shows as blank.
					teamTv.setText(message.getArmy().getCount() > 0 ? message.getArmy().getCount() + "" : "");
				}
				// Slot 0 is always set; slots 1 and 2 keep their earlier values when the activity
				// part is missing.
				moreMsg[0] = message.getMore();
				if (message.getActivity() != null) {
					moreMsg[1] = message.getActivity().getCount();
					moreMsg[2] = message.getActivity().getNews();
				}
				MoreFragment more = (MoreFragment) getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + R.id.vPager + ":" + pagerAdapter.MORE_STATE);
				if (more != null) {
					// Pushed only if the More fragment exists.
					more.refreshMsgs(moreMsg);
				}
			}
		}.execute();
	}

	/**
	 * 消息标签：未读聊天与好友邀请数之和
	 */
	public void showMessageNum() {
		int num = MainApplication.Instance().getMessageNumMsg();
		messageIv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		// 150 shows "99+"; 0 hides the badge.
		messageTv.setText(num > 0 ? (num > 99 ? "99+" : num + "") : "");
	}

	/**
	 * 上次未提交完成的相册图片链接（teamId~userId~urls），登录后继续提交
	 */
	public void checkImgUrlSave() {
		String urls = SharePerferecesUtil.getSPValues(this, "imgsave", "url");
		if (StringUtil.isEmpty(urls)) {
			return;
		}
		// Expected order: teamId, userId, urls.
		final String[] value = urls.split("~");
		// Any other number of parts is ignored and stays stored.
		if (value.length != 3) {
			return;
		}
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					return teamMediator.AddPhoto(value[0], value[1], value[2]);
				} catch (MCException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					// Cleared only after a non-null result, so a failed upload is retried on the
					// next call.
					SharePerferecesUtil.saveSPValues(HomeActivity.this, "imgsave", "url", "");
				}
			}
		}.execute();
	}

	/**
	 * 连按两次返回键退出
	 */
	@Override
	public void onBackPressed() {
		if (isExit) {
			AppManager.getAppManager().AppExit(this);
		} else {
			isExit = true;
			MCToast.showLong(R.string.common_tip_click_again, this);
			// Runs on this thread's looper and ends the 3-second window.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 3000);
		}
	}
}
