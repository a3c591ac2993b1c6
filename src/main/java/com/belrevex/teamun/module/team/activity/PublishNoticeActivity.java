/*
 * Screen for writing a team notice and sending it to the server. initBody builds the layout,
 * fetches TeamMediator by name, reads the team id from the intent and adds back and publish
 * buttons. While the user types, the counter shows "n/200" and turns red past 200. Publishing
 * rejects empty or over-long text, then sends the notice with the user id in a DBAsyncTask and
 * calls back() once the call returns.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.StringUtil;

public class PublishNoticeActivity extends BaseActivity implements TextWatcher{
	private EditText publishContent;
	private TeamMediator teamMediator;
	private TextView contentNum;
	private final String CREATE = "create";
	private final String EDIT="edit";
	/**
	 * Set from the edit box when publish is pressed and read by the background task.
	 */
	private String content;
	private String teamId;
	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_publish_notice, null);
		publishContent = (EditText)rootView.findViewById(R.id.publish_content);
		// The mediator is looked up by the string key "TeamMediator"; the cast fails if another
		// type is stored under it.
		teamMediator=(TeamMediator)MediatorManager.getInstance(this).get("TeamMediator");
		contentNum = (TextView) rootView.findViewById(R.id.content_num);
		Intent intent = this.getIntent();
		MainApplication.Instance();
		teamId = intent.getStringExtra("teamid");
		addLeftBtn(-1, R.string.common_back);
		addRightBtn(-1, R.string.publish);
		publishContent.addTextChangedListener(this);
		setTitle(R.string.totice_title);
		return rootView;
	}
	
	@Override
	public void onClickRightBtn() {
			// publishNotice runs before super, and publishing itself goes on in the background.
			publishNotice();
		
		super.onClickRightBtn();
		
	}

	/**
	 *@Description: 发布公告或者更新公告 
	 * @return: void
	 */
	private void publishNotice(){
		
		 content = publishContent.getEditableText().toString();
		
		// Empty text is rejected first, then length: 201 characters shows the over-limit toast and
		// nothing is sent.
		if(StringUtil.isEmpty(content)) {
			MCToast.show(R.string.notice_is_null, this);
			return ;
		} else {
			if(content.length()>200){
				MCToast.show(R.string.notice_num_over, this);
				return;
			}
		}
			// The two strings passed to execute are the connecting and update-success messages for
			// the task.
			new DBAsyncTask<String>(this) {

				@Override
				public String dbBackground(String... params) throws MCException {
					// If checkLogin fails, the task returns null without sending.
					if (checkLogin()) {
							//更新公告接口调用，
						teamMediator.publishNoticeNew(teamId, content, getUserInfo().getUserId());
						// Reached only after publishNoticeNew returns; an MCException skips it and
						// the screen stays open.
						back();
						
						
					}
					return null;
				}
				
			}.execute(getString(R.string.common_connecting), getString(R.string.notice_update_success));
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		int num = s.length();
		updateTextNum(num);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	private void updateTextNum(int num) {
		
		// Uses the same 200 limit as publishNotice: 205 characters shows "205/200" in red and a
		// toast on every change.
		if(num <= 200) {
			contentNum.setTextColor(Color.BLACK);
		} else {
			contentNum.setTextColor(Color.RED);
			MCToast.show(R.string.notice_num_over, this);
		}
		
		contentNum.setText(new StringBuilder().append(num).append("/").append(200));
	}
	
	

}
