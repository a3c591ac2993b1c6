/*
 * Shows a team's messages in a pull-to-refresh list and opens the trend detail screen for a tapped
 * message. The team id comes from saved state or the launching intent, and the user id is read
 * again on every resume. Each resume or pull-down reloads page 0 and installs a new adapter.
 * Pulling up increments the shared page counter and appends the next page to that same adapter,
 * stepping the counter back when the load returns null.
 */
package com.belrevex.teamun.module.team.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.Message;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.team.adapter.TeamMessageAdapter;
import com.belrevex.teamun.util.DBAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 * 
 * 
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, StretchableListView.IXListViewListener {

	private StretchableListView messageList;;
	private TextView emptyView;
	private TeamMediator teammediator;
	private List<Message> messageDataList;
	private TeamMessageAdapter adapter;

	/**
	 * Zero-based page index shared by both background loaders; it is sent to the mediator as a
	 * string.
	 */
	private int page = 0;

	private String teamId;
	private String userId;

	@Override
	public View initBody(Bundle bundle) {
		// Saved state wins over the intent so the team survives recreation; each source uses its
		// own key spelling, so each must stay in step with onSaveInstanceState and the caller.
		if (bundle != null) {
			teamId = bundle.getString("teamId");
		} else {
			teamId = getIntent().getStringExtra("teamid");
		}
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_list, null);

		messageList = (StretchableListView) rootView.findViewById(R.id.message_list);
		messageList.setOnItemClickListener(this);

		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		messageList.setEmptyView(emptyView);

		// Both pull directions are enabled and routed to this activity's onRefresh and more
		// callbacks.
		messageList.setPullLoadEnable(true);
		messageList.setPullRefreshEnable(true);
		messageList.setXListViewListener(this);

		messageList.setOnItemClickListener(this);
		teammediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");

		addLeftBtn(R.drawable.back_icon, -1);
		setTitle(R.string.team_message);

		messageDataList = new ArrayList<Message>();

		return rootView;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("teamId", teamId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user id is read before loading so the background query uses the account that is
		// current at resume time.
		userId = getUserInfo().getUserId();
		getMessage();
	}

	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		// Raises the static flag on TeamDetailsActivity before leaving this screen.
		TeamDetailsActivity.isFlush = true;
	}

	/**
	 * 获取消息列表
	 */
	private void getMessage() {
		MCProgress.show(R.string.getting_data, this);
		// Resetting to 0 makes every refresh fetch the first page, however far the user had paged.
		page = 0;
		new DBAsyncTask<List<Message>>(this) {

			@Override
			public List<Message> dbBackground(String... args) throws MCException {
				return teammediator.getMessage(userId, teamId, page + "");
			}

			@Override
			public void dbPostExecute(List<Message> message) {
				// Both indicators are stopped on every completion, whichever gesture started the
				// load.
				messageList.stopLoadMore();
				messageList.stopRefresh();
				// A null result keeps the rows already shown; otherwise the backing list is
				// refilled and a fresh adapter is set.
				if (message != null) {
					messageDataList.clear();
					messageDataList.addAll(message);
					adapter = new TeamMessageAdapter(messageDataList, MessageListActivity.this);
					messageList.setAdapter(adapter);
				}
			}
		}.execute(getString(R.string.getting_data));

	}

	/**
	 * 加载更多数据
	 */
	private void getMall() {
		// Incremented before the request so the background call sees the next page, e.g. 0 becomes
		// 1 after a refresh.
		page++;
		new DBAsyncTask<List<Message>>(this) {

			@Override
			public List<Message> dbBackground(String... args) throws MCException {
				return teammediator.getMessage(userId, teamId, page + "");
			}

			@Override
			public void dbPostExecute(List<Message> message) {
				messageList.stopLoadMore();
				messageList.stopRefresh();
				if (message != null) {
					// Depends on getMessage having created the adapter first; appending keeps
					// earlier pages visible.
					adapter.addData(message);
					adapter.notifyDataSetChanged();
				} else {
					// Undoes the increment so the next pull-up asks for the same page again.
					page--;
				}
			}
		}.execute(getString(R.string.getting_data));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting the header count maps a list position to an adapter index; with one header
		// view, position 1 is the first message.
		Message msg = (Message) adapter.getItem(position - messageList.getHeaderViewsCount());
		Bundle bundle = new Bundle();
		bundle.putString("trendsId", msg.trendsId);
		bundle.putBoolean("showKeyboard", false);
		// The detail screen gets the trend id, the message status as its authority and the message
		// id, and opens without the keyboard.
		bundle.putString("authority", msg.status);
		bundle.putString("messageId", msg.messageId);
		jumpToActivity(TrendDetailActivity.class, bundle);

	}

	@Override
	public void onRefresh(View refreshView) {
		getMessage();

	}

	@Override
	public void more(View moreView) {
		getMall();

	}

	/**
	 * Scroll-direction callbacks are not used here.
	 */
	@Override
	public void toUp(View upView) {

	}

	@Override
	public void toDown(View dowmView) {

	}
}
