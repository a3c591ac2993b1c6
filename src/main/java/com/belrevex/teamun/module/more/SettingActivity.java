/*
 * Settings screen that shows the installed version name, opens the feedback screen and signs the
 * user out after confirmation. Tapping the quit button only opens a confirmation dialog. The
 * dialog's confirm button runs quitLogin, which ends the session and then opens the login screen.
 */
package com.belrevex.teamun.module.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.belrevex.teamun.DSHXSDKHelper;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity {

	private SettingActivity context;
	private TextView currentVersionTv;
	private View rootView;
	private Button btnLogin;
	private View feedBackView;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// 设置头布局
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_setting,
				null);

		addLeftBtn(-1, R.string.common_back);
		setTitle(R.string.setting);

		context = this;

		initView();

		return rootView;
	}

	private void initView() {
		currentVersionTv = (TextView) rootView.findViewById(R.id.currentVersion);
		// getVersion returns an empty string if the package lookup fails, and the label is then
		// blank.
		currentVersionTv.setText(getVersion());
		btnLogin = (Button) rootView.findViewById(R.id.quitLogin);
		btnLogin.setOnClickListener(this);
		feedBackView = rootView.findViewById(R.id.feedbackView);
		feedBackView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both clickable views use this one handler, which dispatches on the view id after
		// BaseActivity's own handling.
		switch (v.getId()) {
		case R.id.quitLogin:
			//退出登录
			sureQuitLogin();
			break;
		case R.id.feedbackView:
			Intent intent = new Intent();
			intent.setClass(context, CustomActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录的操作
	 * 
	 */
	private void quitLogin() {
		// Runs first because it reads the username from the current user, which setUserInfo(null)
		// clears two lines later.
		MiPushClient.unsetAlias(context, context.getUserInfo().getUsername(),
				null);
		isActionStarting = false;
		context.setUserInfo(null);
		MainApplication.Instance().user = null;

		// The saved account entries are overwritten with empty strings, so a later read of these
		// keys finds blank values.
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("userId", "");
		hm.put("userName", "");
		hm.put("headImage", "");
		SharePerferecesUtil.saveSPValues(context, "account", hm);

		// Signs out of the chat helper and marks every conversation read. The app's stored message
		// counts are then cleared before the login screen opens.
		DSHXSDKHelper.getInstance().logout(null);
		EMChatManager.getInstance().markAllConversationsAsRead();

		MainApplication.Instance().clearMessageNums();
		
		jumpToLoginActivity();
	}

	/**
	 * 跳转到登陆界面
	 */
	private void jumpToLoginActivity() {

		Intent intent = new Intent(context, LoginActivity.class);
		// The login screen is started with isGuide set to true, and this activity is not finished
		// here.
		intent.putExtra("isGuide", true);
		context.startActivity(intent);
	}

	/**
	 * 显示确认退出对话框
	 * 
	 */
	private void sureQuitLogin() {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		// The cancel button has an empty handler, so only the confirm button signs out.
		builder.setLeftButton(R.string.common_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setRightButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitLogin();
					}
				});
		builder.setMessage(R.string.sure_quit_login);

		builder.create().show();
	}

	/**
	 * 获取版本号
	 */
	public String getVersion() {
		String info = "";
		try {
			// Reads versionName for this app's own package. Any exception is printed, and the
			// initial empty string is returned.
			PackageManager manager = this.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(),
					0);
			info = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
