/*
 * Registers a user by phone. The code button requests an SMS code in the background; the register
 * button checks the form locally, then on a worker thread checks the code and registers in one
 * step. On success the returned user is stored as the account in shared preferences, the chat
 * service login is started, the profile editor opens marked as coming from registration, and this
 * screen closes. isPhone, isPwd and sendValidcode are package-level statics that take all they use
 * as arguments.
 */
package com.belrevex.teamun.module.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.user.EditUserInfoActivity;
import com.belrevex.teamun.util.SharePerferecesUtil;

import java.util.HashMap;

/**
 * 注册：手机号取短信验证码，校验验证码后以密码、昵称注册，登录并进入资料编辑
 */
public class RegActivity extends BaseActivity {

	/** 短信验证码的用途：注册 */
	private static final int SMS_TYPE_REG = 1;

	private EditText phoneEt, validcodeEt, pwdEt, nicknameEt;
	private CheckBox readAgreementCb;
	private UserMediator userMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_reg, null);
		userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		setTitle(R.string.reg_title);
		addLeftBtn(-1, R.string.common_back);
		phoneEt = (EditText) rootView.findViewById(R.id.reg_phone);
		validcodeEt = (EditText) rootView.findViewById(R.id.reg_validcode);
		pwdEt = (EditText) rootView.findViewById(R.id.reg_pwd);
		nicknameEt = (EditText) rootView.findViewById(R.id.reg_username);
		readAgreementCb = (CheckBox) rootView.findViewById(R.id.reg_readAgreement);
		rootView.findViewById(R.id.reg_getValidcode).setOnClickListener(this);
		rootView.findViewById(R.id.userAgreement).setOnClickListener(this);
		rootView.findViewById(R.id.regbtn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first for every click, then the ids below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reg_getValidcode:
			if (isPhone(phoneEt.getText().toString())) {
				// A code is requested only for a well-formed number.
				sendValidcode(this, userMediator, phoneEt.getText().toString(), SMS_TYPE_REG);
			} else {
				MCToast.show(R.string.tip_phone_format, this);
			}
			break;
		case R.id.userAgreement:
			jumpToActivity(ProtocalActivity.class);
			break;
		case R.id.regbtn:
			if (checkInput()) {
				register();
			}
			break;
		}
	}

	/** 与登录页相同：13、15、17、18开头的11位数字 */
	static boolean isPhone(String phone) {
		// "13812345678" passes; "12812345678" fails on its prefix and ten-digit numbers fail on
		// length. Nothing is trimmed.
		return phone.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
	}

	/** 与登录页相同：6-20位 */
	static boolean isPwd(String pwd) {
		// Counts characters without trimming: 5 fails, 6 passes.
		return pwd.length() >= 6 && pwd.length() <= 20;
	}

	/**
	 * 向手机发送短信验证码，成功或失败都以提示告知
	 */
	static void sendValidcode(final BaseActivity activity, final UserMediator userMediator, final String phone,
			final int type) {
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					userMediator.sendSMSCodeForRegist(phone, type);
					return true;
				} catch (MCException e) {
					// The server's message is shown through onProgressUpdate on the UI thread;
					// false suppresses the success tip.
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				MCToast.show(values[0], activity);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					MCToast.show(R.string.tip_send_validcode_success, activity);
				}
			}
		}.execute();
	}

	private boolean checkInput() {
		// Checks in order and shows only the first failure's tip: an empty phone gives the
		// phone-format tip alone.
		boolean flag = false;
		if (!isPhone(phoneEt.getText().toString())) {
			MCToast.show(R.string.tip_phone_format, this);
		} else if (validcodeEt.getText().toString().trim().length() == 0) {
			MCToast.show(R.string.tip_validcode_blank, this);
		} else if (!isPwd(pwdEt.getText().toString())) {
			MCToast.show(R.string.tip_pwd_format, this);
		} else if (nicknameEt.getText().toString().trim().length() == 0) {
			MCToast.show(R.string.tip_nickname_blank, this);
		} else if (!readAgreementCb.isChecked()) {
			MCToast.show(R.string.tip_read_agreement, this);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 先校验验证码，再注册；注册返回的用户带 token，保存为当前账号并登录聊天服务器
	 */
	private void register() {
		// Dismissed in onProgressUpdate on failure or in onPostExecute on success.
		MCProgress.show(R.string.common_submitting, this);
		final User user = new User();
		user.setTelephone(phoneEt.getText().toString());
		user.setValidcode(validcodeEt.getText().toString().trim());
		user.setPassword(pwdEt.getText().toString());
		user.setNickname(nicknameEt.getText().toString().trim());
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					// A wrong code throws here, so registerUserInfo never runs and the error text
					// is shown.
					userMediator.validValidcode(user.getTelephone(), SMS_TYPE_REG, user.getValidcode());
					return userMediator.registerUserInfo(user);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				MCProgress.dismiss();
				MCToast.show(values[0], RegActivity.this);
			}

			@Override
			protected void onPostExecute(Object result) {
				// The error path already dismissed the progress and showed the message.
				if (result == null) {
					return;
				}
				MCProgress.dismiss();
				User newUser = (User) result;
				setUserInfo(newUser);
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("userId", newUser.getUserId());
				hm.put("token", newUser.getToken());
				hm.put("userName", newUser.getUsername());
				hm.put("headImage", newUser.getHeadImg());
				// Same "account" store whose userId HomeActivity reads to fetch message counts.
				SharePerferecesUtil.saveSPValues(RegActivity.this, "account", hm);
				// Asynchronous: the screen moves on without waiting, and errors are ignored;
				// conversations are loaded only on success.
				EMChatManager.getInstance().login(newUser.getUserId(), newUser.getToken(), new EMCallBack() {
					@Override
					public void onSuccess() {
						EMChatManager.getInstance().loadAllConversations();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
					}
				});
				MCToast.show(R.string.tip_reg_success, RegActivity.this);
				Intent intent = new Intent(RegActivity.this, EditUserInfoActivity.class);
				intent.putExtra("isFromReg", true);
				startActivity(intent);
				// Closes registration so Back does not return to it.
				finish();
			}
		}.execute();
	}
}
