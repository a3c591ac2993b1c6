/*
 * Builds the "more" tab: the signed-in user's nickname and round avatar, two unread badges, and
 * entry points to login, profile, own page, activities, messages and settings. On creation it
 * binds the views, takes the host HomeActivity and the UserMediator, and if the host has no user
 * but the "account" preferences hold a userId and token, fetches that user in the background. A
 * successful fetch stores the user on the host and the application, registers the push alias,
 * saves the token and redraws the header. onStart and refresh() redraw the header from the host's
 * user. Logging out clears the user everywhere and opens login.
 */
package com.belrevex.teamun.module.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.DiscoverActionActivity;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.user.EditUserInfoActivity;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

/**
 * 更多
 * 
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private TextView nameTv, msgNumTv;
	private TextView actionMsgTv;

	private ImageView headImgIv;
	private ImageView actionMsgIv;
	private ImageView msgIv;
	private Button btnLogin;
	private DisplayImageOptions optionsHead;
	private UserMediator userMediator;
	/**
	 * Host activity cast from getActivity(); it owns the user and the message counts, so this
	 * fragment only works inside HomeActivity, and the cast throws otherwise.
	 */
	private HomeActivity context;
	private View msgView, myActionView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_more, null);
		context = (HomeActivity) getActivity();
		userMediator = (UserMediator) MediatorManager.getInstance(getActivity())
				.get("UserMediator");
		ImgLoaderMgr.initImageLoader(context);
		// The same drawable fills all three placeholder slots, so a missing or failed avatar looks
		// like the loading state.
		optionsHead = ImgLoaderMgr.createRoundDisImgOptions(
				R.drawable.team_item_icon, R.drawable.team_item_icon,
				R.drawable.team_item_icon, 5);
		initView();
		// May start an asynchronous fetch; the header drawn in onStart can still show the
		// logged-out state until that fetch finishes and calls initData.
		initAccount();
		refreshMsgs(context.getMoreMsg());
		return rootView;
	}

	/**
	 * Restores a saved session only when the host has no user and both the stored userId and token
	 * are non-empty. The token goes onto the application before the fetch starts.
	 */
	private void initAccount() {
		if (context.getUserInfo() == null) {
			String userId = SharePerferecesUtil.getSPValues(context, "account",
					"userId");
			String token = SharePerferecesUtil.getSPValues(context, "account",
					"token");
			if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)) {
				MainApplication.Instance().token = token;
				refreshUserInfo(userId);
			}
		}
	}

	/**
	 * Logged in: shows the nickname, switches the button to the quit text and loads the avatar if
	 * its URL is non-null. Logged out: the name and the button both show the login text.
	 */
	private void initData() {
		if (context != null) {
			if (context.getUserInfo() != null) {
				User user = context.getUserInfo();
				nameTv.setText(user.getNickname());
				btnLogin.setText(R.string.quit_login);
				if (user.getHeadImg() != null) {
					ImgLoaderMgr.initImageLoader(context);
					ImgLoaderMgr.getFromNet(user.getHeadImg(), headImgIv,
							optionsHead);
				}
			} else {
				nameTv.setText(R.string.login_login);
				btnLogin.setText(R.string.login_login);
			}
		}
	}

	/**
	 * Fetches the user off the main thread; an MCException's message is published as progress and
	 * the task returns null.
	 */
	private void refreshUserInfo(final String userId) {
		new AsyncTask<String, String, Object>() {

			@Override
			protected Object doInBackground(String... params) {
				try {
					return userMediator.getUserInfo(userId);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					User user = (User) result;
					// Success order: host, application, push alias by username, token written back
					// under "account", then checkImgUrlSave and a header redraw. The stored userId
					// is not rewritten.
					context.setUserInfo(user);
					MainApplication.Instance().user = user;
					// 注册推送---小米
					MiPushClient.setAlias(context, user.getUsername(), null);
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("token", user.getToken());
					SharePerferecesUtil.saveSPValues(context, "account", hm);
					context.checkImgUrlSave();
					initData();
				} else {
					// Only the in-memory token is cleared; the preferences keep it, so the next
					// initAccount tries again.
					MainApplication.Instance().token = null;
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}

		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, both keyed by the class name, so the analytics page
		// duration covers the time between them.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so a user set on the host while this fragment was hidden appears
		// when it returns.
		initData();
	}

	/**
	 * Registers this fragment as the click listener for the message row, name, avatar, settings
	 * row, login button and activity row; the badge views themselves are not clickable.
	 */
	private void initView() {
		actionMsgIv = (ImageView) rootView.findViewById(R.id.actionMsg);
		actionMsgTv = (TextView) rootView.findViewById(R.id.actionMsgNum);
		msgView = rootView.findViewById(R.id.msgView);
		msgView.setOnClickListener(this);
		msgIv = (ImageView) rootView.findViewById(R.id.moreMsg);
		msgNumTv = (TextView) rootView.findViewById(R.id.moreMsgNum);
		nameTv = (TextView) rootView.findViewById(R.id.more_name);
		nameTv.setOnClickListener(this);
		headImgIv = (ImageView) rootView.findViewById(R.id.headPic);
		headImgIv.setOnClickListener(this);
		rootView.findViewById(R.id.setView).setOnClickListener(this);
		btnLogin = (Button) rootView.findViewById(R.id.quitLogin);
		btnLogin.setOnClickListener(this);
		myActionView = rootView.findViewById(R.id.myActionView);
		myActionView.setOnClickListener(this);
		refreshMsgs(context.getMoreMsg());
	}

	/**
	 * num[0] drives the message badge, num[1] the activity badge's count, and num[2] only lights
	 * the activity badge without a number; at least three entries are required. Counts over 99
	 * read "99+". Example: {120, 0, 3} shows "99+" on messages and a blank visible activity badge.
	 * Returns early if called before the views are bound.
	 */
	public void refreshMsgs(int[] num) {
		if (msgIv == null || msgNumTv == null) {
			return;
		}
		if (num[0] > 0) {
			msgIv.setVisibility(View.VISIBLE);
			if (num[0] > 99) {
				msgNumTv.setText("99+");
			} else {
				msgNumTv.setText(num[0] + "");
			}
		} else {
			msgIv.setVisibility(View.INVISIBLE);
			msgNumTv.setText("");
		}
		if (num[1] > 0) {
			actionMsgIv.setVisibility(View.VISIBLE);
			if (num[1] > 99) {
				actionMsgTv.setText("99+");
			} else {
				actionMsgTv.setText(num[1] + "");
			}
		} else if (num[2] > 0) {
			actionMsgIv.setVisibility(View.VISIBLE);
			actionMsgTv.setText("");
		} else {
			actionMsgIv.setVisibility(View.INVISIBLE);
			actionMsgTv.setText("");
		}
	}

	/**
	 * Always passes isGuide=true to the login screen.
	 */
	private void jumpToLoginActivity() {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("isGuide", true);
		context.startActivity(intent);
	}

	/**
	 * Avatar, name and the login button fall back to login when signed out; the activity and
	 * message rows are gated by the host's checkLogin; settings opens regardless and may receive a
	 * null user.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headPic:
			if (context.getUserInfo() != null) {
				JumpUtil.jumpToHomePage(getActivity(), context.getUserInfo()
						.getUserId());
			} else {
				jumpToLoginActivity();
			}
			break;
		case R.id.quitLogin:
			if (context.getUserInfo() != null) {
				quitLogin();
			} else {
				jumpToLoginActivity();
			}
			break;
		case R.id.more_name:
			if (context.getUserInfo() != null) {
				Intent intent = new Intent(context, EditUserInfoActivity.class);
				context.startActivity(intent);
			} else {
				jumpToLoginActivity();
			}
			break;
		case R.id.myActionView:
			if (context.checkLogin()) {
				context.jumpToActivity(DiscoverActionActivity.class);
			}
			break;
		case R.id.msgView:
			if (context.checkLogin()) {
				context.jumpToActivity(MyMsgsActivity.class);
				// Hides the badge with GONE and clears its text locally; the host's counts are not
				// changed here.
				clearMsgShow();
			}
			break;
		case R.id.setView:
			Intent intentS = new Intent(context, SettingActivity.class);
			intentS.putExtra("user", context.getUserInfo());
			context.startActivity(intentS);

			break;
		}
	}

	private void clearMsgShow() {
		msgIv.setVisibility(View.GONE);
		msgNumTv.setText("");
	}

	/**
	 * The alias is unset with the username before the user is nulled, so this order is required.
	 * The static action flag is reset, and the stored userId and token are overwritten with
	 * blanks.
	 */
	private void quitLogin() {
		MiPushClient.unsetAlias(context, context.getUserInfo().getUsername(),
				null);
		HomeActivity.isActionStarting = false;
		context.setUserInfo(null);
		MainApplication.Instance().user = null;
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("userId", "");
		hm.put("token", "");
		SharePerferecesUtil.saveSPValues(context, "account", hm);
		jumpToLoginActivity();
	}


	/**
	 * Public hook for redrawing the header from the host's current user.
	 */
	public void refresh() {
		initData();
	}
}
