/*
 * Offers three answers for one action: sign in now, sign in late, or quit, each mapped to a status
 * number. Now and late go straight to signAction, while quit first passes through a confirm
 * dialog. signAction builds the request on an AsyncTask and calls quitAction or signAction on
 * ActionMediator, depending on the state. On success it toasts a state-specific message and closes
 * the screen; a failure only shows the server message.
 */
package com.belrevex.teamun.module.action;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.module.base.BaseActivity;

import java.util.HashMap;

/**
 * Lets a member sign in to the action given by the "actionId" and "actionName" extras.
 */
public class SignActionActivity extends BaseActivity {

	/** 签到状态：1已到，2晚到，3退出活动 */
	private final int SIGN_NOW_STATE = 1;
	private final int SIGN_LATER_STATE = 2;
	private final int QUIT_STATE = 3;
	/**
	 * Sent as activity_id in the map and, when quitting, also as quitAction's separate argument.
	 */
	private String actionId;
	private String actionName;
	private ActionMediator actionMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_sign_action, null);
		setTitle(R.string.sign);
		addLeftBtn(-1, R.string.common_back);
		actionId = getIntent().getStringExtra("actionId");
		actionName = getIntent().getStringExtra("actionName");
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");

		((TextView) rootView.findViewById(R.id.actionName)).setText(actionName);
		rootView.findViewById(R.id.signNow).setOnClickListener(this);
		rootView.findViewById(R.id.signLater).setOnClickListener(this);
		rootView.findViewById(R.id.signQuit).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.signNow:
			signAction(SIGN_NOW_STATE);
			break;
		case R.id.signLater:
			signAction(SIGN_LATER_STATE);
			break;
		case R.id.signQuit:
			sureQuitClick();
			break;
		default:
			break;
		}
	}

	private void sureQuitClick() {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		// The cancel listener is empty; only the confirm button sends QUIT_STATE.
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				signAction(QUIT_STATE);
			}
		});
		builder.setMessage(R.string.sign_quit_sure);
		builder.create().show();
	}

	/**
	 * 提交签到状态；退出活动走退出接口
	 */
	private void signAction(final int state) {
		// The quit state gets its own loading text; states 1 and 2 share the sign text.
		MCProgress.show(state == QUIT_STATE ? R.string.sign_quit_loading : R.string.sign_loading, this);
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", getUserInfo().getUserId());
				map.put("activity_id", actionId);
				// The same map carries the status for all three states, so the quit request also
				// sends status 3.
				map.put("status", state);
				try {
					if (state == QUIT_STATE) {
						actionMediator.quitAction(map, actionId);
					} else {
						actionMediator.signAction(map);
					}
				} catch (MCException e) {
					publishProgress(e.getMessage());
					// Returning false after publishProgress makes onPostExecute skip the success
					// path; the progress is dismissed in onProgressUpdate.
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result) {
					// 已响应签到，不再提示活动签到
					isActionStarting = false;
					// Checked in the order quit, late, then now, so state 1 takes the final
					// branch.
					if (state == QUIT_STATE) {
						MCToast.show(R.string.sign_quit_success, SignActionActivity.this);
					} else if (state == SIGN_LATER_STATE) {
						MCToast.show(R.string.sign_later_success, SignActionActivity.this);
					} else {
						MCToast.show(R.string.sign_success, SignActionActivity.this);
					}
					finish();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				// Shows the server message for a failed request while the screen stays open for
				// another try.
				MCToast.showOnMainThraed(values[0], SignActionActivity.this);
			}
		}.execute();
	}
}
