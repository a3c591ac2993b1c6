/*
 * Edits a description text and hands it back to the caller. The starting text comes from the
 * "desc" intent extra. Templates are fetched in the background through ActionMediator and shown in
 * a spinner, and picking one inserts its content at the cursor. Complete returns non-blank text as
 * "desc" with RESULT_OK, while blank text only shows a hint toast.
 */
package com.belrevex.teamun.module.action;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.Template;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;

/**
 * 活动描述
 */
public class ActionDescribtionActivity extends BaseActivity {

	/**
	 * Inflated in initBody; initView finds the child views inside it.
	 */
	private View rootView;
	private Spinner templateSpinner;
	
	private EditText actionDescribEt;
	private String desc;
	/**
	 * Stays empty until templates load. It is then replaced by the fetched list with a placeholder
	 * at index 0, so each spinner position equals a list index.
	 */
	private ArrayList<Template> templateStrS = new ArrayList<Template>();
	private Action action;
	private ActionMediator actionMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_action_describtion, null);

		setTitle(R.string.action_describtion);

		addLeftBtn(-1, R.string.common_cancel); // 返回不修改
		addRightBtn(-1, R.string.common_complete);
		// Null when the caller passes no text; initView then leaves the field empty.
		desc = getIntent().getStringExtra("desc");
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");
		
		// initView must run before initData, because onPostExecute sets the adapter on
		// templateSpinner, which initView assigns.
		initView();
		initData();

		return rootView;
	}

	private void initData() {
		MCProgress.show(R.string.tip_action_templateing, this);
		new AsyncTask<String, String, Object>(){
			@Override
			protected Object doInBackground(String... params) {
				ArrayList<Template> actionTemplate = null;
				try {
					actionTemplate = actionMediator.getActionTemplate();
				} catch (MCException e) {
					e.printStackTrace();
					// On failure the message goes to onProgressUpdate for the toast and null is
					// returned, so onPostExecute leaves the spinner without an adapter.
					this.onProgressUpdate(e.getMessage());
				}
				return actionTemplate;
			}
			
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result != null) {
					templateStrS = (ArrayList<Template>) result;
					// 给第一条添加选择模板项
					Template template = new Template();
					template.setContent("选择模板");
					template.setId(0);
					// Inserting at index 0 shifts each fetched template up by one. That is why the
					// selection listener skips position 0.
					templateStrS.add(0, template);
					templateSpinner.setAdapter(new TemplateAdapter());
				}
			};
			
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], ActionDescribtionActivity.this);
			};
		}.execute();
	}

	private void initView() {
		actionDescribEt = (EditText) rootView.findViewById(R.id.action_describtion);
		if (desc != null) {
			actionDescribEt.setText(desc);
		}
		templateSpinner = (Spinner) rootView.findViewById(R.id.action_template);
		templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) { // 第0项不是模板
					// When the adapter is set, the spinner reports its initial selection at
					// position 0, so nothing is inserted then.
					insertTextToET(templateStrS.get(position).getContent());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClickRightBtn() {
		// Text that is empty or only whitespace is refused with a toast, and the screen stays
		// open.
		if (StringUtil.isEmptyAndBlank(actionDescribEt.getText().toString())) {
			MCToast.show(R.string.tip_input_action_desc, this);
		} else {
			StringUtil.hideSoftInput(actionDescribEt, this);
			// 保存内容
			Intent intent = new Intent();
			// Returned as typed, under the same "desc" key that supplied the starting text.
			intent.putExtra("desc", actionDescribEt.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	protected void insertTextToET(String textContent) {
		int index = actionDescribEt.getSelectionStart();// 获取光标所在位置
		Editable edit = actionDescribEt.getEditableText();// 获取EditText的文字

		// A negative cursor, or a cursor at or past the end, appends the text. Otherwise it is
		// inserted at the cursor: for "abc" with the cursor at 1, template "X" gives "aXbc".
		if (index < 0 || index >= edit.length()) {
			edit.append(textContent);
		} else {
			edit.insert(index, textContent);// 光标所在位置插入文字
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	/**
	 * Observer registration is ignored, so new data only shows when a new adapter is set.
	 */
	class TemplateAdapter implements SpinnerAdapter {

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.common_text_item, null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.common_text);
			// Drop-down rows list every entry, including the placeholder at position 0.
			tv.setText(templateStrS.get(position).getContent());
			return convertView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public int getCount() {
			// The count includes the placeholder entry.
			return templateStrS.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The closed spinner always shows the fixed placeholder text, whatever is selected,
			// and inflates a new view on each call.
			View view = LayoutInflater.from(ActionDescribtionActivity.this.getApplicationContext()).inflate(R.layout.common_spinner_text, null);
			TextView tv = (TextView) view.findViewById(R.id.spinner_text);
			tv.setText("选择模板");
			return view;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}

}
