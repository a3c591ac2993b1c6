/*
 * Shows the all-attendees tab: it loads pages of users for the activity id from UserMediator with
 * status -1 and feeds them to an AttendUserAdapter built with pageIndex 0. Pull-to-refresh reloads
 * page 0 and replaces the list, while pulling for more advances currentPage and appends.
 * isLoadMore tells onPostExecute which of the two to do. A fresh load also pushes the total and
 * per-state counts to AttendUserActivity.
 */
package com.belrevex.teamun.module.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.AttendUserInfo;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;

import java.util.ArrayList;

public class AttendUserFragment extends Fragment implements StretchableListView.IXListViewListener {
	private View rootView;
	private AttendUserActivity context;
	private AttendUserAdapter userAdapter;
	private int currentPage = 0;
	private int status = -1;// 查询所有状态
	private StretchableListView userLv;
	private UserMediator userMediator;
	private ArrayList<User> userList = new ArrayList<User>();
	private boolean isLoadMore = false;
	private AttendUserActivity.ActivityState activityState = null;
	private User mUser;
	public AttendUserFragment() {
	}
	/**
	 * Used when the page adapter builds the tab; the no-argument form leaves activityState null,
	 * which onCreateView then fills from the activity.
	 */
	public AttendUserFragment(AttendUserActivity.ActivityState activityState,User user) {
		this.activityState = activityState;
		mUser = user;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_attenduser, null);
		this.userMediator = (UserMediator) MediatorManager.getInstance(getActivity()).get("UserMediator");
		this.context = (AttendUserActivity) getActivity();
		if (activityState == null) {// re-created by the system
			activityState = context.actionState;
			mUser = context.getUserInfo();
		}
		// initView must run first because the callbacks started by initData use userLv and
		// userAdapter.
		initView();
		initData();
		return rootView;
	}

	private void initData() {
		MCProgress.show(R.string.user_loading, context);
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					// Runs off the main thread; an MCException is reported through publishProgress
					// and null is returned, so onPostExecute treats the load as failed.
					return userMediator.getAttendUser(context.getActionId(), currentPage, status);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			};

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				userLv.stopRefresh();
				userLv.stopLoadMore();
				if (result != null) {
					AttendUserInfo info = (AttendUserInfo) result;
					if (isLoadMore) {
						isLoadMore = false;
						userList.addAll(info.getUsers());
					} else {
						context.refreshTotalNum(info.getCount());
						context.refreshUserCount(info.getCount(), info.getSignInCount(), info.getLaterCount(), info.getNoResponseCount());
						// The list object from the response becomes both this field and the
						// adapter's list, so a later load-more addAll appends to the same list the
						// adapter shows.
						userList = info.getUsers();
					}
					userAdapter.setUserList(userList);
				} else if (isLoadMore) {
					isLoadMore = false;
					currentPage--;
				}
			};

			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
				// The pull indicators are stopped on error here as well as in onPostExecute.
				context.runOnUiThread(new Runnable() {
					public void run() {
						userLv.stopRefresh();
						userLv.stopLoadMore();
					};
				});
			};
		}.execute();
	}

	private void initView() {
		this.userLv = (StretchableListView) rootView.findViewById(R.id.action_userList);
		this.userAdapter = new AttendUserAdapter(null, context, activityState,0,mUser);
		this.userLv.setAdapter(userAdapter);
		
		userLv.setPullLoadEnable(true);
		userLv.setPullRefreshEnable(true);
		userLv.setXListViewListener(this);
	}

	@Override
	public void toUp(View view) {
	}

	@Override
	public void toDown(View view) {
	}

	@Override
	public void onRefresh(View v) {
		currentPage = 0;
		// Clearing isLoadMore makes the reply replace the list and refresh the counts instead of
		// appending.
		isLoadMore = false;
		initData();
	}

	@Override
	public void more(View v) {
		// The page number is advanced before the request and is rolled back if the request
		// fails.
		currentPage++;
		isLoadMore = true;
		initData();
	}
}
