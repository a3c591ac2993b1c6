/*
 * Shows the signed-in user's messages in a list with pull-to-refresh and pull-to-load-more, and
 * sends replies to team invitations. initBody builds the list and starts the first load. initData
 * fetches the page numbered by page on a background task. It then either replaces the adapter's
 * data or appends to it, depending on isAddState. onRefresh, more and a tap on the empty view all
 * lead into initData, so page and isAddState together decide which page is fetched and how it is
 * merged. Tapping a row of type 1 opens the linked activity's detail screen.
 */
package com.belrevex.teamun.module.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.more.MyMsgInfo;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;

import java.util.ArrayList;

/**
 * 我的消息界面
 * 
 */
public class MyMsgsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		StretchableListView.IXListViewListener {

	private MyMsgsActivity context;
	
	private StretchableListView MsgLv;
	private MyMsgAdapter msgAdapter;
	
	/**
	 * Zero-based page index sent to getMyMsg. more() raises it before loading, and a failed or
	 * empty load-more lowers it again. For example, a load of page 2 that returns nothing leaves
	 * page at 1, so the next pull asks for page 2 again.
	 */
	private int page = 0;
	/**
	 * True while a load-more request is running. It makes onPostExecute append instead of replace,
	 * and it stops more() from starting a second request.
	 */
	private boolean isAddState = false;
	private TextView emptyView;
	
	/** 维护用户信息 */
	private UserMediator userMediator;
	
	@Override
	public View initBody(Bundle savedInstanceState) {
		// 设置头布局
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_my_msgs, null);
		
		context = this;
		// Looked up in the mediator registry by its key before initData runs, since both
		// background tasks call into it.
		userMediator = (UserMediator)MediatorManager.getInstance(this).get(
				"UserMediator");
		addLeftBtn(-1, R.string.common_back);
		setTitle(R.string.messages);
		
		initView();
		// The progress dialog shown here is dismissed by onPostExecute or, on error, by
		// onProgressUpdate.
		MCProgress.show(R.string.my_msg_loading, context);
		initData();
		
		return rootView;
	}
	
	/**
	 * 初始化界面元素
	 */
	private void initView() {
		MsgLv = (StretchableListView)rootView.findViewById(R.id.my_msgsList);
		msgAdapter = new MyMsgAdapter(context, getUserInfo());
		MsgLv.setAdapter(msgAdapter);
		MsgLv.setOnItemClickListener(this);
		MsgLv.setPullLoadEnable(true);
		MsgLv.setPullRefreshEnable(true);
		MsgLv.setXListViewListener(this);
		
		emptyView = (TextView)rootView.findViewById(R.id.emptyView);
		// When the list has no rows it shows emptyView, and tapping that view retries the first
		// load through onClick.
		MsgLv.setEmptyView(emptyView);
		emptyView.setOnClickListener(this);
	}
	
	/**
	 * 初始化页面信息
	 */
	private void initData() {
		new AsyncTask<String, String, Object>() {

			@Override
			protected Object doInBackground(String... params) {

				ArrayList<MyMsgInfo> myMsg = null;
				
				try {
					// Runs off the main thread. An MCException leaves myMsg null, which
					// onPostExecute treats as a failed load.
					myMsg = userMediator.getMyMsg(getUserInfo().getUserId(), page);
					
				} catch (MCException e) {
					e.printStackTrace();
					// Invoked directly on the worker thread, so the list calls inside
					// onProgressUpdate are posted to the UI thread.
					onProgressUpdate(e.getMessage());	
				}
				return myMsg;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Both indicators are stopped whichever gesture started the load.
				MsgLv.stopRefresh();
				MsgLv.stopLoadMore();
				MCProgress.dismiss();
				
				// Null means the request threw; an empty list still counts as a success.
				if(result != null){
					ArrayList<MyMsgInfo> tempMsgList = (ArrayList<MyMsgInfo>)result;
					if(isAddState) {
						// An empty page while appending rolls the index back to the last page that
						// held data.
						if(tempMsgList.size() == 0) {
							if(page > 0) {
								-- page;
							}
						}else {
							msgAdapter.addData(tempMsgList);
						}
						isAddState = false;
					}else {
						// Refresh or first load: the fetched page replaces whatever the adapter
						// held.
						msgAdapter.setData(tempMsgList);
					}
				}else if(isAddState) {
					if(page > 0) {
						-- page;
					}
					isAddState = false;
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MsgLv.stopRefresh();
						MsgLv.stopLoadMore();						
					}
				});
				
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
			}
			
		}.execute();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == emptyView) {
			MCProgress.show(R.string.my_msg_loading, context);
			initData();
		}
	}

	@Override
	public void onRefresh(View v) {
		// 加载的全部是新消息
		page = 0;
		isAddState = false;
		
		initData();
	}

	@Override
	public void more(View v) {
		// Ignored while a load-more is already running, so page is raised only once per request.
		if (!isAddState) {
			++ page;
			isAddState = true;
			initData();
		}
	}

	@Override
	public void toUp(View v) {
		
	}

	@Override
	public void toDown(View v) {
		
	}

	/**
	 * 拒绝或同意加入团队邀请
	 * 
	 * @param armyId
	 */
	public void refuseOrAgreeTeamInvite(final String armyId, final String isAgree,final String userId,final MyMsgAdapter adapter
			,final MyMsgInfo msgInfo,final int position) {
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// Without an explicit userId, the reply is sent for the signed-in user.
					if(userId == null) {
						userMediator.refuseOrAgreeJoinTeam(armyId, isAgree, getUserInfo().getUserId());
					}else {
						userMediator.refuseOrAgreeJoinTeam(armyId, isAgree, userId);
					}
				} catch (MCException e) {
					e.printStackTrace();
					onProgressUpdate(e.getMessage());
					// Returning false skips actionResultFunction, so the row keeps its state after
					// a failed reply.
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result) {
					adapter.actionResultFunction(msgInfo,position);
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
			}
			
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// List positions include the header views, so their count is subtracted before indexing
		// into the adapter.
		MyMsgInfo msgInfo = (MyMsgInfo)msgAdapter.getItem(position - MsgLv.getHeaderViewsCount());
		
		// Only type 1 messages react to a tap. Status 3 shows a toast instead of opening the
		// detail screen, which receives the message's activity id as actionId.
		if(msgInfo.getType() == 1) {
			if(msgInfo.getStatus() == 3) {
				Toast.makeText(context, "\u6d3b\u52a8\u5df2\u53d6\u6d88", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent();
				intent.setClass(context, TeamActionDetailActivity.class);
				intent.putExtra("actionId", msgInfo.getActivity_id());
				startActivity(intent);
			}
		}
	}

	/**
	 * 显示活动取消的吐司
	 */
	private void showActionCancelTip() {
		MCToast.show(R.string.action_canceled, context);
	}
	
}
