/*
 * Form for creating a team honor, or for editing the one passed in "honorInfo". It holds a name, a
 * ranking picked from a server list, a date and a description. Ranking options load first. Once
 * that request ends, the form is filled from the honor being edited, or from an unsaved draft kept
 * in SharedPreferences under the user name and team id. Leaving a new-honor form by cancel or back
 * stores a draft. Confirming validates input and submits a field map through TeamMediator in the
 * background. On success it returns the saved HonorInfo with RESULT_OK and, for a new honor,
 * clears the draft. Ranking and date choices arrive through the two callback interfaces.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.HonorInfo;
import com.belrevex.teamun.model.team.HonorOrder;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CTimeChooseDialog;
import com.belrevex.teamun.module.team.adapter.HonorOrderAdapter;
import com.belrevex.teamun.module.team.dialog.HonorOrderSelectDialog;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:添加(编辑)荣誉
 */
public class HonorEditActivity extends BaseActivity implements View.OnClickListener, CTimeChooseDialog.Builder.ITimeCallBack,ICallback {

	/**
	 * 荣誉排名下拉列表
	 */
	private ArrayList<HonorOrder> orderList = new ArrayList<HonorOrder>();
	/**
	 * Built from orderList once the ranking list has loaded.
	 */
	private HonorOrderAdapter orderAdapter;

	/**
	 * Recreated each time the ranking picker opens.
	 */
	private Dialog mSelectHonorOrderDialog;

	private TextView mOrderTv;

	/**
	 * 时间
	 */
	private TextView timeTv;
	/**
	 * Chosen honor date; stays null until picked or restored, and checkInput rejects null.
	 */
	private Date date;

	/**
	 * 名称
	 */
	private EditText nameEt;

	private TextView descCountTip;
	/**
	 * 描述
	 */
	private EditText descEt;

	private TeamMediator teamMediator;
	private String teamId;
	private HonorInfo honor;

