/*
 * Resets a forgotten password: the user asks for an SMS code for a phone number, then enters the
 * code and the new password twice, and the completion button submits them. The input checks and
 * the code request reuse RegActivity's static helpers. The submission goes through UserMediator on
 * an AsyncTask, and the screen closes only after it succeeds.
 */
package com.belrevex.teamun.module.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.core.encrypt.MD5;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.module.base.BaseActivity;

/**
 * 找回密码：手机号取短信验证码，输入两次新密码后重置，成功后回到登录
 */
public class ResetPwdActivity extends BaseActivity {

	/** 短信验证码的用途：找回密码 */
	private static final int SMS_TYPE_RESET = 2;

	private EditText phoneEt, validcodeEt, pwdEt, repeatPwdEt;
	private UserMediator userMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_reset_pwd, null);
		userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		setTitle(R.string.reset_pwd_title);
		addLeftBtn(-1, R.string.common_back);
		addRightBtn(-1, R.string.common_complete);
		phoneEt = (EditText) rootView.findViewById(R.id.reset_phone);
		validcodeEt = (EditText) rootView.findViewById(R.id.reset_validcode);
		pwdEt = (EditText) rootView.findViewById(R.id.reset_pwd);
		repeatPwdEt = (EditText) rootView.findViewById(R.id.reset_repeat_pwd);
		rootView.findViewById(R.id.reset_btnSend).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.reset_btnSend) {
			if (RegActivity.isPhone(phoneEt.getText().toString())) {
				// Passes SMS_TYPE_RESET as the purpose of the requested code.
				RegActivity.sendValidcode(this, userMediator, phoneEt.getText().toString(), SMS_TYPE_RESET);
			} else {
				MCToast.show(R.string.tip_phone_format, this);
			}
		}
	}

	@Override
	public void onClickRightBtn() {
		// Nothing is submitted unless every check in checkInput passes.
		if (checkInput()) {
			resetPwd();
		}
	}

	private boolean checkInput() {
		// The checks run in order and stop at the first failure, which shows its own toast and
		// leaves flag false. For example, a valid phone with a blank code reports only the blank
		// code.
		boolean flag = false;
		if (!RegActivity.isPhone(phoneEt.getText().toString())) {
			MCToast.show(R.string.tip_phone_format, this);
		} else if (validcodeEt.getText().toString().trim().length() == 0) {
			MCToast.show(R.string.tip_validcode_blank, this);
		} else if (!RegActivity.isPwd(pwdEt.getText().toString())) {
			MCToast.show(R.string.tip_pwd_format, this);
		} else if (!pwdEt.getText().toString().equals(repeatPwdEt.getText().toString())) {
			MCToast.show(R.string.tip_pwd_not_same, this);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 新密码与登录、注册一样以 MD5 提交
	 */
	private void resetPwd() {
		MCProgress.show(R.string.common_submitting, this);
		// The fields are read and the password hashed here on the UI thread and captured as
		// finals, because doInBackground runs on a worker thread and must not touch the EditTexts.
		final String phone = phoneEt.getText().toString();
		final String validcode = validcodeEt.getText().toString().trim();
		final String pwd = MD5.getMD5(pwdEt.getText().toString());
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					userMediator.setPassword(pwd, validcode, phone);
					return true;
				} catch (MCException e) {
					// A failure is reported through onProgressUpdate, which dismisses the progress
					// dialog and shows the server message. onPostExecute then receives false and
					// does nothing more.
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				MCProgress.dismiss();
				MCToast.show(values[0], ResetPwdActivity.this);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					MCProgress.dismiss();
					MCToast.show(R.string.tip_reset_pwd_success, ResetPwdActivity.this);
					// finish() drops this screen, so the user lands back on the previous one.
					finish();
				}
			}
		}.execute();
	}
}
