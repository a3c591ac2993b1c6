/*
 * Shows the no-response tab: it requests attendees with status 3 for the activity id, page by
 * page, and lists them through an AttendUserAdapter built with pageIndex 2, which adds sign and
 * sign-instead actions. Loading follows the same refresh and load-more flow as the all-attendees
 * tab, but a fresh load only updates the activity's per-state counts. When a fresh load comes back
 * empty, the empty view's text depends on context.isSign, and tapping that view reloads page 0.
 */
package com.belrevex.teamun.module.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class SignNOResponseFragment extends Fragment implements StretchableListView.IXListViewListener {
	private View rootView;
	private AttendUserActivity context;
	private AttendUserAdapter userAdapter;
	private int currentPage = 0;
	/**
	 * Status 3 is the same value AttendUserAdapter treats as no response.
	 */
	private int status = 3;// 未回复
	private StretchableListView userLv;
	private UserMediator userMediator;
	private ArrayList<User> userList = new ArrayList<User>();
	private boolean isLoadMore = false;
	private TextView emptyView;
	private AttendUserActivity.ActivityState mActivityState = null;
	private User mUser;
	public SignNOResponseFragment() {
	}
	public SignNOResponseFragment(AttendUserActivity.ActivityState activityState, User user) {
		mActivityState = activityState;
		mUser = user;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_attenduser, null);
		this.userMediator = (UserMediator) MediatorManager.getInstance(getActivity()).get("UserMediator");
		this.context = (AttendUserActivity) getActivity();
		if (mActivityState == null) {// re-created by the system
			mActivityState = context.actionState;
			mUser = context.getUserInfo();
		}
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
						context.refreshUserCount(info.getCount(), info.getSignInCount(), info.getLaterCount(), info.getNoResponseCount());
						// The response list is handed to the adapter as is, so later load-more
						// appends change the list it shows.
						userList = info.getUsers();
						// Empty text is chosen only on a fresh load: sign_not_start while isSign
						// is false and response_nopeople once it is true. A non-empty list leaves
						// the text unchanged.
						if(!context.isSign && userList.size() == 0){
							emptyView.setText(R.string.sign_not_start);
						}else if(context.isSign && userList.size() == 0){
							emptyView.setText(R.string.response_nopeople);
						}
					}
					userAdapter.setUserList(userList);
				} else if (isLoadMore) {
					isLoadMore = false;
					// A failed load-more steps currentPage back, so the next pull asks for the
					// same page again.
					currentPage--;
				}
			};

			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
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
		// pageIndex 2 makes the adapter use the no-response layout with its sign actions.
		this.userAdapter = new AttendUserAdapter(null, context, mActivityState,2,mUser);
		this.userLv.setAdapter(userAdapter);
		
		userLv.setPullLoadEnable(true);
		userLv.setPullRefreshEnable(true);
		userLv.setXListViewListener(this);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		// setEmptyView shows emptyView in place of the list while the adapter has no rows.
		userLv.setEmptyView(emptyView);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty text reloads from the first page.
				currentPage = 0;
				initData();
			}
		});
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
		initData();
	}

	@Override
	public void more(View v) {
		// The page is advanced before the request, and onPostExecute rolls it back if nothing
		// comes back.
		currentPage++;
		isLoadMore = true;
		initData();
	}
}
