/*
 * Shows a team's activities in a pull-to-refresh list, loading them one page at a time on a
 * background task and keeping them in tempActionList for the adapter. initBody reads the team id
 * from the intent, sets up the list and empty view, then starts the first load. onRefresh goes
 * back to page 0 and replaces the cached list, while more moves to the next page and sets
 * isAddState so the next result is appended. Row taps on the like and comment controls come back
 * through callback, which either sends the like state on its own background task or opens the
 * detail screen. An OK activity result reloads the list.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.TeamActionPara;
import com.belrevex.teamun.module.action.PublishActionActivity;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.action.TeamActionListAdapter;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 球队活动列表界面
 */
public class TeamActionsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ICallback,
		StretchableListView.IXListViewListener {
	private StretchableListView actionLv;
	private TextView emptyView;
	private TeamActionListAdapter actionAdapter;
	private ActionMediator actionMediator;
	private TeamMediator teamMediator;
	private String teamId; // 球队id
	/**
	 * Type code passed to sendLikeState for both liking and unliking; the boolean argument carries
	 * the direction.
	 */
	private final int LIKE_ACTION_STATE = 3; // 赞该活动
	// 请求数据的页码
	private int page = 0;
	// 是否为加载更多（追加到列表）状态
	private boolean isAddState = false;
	// 用来缓存活动的集合
	private ArrayList<Action> tempActionList = new ArrayList<Action>();
	/**
	 * Request code used when the publish screen is opened for a result.
	 */
	private final int requestCode = 100;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// rootView comes from BaseActivity and must be inflated before initView looks up its
		// children.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_team_actions, null);
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		teamId = getIntent().getStringExtra(MainApplication.Instance().TEAM_ID);
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");
		// The plus button for publishing appears only when the caller passes authority "edit"; any
		// other value or a missing extra leaves it off.
		String authority=getIntent().getStringExtra("authority");
		if(authority!=null && authority.equals("edit")){
			addRightBtn(R.drawable.plus, -1);
		}
		setTitle(R.string.team_action);
		addLeftBtn(-1, R.string.common_back);
		initView();
		// The load task dismisses this progress dialog in onProgressUpdate on failure and in
		// onPostExecute.
		MCProgress.show(R.string.getting_data, this);
		init();

		return rootView;
	}

	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		TeamDetailsActivity.isFlush = true;
	}

	private void initView() {
		actionLv = (StretchableListView) rootView.findViewById(R.id.team_actions_list);
		// The adapter starts with no list and gets this activity as its ICallback, so like and
		// comment taps on a row arrive in callback.
		actionAdapter = new TeamActionListAdapter(this, null, this);
		actionLv.setAdapter(actionAdapter);
		actionLv.setOnItemClickListener(this);
		actionLv.setPullLoadEnable(true);
		actionLv.setPullRefreshEnable(true);
		actionLv.setXListViewListener(this);

		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		// The list shows emptyView while the adapter has no rows, and tapping it retries the load
		// through onClick.
		actionLv.setEmptyView(emptyView);
		emptyView.setOnClickListener(this);
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		Intent intent=new Intent(this,PublishActionActivity.class);
		intent.putExtra(MainApplication.Instance().TEAM_ID, teamId);
		startActivityForResult(intent, requestCode);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==requestCode){
				init();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == emptyView) {
			MCProgress.show(R.string.getting_data, this);
			init();
		}
	}

	private void init() {

		// Loads the page given by the page field on a background thread, then merges or replaces
		// tempActionList according to isAddState, so callers set both fields before calling init.
		new AsyncTask<String, String, List<Action>>() {

			@Override
			protected List<Action> doInBackground(String... params) {
				List<Action> list = null;
				TeamActionPara teamActionPara = new TeamActionPara();
				teamActionPara.teamId = teamId;
				try {
					list = teamMediator.getTeamActions(teamActionPara, page);
				} catch (MCException e) {
					e.printStackTrace();
					// On failure the list stays null, and the message goes to onProgressUpdate,
					// which stops the spinner and the refresh and load-more indicators and shows a
					// toast.
					publishProgress(e.getMessage());
				}
				return list;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);

				TeamActionsActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						actionLv.stopRefresh();
						actionLv.stopLoadMore();

					}
				});

				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], TeamActionsActivity.this);
			}

			@Override
			protected void onPostExecute(List<Action> result) {
				MCProgress.dismiss();
				actionLv.stopRefresh();
				actionLv.stopLoadMore();
				if (result != null) {
					// Assumes the mediator returns an ArrayList. Example: if a load-more for page
					// 2 returns 0 items, page drops back to 1, so the next pull-up asks for page 2
					// again.
					ArrayList<Action> temp = (ArrayList<Action>) result;
					if (isAddState) {
						if (temp.size() == 0) {
							if (page > 0) {
								page--;
							}
						} else {
							tempActionList.addAll((ArrayList<Action>) result);
						}
						// This runs when a result arrived. A failed load-more is handled below.
						isAddState = false;
					} else {
						// A first load or refresh replaces the cache with the returned list object
						// itself.
						tempActionList = (ArrayList<Action>) result;
					}
				} else if (isAddState) {
					// A failed load-more steps page back so the next pull-up asks for it again.
					if (page > 0) {
						page--;
					}
					isAddState = false;
				}

				// Runs after every outcome, so a failed refresh leaves the previous list on
				// screen.
				actionAdapter.setActionList(tempActionList);
			}
		}.execute();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Header views shift list positions, so their count is subtracted to get the adapter
		// index.
		bundle.putString("actionId", ((Action) actionAdapter.getItem(position - actionLv.getHeaderViewsCount())).getActionId());
		jumpToActivity(TeamActionDetailActivity.class, bundle);
	}

	// 点赞或取消赞状态的上传
	private void sendLikeState(final String userId, final String actionId, final int type, final boolean state) {
		// Sends the like state in the background. Both success and error are only logged, and
		// nothing on screen changes here.
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {

				boolean result = false;
				try {
					actionMediator.sendLikeState(userId, actionId, type, state);
					result = true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
					e.printStackTrace();
					result = false;

				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				if (result) {
					MCLog.e("result", "like or  cancelike  success");
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCLog.e("result", "like or  cancelike  error=" + values[0]);

			}

		}.execute();

	}

	@Override
	public void callback(int callbackType, Object... params) {

		// Nothing happens unless checkLogin returns true.
		if (checkLogin()) {
			// params[0] is the row position as an Integer. For type ACTION_LIKE, params[1] is the
			// ImageView to update.
			int position = (Integer) params[0];
			Action action = (Action) actionAdapter.getItem(position);
			if (callbackType == ACTION_LIKE) {// 点赞或取消赞
				ImageView iv = (ImageView) params[1];// 第2个参数为ImageView
				// The icon changes right away from the action's isLiked value, where 1 means
				// liked, and the opposite state is then sent.
				if (action.getIsLiked() == 1) { // 已赞过，取消赞
					iv.setImageResource(R.drawable.like);
					sendLikeState(getUserInfo().getUserId(), action.getActionId(), LIKE_ACTION_STATE, false);
				} else { // 赞该活动
					iv.setImageResource(R.drawable.like_click);
					sendLikeState(getUserInfo().getUserId(), action.getActionId(), LIKE_ACTION_STATE, true);
				}
			} else if (callbackType == ACTION_COMMAND) { // 跳转至评论界面
				// Opens the same detail screen as a row tap, but with the extra command set to
				// true.
				Intent intent = new Intent(this, TeamActionDetailActivity.class);
				intent.putExtra("actionId", action.getActionId());
				intent.putExtra("command", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(View v) {
		// Going back to page 0 and leaving append mode makes onPostExecute replace the cache.
		page = 0;
		isAddState = false;
		init();

	}

	@Override
	public void more(View v) {

		// The page is advanced before the load, and onPostExecute steps it back if the new page
		// comes back empty or fails.
		page++;
		isAddState = true;
		init();
	}

	/**
	 * Scroll hooks of the list listener; both are left empty.
	 */
	@Override
	public void toUp(View v) {

	}

	@Override
	public void toDown(View v) {

	}

}
