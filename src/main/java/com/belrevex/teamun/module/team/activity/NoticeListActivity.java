/*
 * Lists a team's notices with pull-to-refresh and pull-up paging, and lets users with edit
 * authority open the publish-notice screen. The team id and authority come from saved state or the
 * launching intent. onResume derives the admin flag and right button from the authority, then
 * reloads page 0. A refresh builds a new NoticeAdapter with the mediator and admin flag, while
 * load-more appends to that adapter and steps the page counter back when nothing comes back.
 */
package com.belrevex.teamun.module.team.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.NoticeList;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.team.adapter.NoticeAdapter;
import com.belrevex.teamun.util.DBAsyncTask;

/**
 * 通知列表
 * 
 * 
 */
public class NoticeListActivity extends BaseActivity implements StretchableListView.IXListViewListener {

	private TeamMediator teamMediator;
	private StretchableListView list;
	private NoticeAdapter noticeadapter;
	private TextView emptyView;
	private String teamId;

	/** 页码 以及每页条目数 */
	private int page, pageSize;

	/**
	 * Only the value "edit", compared ignoring case, grants admin mode.
	 */
	private String authority = null;
	private boolean isAdmin = false;

	@Override
	public View initBody(Bundle bundle) {
		if (bundle != null) {
			teamId = bundle.getString("teamId");
			authority = bundle.getString("authority");
		} else {
			teamId = getIntent().getStringExtra("teamid");
			authority = getIntent().getStringExtra("authority");
		}
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_notice_list, null);

		list = (StretchableListView) rootView.findViewById(R.id.notice_list);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);

		addLeftBtn(-1, R.string.common_back);
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		list.setEmptyView(emptyView);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);
		setTitle(R.string.team_notice_title);

		return rootView;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("teamId", teamId);
		// The authority is saved along with the team so admin mode survives recreation.
		outState.putString("authority", authority);
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		Bundle bundle = new Bundle();
		// The publish screen receives the team under the lower-case "teamid" key.
		bundle.putString("teamid", teamId);
		jumpToActivity(PublishNoticeActivity.class, bundle);

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the right button and isAdmin always match the current
		// authority; e.g. "EDIT" shows the publish icon, while null or "view" takes the else
		// branch.
		if (authority != null && authority.equalsIgnoreCase("edit")) {
			addRightBtn(R.drawable.publish_trend_icon, -1);
			isAdmin = true;
		} else {
			addRightBtn(-1, -1);
			isAdmin = false;
		}
		// Notices start loading before super.onResume runs.
		getNotice();
		super.onResume();
	}

	/**
	 * 获取通知
	 */
	private void getNotice() {
		MCProgress.show(R.string.getting_data, this);
		page = 0;
		new DBAsyncTask<NoticeList>(this) {

			@Override
			public NoticeList dbBackground(String... args) throws MCException {
				// Without a logged-in user the id stays null and the request is still sent with
				// it.
				String userId = null;
				User user = getUserInfo();
				if (user != null) {
					userId = user.getUserId();
				}

				NoticeList noticelist = teamMediator.getNotice(userId, page + "", pageSize + "", teamId);

				return noticelist;
			}

			@Override
			public void dbPostExecute(NoticeList noticelist) {
				list.stopLoadMore();
				list.stopRefresh();
				// Only a non-empty list replaces the adapter; a null or empty result leaves the
				// current rows untouched.
				if (noticelist != null && noticelist.List != null && noticelist.List.size() > 0) {
					noticeadapter = new NoticeAdapter(noticelist.List, teamMediator, NoticeListActivity.this, isAdmin);
					list.setAdapter(noticeadapter);
				}

			}
		}.execute(getString(R.string.getting_data));

	}

	/**
	 * 加载更多数据
	 */
	private void getMall() {
		// Advanced before the request so the background call fetches the following page.
		page++;
		new DBAsyncTask<NoticeList>(this) {

			@Override
			public NoticeList dbBackground(String... args) throws MCException {
				String userId = null;
				User user = getUserInfo();
				if (user != null) {
					userId = user.getUserId();
				}
				NoticeList noticelist = teamMediator.getNotice(userId, page + "", pageSize + "", teamId);

				return noticelist;
			}

			@Override
			public void dbPostExecute(NoticeList noticelist) {
				list.stopLoadMore();
				list.stopRefresh();
				// Same non-empty test as a refresh; anything else counts as a page that failed to
				// load.
				if (noticelist != null && noticelist.List != null && noticelist.List.size() > 0) {
					noticeadapter.addData(noticelist.List);
					noticeadapter.notifyDataSetChanged();

				} else {
					// Restores the counter so the next pull-up retries that page number.
					page--;
				}

			}
		}.execute(getString(R.string.getting_data));

	}

	@Override
	public void onRefresh(View refreshView) {
		getNotice();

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
