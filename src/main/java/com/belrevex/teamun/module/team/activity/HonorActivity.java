/*
 * Lists a team's honors page by page, with add, edit, delete and detail screens opened from it.
 * initBody reads the teamid and authority extras and shows a progress dialog. It starts
 * getHonorList and then calls initView to build the list. If authority is "edit", it enables a
 * plus button and admin row controls. getHonorList fetches currentPage through TeamMediator on an
 * AsyncTask and either replaces or appends rows, depending on isloadmore, which refresh and
 * load-more set beforehand. Edit and remove taps arrive through callback, which saves the row in
 * currentPosition so that removeHonor can drop that row once the delete succeeds.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.HonorInfo;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.team.adapter.HonorAdapter;

import java.util.ArrayList;
import java.util.List;

public class HonorActivity extends BaseActivity 
						   implements  StretchableListView.IXListViewListener,ICallback,
						   AdapterView.OnItemClickListener{
	
	private StretchableListView honorLv;
	private HonorAdapter honorAdapter;
	private ArrayList<HonorInfo> honorList;
	private TeamMediator teamMediator;
	/**
	 * Zero-based page sent to getHonorList. more advances it, and refresh or any OK child result
	 * resets it to 0.
	 */
	private int currentPage = 0;
	/**
	 * Only more sets this to true, so the next successful fetch appends. It is cleared when that
	 * fetch ends, whether it succeeds or fails.
	 */
	private boolean isloadmore = false;
	private String teamId;
	private TextView emptyView;
	/**
	 * Adapter index of the row whose edit or remove was tapped; -1 when none is pending.
	 */
	private int currentPosition = -1;
	/**
	 * onActivityResult treats every OK result alike, so these request codes only label the
	 * launches.
	 */
	private final int HONOR_ADD = 400;
	private final int HONOR_EDIT = 401;
	private boolean isAdmin = false;
	private final int REQUEST_DETAIL = 1000;
	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_honor, null);
		
		addLeftBtn(-1, R.string.common_back);
		// Only the exact value "edit" grants admin mode; null or any other value leaves isAdmin
		// false.
		String authority = this.getIntent().getStringExtra("authority");
		
		if(authority != null && authority.equals("edit")) {
			isAdmin = true;
			addRightBtn(R.drawable.plus, -1);
		}
		setTitle(R.string.team_honor);
		teamId = getIntent().getStringExtra("teamid");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		MCProgress.show(R.string.honor_order_waiting, this);
		getHonorList();
		initView();
		return rootView;
	}
	
	
	
	
	
	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		TeamDetailsActivity.isFlush = true;
	}





	private void initView() {
		honorLv = (StretchableListView) rootView.findViewById(R.id.honorLv);
		// This activity implements ICallback, so rows can report edit and remove taps to
		// callback(). isAdmin is passed on for the rows.
		honorAdapter = new HonorAdapter(this, this,isAdmin);
		honorLv.setAdapter(honorAdapter);
		honorLv.setPullLoadEnable(true);
		honorLv.setPullRefreshEnable(true);
		honorLv.setXListViewListener(this);
		emptyView = (TextView)rootView.findViewById(R.id.emptyView);
		honorLv.setEmptyView(emptyView);
		// Tapping the empty view refetches currentPage as it stands, with a progress dialog.
		emptyView.setOnClickListener(this);
		honorLv.setOnItemClickListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.emptyView){
			MCProgress.show(R.string.honor_order_waiting, this);
			getHonorList();
		}	
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		// The plus button appears only for admins and opens the editor with just the team id. Its
		// OK result reloads the list.
		Intent intent = new Intent(this,HonorEditActivity.class);
		intent.putExtra("teamid", teamId);
		startActivityForResult(intent, HONOR_ADD);
	}

	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful child result reloads from the first page, replacing the list.
		// The request code is not checked.
		if(resultCode == RESULT_OK){
			MCProgress.show(R.string.honor_order_waiting, this);
			isloadmore = false;
			currentPage = 0;
			getHonorList();
		}
	}


	private void getHonorList() {
		new AsyncTask<String, String, Object>(){

			@Override
			protected Object doInBackground(String... params) {
				List<HonorInfo> list = null;
				try {
					// Errors go through publishProgress, so the toast and the indicator stops run
					// on the main thread. The list stays null, and onPostExecute handles the
					// rollback.
					list = teamMediator.getHonorList(teamId, getUserInfo().getUserId(),currentPage);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return list;
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], HonorActivity.this);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						honorLv.stopRefresh();
						honorLv.stopLoadMore();
						
					}
				});
			}
			
			@Override
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				honorLv.stopRefresh();
				honorLv.stopLoadMore();				
				if(result != null){
					// The cast requires the mediator to return an ArrayList.
					honorList = (ArrayList<HonorInfo>) result;
					// A load-more appends and clears the flag; any other successful fetch replaces
					// all rows.
					if(isloadmore){
						isloadmore = false;
						honorAdapter.addData(honorList);
					}else{
						honorAdapter.setData((ArrayList<HonorInfo>)honorList);
					}					
				}else if(isloadmore){
					isloadmore = false;
					currentPage--;
				}
			}
			
		}.execute();
		
	}


	@Override
	public void onRefresh(View v) {
		isloadmore = false;
		currentPage = 0;
		getHonorList();
		
	}


	@Override
	public void more(View v) {
		isloadmore = true;
		// The page is advanced before the fetch. A failed fetch rolls it back.
		currentPage++;
		getHonorList();
	}




	@Override
	public void toUp(View v) {}




	@Override
	public void toDown(View v) {}





	@Override
	public void callback(int callbackType, Object... params) {
		// params[0] carries the row position as an Integer. It is kept in currentPosition because
		// removeHonor deletes by that position after the dialog and the network call finish.
		currentPosition = (Integer) params[0];
		HonorInfo honor = (HonorInfo) honorAdapter.getItem(currentPosition);
		// HONOR_EDIT opens the editor with the honor, and HONOR_REMOVE asks for confirmation before
		// deleting.
		if(callbackType == ICallback.HONOR_EDIT){ // 编辑
			Intent intent = new Intent(this,HonorEditActivity.class);
			intent.putExtra("teamid", teamId);
			intent.putExtra("honorInfo", honor);
			startActivityForResult(intent, HONOR_EDIT);
		}else if(callbackType == HONOR_REMOVE){ // 删除
			final int honorId = honor.getId();
			sureRemoveClick(honorId);
		}
		
	}

	
	private void sureRemoveClick(final int honorId) {
		MCDialog.Builder builder = new MCDialog.Builder(this, Gravity.CENTER);
		// Cancel does nothing; only the confirm button starts the delete.
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeHonor(honorId);
			}
		});
		builder.setTitle(R.string.hint);
		builder.setMessage(R.string.honor_romove_sure);
		builder.create().show();
	}

	protected void removeHonor(final int honorId) {
		MCProgress.show(R.string.honor_removeing, this);
		new AsyncTask<String, String, Boolean>(){

			@Override
			protected Boolean doInBackground(String... params) {
				// The delete counts as a success unless removeHonor throws MCException. In that
				// case the message is toasted and false is returned.
				boolean isSuccess = true;
				try {
					teamMediator.removeHonor(teamId, getUserInfo().getUserId(), honorId);
				} catch (MCException e) {
					publishProgress(e.getMessage());
					isSuccess = false;
				}
				return isSuccess;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], HonorActivity.this);
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				MCProgress.dismiss();
				if(isSuccess){
					// The row is removed locally by its saved position instead of reloading the
					// list.
					honorAdapter.removeItem(currentPosition);
					currentPosition = -1;
				}
			}
			
		}.execute();
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,HonorDetailActivity.class);
		intent.putExtra("teamid", teamId);
		// position counts header rows, so the header count is subtracted to get the adapter index.
		// For example, position 3 with one header reads item 2.
		intent.putExtra("honorInfo", (HonorInfo)honorAdapter.getItem(position - honorLv.getHeaderViewsCount()));
		startActivityForResult(intent, REQUEST_DETAIL);
		
	}


	

	
	
	
}