	/**
	 * True only when an honor was passed in; it decides the title and whether drafts are saved.
	 */
	private boolean isEdit;
	/**
	 * Stays -1 for a new honor; any other value is sent as honor_id, so the server edits rather
	 * than creates.
	 */
	private int honorId = -1;
	/**
	 * -2 means no ranking chosen, and submitHonor then omits ranking fields. refreshView maps
	 * server ranking 0 to -2 and -1 to 0.
	 */
	private int mCurrentOrderItemId = -2;// 默认是没有排名
	/**
	 * Start of today in milliseconds, the latest date allowed. Now, in seconds, is formatted as
	 * yyyy-MM-dd and parsed back, dropping the time of day: 15:30 today becomes today 00:00.
	 */
	private long currentTime;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_honor_edit, null);
		addLeftBtn(-1, R.string.common_cancel);
		addRightBtn(-1, R.string.common_confirm);
		currentTime = DateUtil.stringToDate(
				DateUtil.getStringFromTimestamp(System.currentTimeMillis()/1000, "yyyy-MM-dd"),
				"yyyy-MM-dd").getTime();
		teamId = getIntent().getStringExtra("teamid");
		honor = (HonorInfo) getIntent().getSerializableExtra("honorInfo");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get(
				"TeamMediator");

		if (honor != null) {
			isEdit = true;
			honorId = honor.getId();
		}

		if (isEdit) {
			setTitle(R.string.honor_edit_honor);
		} else {
			setTitle(R.string.honor_add);
		}

		initView();
		// Fields are filled only when this request finishes, so refreshView or getSavedDate runs
		// in its onPostExecute.
		getHonorOrderList();

		return rootView;
	}

	/**
	 * Restores a draft written by saveInputData as name︴rankId︴rankLabel︴seconds︴desc.
	 * String.split drops trailing empty parts, which is why shorter drafts occur. "Cup︴2︴亚军︴︴"
	 * splits into 3 parts, and a draft with a date but an empty description splits into 4.
	 */
	private void getSavedDate() {
		String content = SharePerferecesUtil
				.getSPValues(this, getUserInfo().getUsername(), teamId);
		if(!StringUtil.isEmpty(content) && content.contains("︴")){
			String[] contents = content.split("︴");
			if(contents.length>=5){
				nameEt.setText(contents[0]);
				descEt.setText(contents[4]);
				mCurrentOrderItemId = Integer.parseInt(contents[1]);
				mOrderTv.setText(contents[2]);
				// A five-part draft may still hold an empty date between non-empty neighbours, so
				// the timestamp is checked before parsing.
				if(!StringUtil.isEmpty(contents[3])){
					date = DateUtil.getDataFromTimeStamp(contents[3]);
					timeTv.setText(DateUtil.getStringFromTimestamp(contents[3], "yyyy-MM-dd"));
				}
			}else if(contents.length==3){
				nameEt.setText(contents[0]);
				mCurrentOrderItemId = Integer.parseInt(contents[1]);
				mOrderTv.setText(contents[2]);
			}else if(contents.length==4){
				nameEt.setText(contents[0]);
				mCurrentOrderItemId = Integer.parseInt(contents[1]);
				mOrderTv.setText(contents[2]);
				if(!StringUtil.isEmpty(contents[3])){
					date = DateUtil.getDataFromTimeStamp(contents[3]);
					timeTv.setText(DateUtil.getStringFromTimestamp(contents[3], "yyyy-MM-dd"));
				}
			}
		}
	}

	/**
	 * Loads ranking options off the main thread. If the request fails, orderList keeps its empty
	 * initial list and the failure is toasted. The form is filled in either case.
	 */
	private void getHonorOrderList() {
		MCProgress.show(R.string.honor_order_waiting,
				HonorEditActivity.this);
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					return teamMediator.getHonorOrderList();
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], HonorEditActivity.this);
			}

			@Override
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				if (result != null) {
					orderList = (ArrayList<HonorOrder>) result;
					orderAdapter = new HonorOrderAdapter(
							HonorEditActivity.this, orderList);
				} else {
					MCToast.show(R.string.honor_order_failure,
							HonorEditActivity.this);
				}
				if(honor != null){
					refreshView();
				}else{
					getSavedDate();
				}
			}
		}.execute();
	}

	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		if(!isEdit){
			saveInputData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(!isEdit){
			saveInputData();
		}
	}

	/**
	 * Stores nothing if the form is untouched: empty name and description, no date, and ranking
	 * -2. Otherwise the date is stored in seconds, matching what getSavedDate parses.
	 */
	private void saveInputData() {
		if (!(StringUtil.isEmpty(nameEt) && StringUtil.isEmpty(descEt) && date==null && mCurrentOrderItemId==-2)) {
			String name = nameEt.getText().toString();
			String desc = descEt.getText().toString();
			String dateS = "";
			if(date!=null){
				dateS = date.getTime() / 1000 + "";
			}
			// With no ranking chosen this is whatever text the ranking view currently shows.
			String order = mOrderTv.getText().toString();
			// 草稿格式: 名称︴排名id︴排名︴时间戳︴描述
			String content = name + "︴" + mCurrentOrderItemId+"︴"+order+"︴"+dateS+"︴"+desc;
			SharePerferecesUtil.saveSPValues(this, getUserInfo().getUsername(),
					teamId, content);
		}
	}

	/**
	 * Fills the form from the honor being edited. Ranking 0 shows the placeholder and resets to
	 * -2. Ranking -1 is passed to the picker as 0, and other ids are kept as they are.
	 */
	protected void refreshView() {
		nameEt.setText(honor.getHonorName());
		descEt.setText(honor.getHonorDesc());
		timeTv.setText(DateUtil.getStringFromTimestamp(honor.getHonorTime(),
						"yyyy-MM-dd"));
        date = DateUtil.getDataFromTimeStamp(honor.getHonorTime());
		if(honor.getRankingId()==0){
			mOrderTv.setText(R.string.honor_order_tip);
			mCurrentOrderItemId = -2;
		}else{
			mOrderTv.setText(honor.getRankingContent());
			if(honor.getRankingId() == -1){
				mCurrentOrderItemId = 0;
			}else{
				mCurrentOrderItemId = honor.getRankingId();
			}
		}
	}

	private void initView() {
		timeTv = (TextView) rootView.findViewById(R.id.honor_time);
		timeTv.setOnClickListener(this);
		mOrderTv = (TextView) rootView.findViewById(R.id.orderSp);
		mOrderTv.setOnClickListener(this);
		nameEt = (EditText) rootView.findViewById(R.id.honor_name);
		descEt = (EditText) rootView.findViewById(R.id.honor_desc);

		descCountTip = (TextView) rootView.findViewById(R.id.descTip);

		nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nameEt.setHint("");
				} else {
					nameEt.setHint(R.string.honor_name);
				}
			}
		});

		nameEt.addTextChangedListener(new TextWatcher() {

			private String textBefore;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 20) {
					// textBefore holds the text from before the change, so the toast fires only
					// while the text grows past 20, not on deletions; the hard limit is enforced in
					// checkInput.
					if (textBefore.length() < s.length()) {
						MCToast.show(R.string.honor_name_advice,
								HonorEditActivity.this);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				textBefore = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		descEt.addTextChangedListener(new TextWatcher() {

			private String textBefore;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same growth-only warning as the name field, at 100 characters.
				if (s.length() > 100) {
					if (s.length() > textBefore.length()) {
						MCToast.show(R.string.honor_desc_advice,
								HonorEditActivity.this);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				textBefore = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counter can pass the limit: 105 characters show "105/100" until checkInput
				// rejects them.
				descCountTip.setText(s.toString().length() + "/100");
			}
		});

		descEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					descEt.setHint("");
				} else {
					descEt.setHint(R.string.honor_desc);
				}
			}
		});
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		if (checkInput()) {
			submitHonor();
		}
	}

	/**
	 * Checks run in order, and the first failure toasts and returns false. Name must be non-empty
	 * and at most 20 characters. Date must be set and not later than the start of today.
	 * Description must be non-empty and at most 100 characters. The name variable is reused for
	 * the description.
	 */
	private boolean checkInput() {
		String name = nameEt.getText().toString();
		if (StringUtil.isEmpty(name)) {
			MCToast.show(R.string.honor_name_empty, this);
		} else if (name.length() > 20) {
			MCToast.show(R.string.honor_name_too_long, this);
		} else if (date == null) {
			MCToast.show(R.string.honor_time_empty, this);
		} else if (date.getTime() > currentTime) {
			MCToast.show(R.string.honor_time_error, this);
		} else {
			name = descEt.getText().toString();
			if (StringUtil.isEmpty(name)) {
				MCToast.show(R.string.honor_desc_empty, this);
			} else if (name.length() > 100) {
				MCToast.show(R.string.honor_desc_too_long, this);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the request map on the background thread. ranking_id and ranking_name are added only
	 * when a ranking is chosen, and honor_id only when editing. On failure the toast shows and the
	 * form stays open.
	 */
	private void submitHonor() {
		MCProgress.show(R.string.common_submitting, HonorEditActivity.this);
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("user_id", getUserInfo().getUserId());
					map.put("name", nameEt.getText().toString());
					map.put("army_id", teamId);
					if (mCurrentOrderItemId == -2) {// 默认没有排名
					} else {
						map.put("ranking_id", mCurrentOrderItemId);
						map.put("ranking_name", mOrderTv.getText().toString());
					}
					if (honorId != -1) {
						map.put("honor_id", honorId);
					}
					map.put("describe", descEt.getText().toString());
					map.put("match_time",
							DateUtil.getTimeStampFromTime(date));
					return teamMediator.submitHonor(map);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], HonorEditActivity.this);
			}

			@Override
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				if (result != null) {
					HonorInfo honorS = (HonorInfo) result;
					// honorId, not the returned honor, decides whether the add or edit message is
					// shown.
					if (honorId == -1) {
						MCToast.show(R.string.honor_add_submit_success,
								HonorEditActivity.this);
					} else {
						MCToast.show(R.string.honor_edit_submit_success,
								HonorEditActivity.this);
					}
					Intent intent = new Intent();
					intent.putExtra("honorInfo", honorS);
					setResult(Activity.RESULT_OK, intent);
					if(honor == null){
						// An empty value makes getSavedDate skip restoring, which clears the draft
						// for this team.
						SharePerferecesUtil.saveSPValues(HonorEditActivity.this, getUserInfo().getUsername(), teamId,"");
					}
					finish();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.orderSp:
			showSelectHonorOrderDialog();
			break;
		case R.id.honor_time:
			selectTime();
			break;
		}
	}

	private void showSelectHonorOrderDialog() {
		// A fresh dialog is created each time, seeded with the current ranking id so it can mark
		// the current choice.
		if (orderList != null) {
			mSelectHonorOrderDialog = new HonorOrderSelectDialog(
					HonorEditActivity.this, orderList, mCurrentOrderItemId,
					this);
		}

		if (mSelectHonorOrderDialog != null) {
			mSelectHonorOrderDialog.show();
			Window dialogWindow = mSelectHonorOrderDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// Sized after show(): on a 1080×1920 screen the window is 810 wide and 800 high.
			lp.width = DimenUtil.getScreenWidth() * 3 / 4;
			lp.height = DimenUtil.getScreenHeight() * 5 / 12;
			dialogWindow.setAttributes(lp);
		}
	}

	private void selectTime() {
		// The picker starts from the current date, or null if none is set. Both buttons pass null
		// listeners, so the chosen value arrives through callBack.
		CTimeChooseDialog.Builder builder = new CTimeChooseDialog.Builder(this,
				this, date);
		builder.setLeftButton(R.string.common_cancel, null);
		builder.setRightButton(R.string.common_confirm, null);
		builder.create().show();
	}

	@Override
	public void callBack(String time) {
		// Parsing yyyy-MM-dd gives midnight, so choosing today equals currentTime and passes
		// checkInput.
		date = DateUtil.stringToDate(time, "yyyy-MM-dd");
		timeTv.setText(time);
	}

	@Override
	public void callback(int callbackType, Object... params) {
		// 排名选择回调
		if (callbackType == HONOR_ORDER_SELECT) {
			// params[0] is the ranking id as an Integer and params[1] is the label shown and
			// submitted as ranking_name.
			mCurrentOrderItemId = (Integer) params[0];
			mOrderTv.setText((String) params[1]);
		}
	}
}
