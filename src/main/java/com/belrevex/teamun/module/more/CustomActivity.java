package com.belrevex.teamun.module.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Feedback screen opened from the settings: the feedback sent so far, kept on the device, and an
 * input to send more.
 */
public class CustomActivity extends BaseActivity {

	/** 反馈记录之间的分隔符 */
	private static final String SEPARATOR = "\n\u0001";

	private EditText contentEt;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> replies = new ArrayList<String>();

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_custom, null);
		addLeftBtn(-1, R.string.common_back);
		setTitle(R.string.feedback);
		String saved = SharePerferecesUtil.getSPValues(this, "feedback", "replies");
		if (!StringUtil.isEmpty(saved)) {
			replies.addAll(Arrays.asList(saved.split(SEPARATOR)));
		}
		adapter = new ArrayAdapter<String>(this, R.layout.fb_custom_item, R.id.fb_reply_item, replies);
		((ListView) rootView.findViewById(R.id.fb_reply_list)).setAdapter(adapter);
		contentEt = (EditText) rootView.findViewById(R.id.fb_send_content);
		rootView.findViewById(R.id.fb_send_btn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.fb_send_btn) {
			String content = contentEt.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				MCToast.show(R.string.feedback_empty, this);
				return;
			}
			replies.add(content);
			StringBuilder all = new StringBuilder();
			for (String reply : replies) {
				all.append(all.length() == 0 ? "" : SEPARATOR).append(reply);
			}
			SharePerferecesUtil.saveSPValues(this, "feedback", "replies", all.toString());
			adapter.notifyDataSetChanged();
			contentEt.setText("");
			MCToast.show(R.string.feedback_thanks, this);
		}
	}
}
