/*
 * Collects reminder text for one action and posts it through ActionMediator.addActionRemind on an
 * AsyncTask, with the logged-in user's id and the "actionId" extra. A tip under the input counts
 * down the characters left. The right title button submits, and blank input is stopped with a
 * toast before any request is made. A failed request shows the server message and leaves the
 * screen open, so the user can edit the text and submit again.
 */
package com.belrevex.teamun.module.action;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.Remind;
import com.belrevex.teamun.module.base.BaseActivity;

import java.util.HashMap;

/**
 * 发布活动提醒：提交成功后把新提醒（"remind"）交回提醒列表
 */
public class PublishRemindActivity extends BaseActivity {

	/** 提醒最多字数，与输入框的maxLength一致 */
	private final int MAX_LENGTH = 140;
	private EditText inputEt;
	private TextView tipTv;
	private String actionId;
	private ActionMediator actionMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_publish_remind, null);
		setTitle(R.string.remind);
		addLeftBtn(-1, R.string.common_cancel);
		addRightBtn(-1, R.string.common_complete);
		// Read once here and sent as activity_id; without the extra it is null.
		actionId = getIntent().getStringExtra("actionId");
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");
		inputEt = (EditText) rootView.findViewById(R.id.inputTxt);
		tipTv = (TextView) rootView.findViewById(R.id.tipTxt);
		tipTv.setText(String.format(getResources().getString(R.string.circle_input_tip), MAX_LENGTH));
		inputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after each edit from the text length: with 20 characters typed, the
				// tip is formatted with 140 - 20 = 120.
				tipTv.setText(String.format(getResources().getString(R.string.circle_input_tip), MAX_LENGTH - s.length()));
			}
		});
		return rootView;
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		// The text is trimmed only for this check, so input of only spaces is refused, while a
		// valid text is sent untrimmed by submitRemind.
		if (inputEt.getText().toString().trim().equals("")) {
			MCToast.show(R.string.remind_content_not_blank, this);
		} else {
			submitRemind();
		}
	}

	private void submitRemind() {
		MCProgress.show(R.string.remind_sumbit_loading, this);
		// Captured on the UI thread before the task starts, so doInBackground reads this copy
		// rather than the EditText.
		final String content = inputEt.getText().toString();
		new AsyncTask<String, String, Remind>() {
			@Override
			protected Remind doInBackground(String... params) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", getUserInfo().getUserId());
				map.put("activity_id", actionId);
				map.put("content", content);
				try {
					return actionMediator.addActionRemind(map);
				} catch (MCException e) {
					// The message goes to onProgressUpdate on the UI thread, which dismisses the
					// progress; returning null then makes onPostExecute skip the success path.
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Remind result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result != null) {
					MCToast.show(R.string.remind_send_success, PublishRemindActivity.this);
					Intent intent = new Intent();
					intent.putExtra("remind", result);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], PublishRemindActivity.this);
			}
		}.execute();
	}
}
