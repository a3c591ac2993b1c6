/*
 * Shows one paged list of attending users for the hosting AttendUserActivity, loading pages in the
 * background through UserMediator and feeding them to AttendUserAdapter. onCreateView first wires
 * the list view and then starts the first load. Pull-to-refresh, taps on the empty view and
 * pull-up loading all go through initData. Those paths share currentPage and isLoadMore, which
 * decide whether a response replaces userList or extends it. A failure shows a toast and stops the
 * list's refresh indicators.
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

public class SignedUserFragment extends Fragment implements StretchableListView.IXListViewListener {
    private View rootView;
    private AttendUserActivity context;
    private TextView emptyView;
    private StretchableListView userLv;

    private UserMediator userMediator;
    private AttendUserAdapter userAdapter;

    /**
     * Zero-based page index sent with each request; reset to 0 on refresh and advanced by more.
     */
    private int currentPage = 0;
    private int status = 1;
    /**
     * Holds every user shown so far; a refresh swaps in the list from the response, and a
     * load-more appends to it.
     */
    private ArrayList<User> userList = new ArrayList<User>();
    /**
     * Set only by more and consumed by the next response, which uses it to choose between
     * appending and replacing.
     */
    private boolean isLoadMore = false;
    private AttendUserActivity.ActivityState mActivityState = null;
    private User mUser = null;

    /**
     * Takes its state through the constructor rather than arguments; a fragment the system
     * re-creates through the empty one takes both from the activity in onCreateView.
     */
    public SignedUserFragment() {
    }

    public SignedUserFragment(AttendUserActivity.ActivityState mActivityState, User user) {
	this.mActivityState = mActivityState;
	this.mUser = user;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Inflated with no parent, so container plays no part in sizing the root view.
	rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_attenduser, null);
	userMediator = (UserMediator) MediatorManager.getInstance(getActivity()).get("UserMediator");
	context = (AttendUserActivity) getActivity();
	if (mActivityState == null) {// re-created by the system
	    mActivityState = context.actionState;
	    mUser = context.getUserInfo();
	}

	// initView must run before initData, because the load's callbacks use userLv, userAdapter and
	// emptyView.
	initView();
	initData();
	return rootView;
    }

    private void initData() {
	MCProgress.show(R.string.user_loading, context);
	new AsyncTask<String, String, Object>() {
	    protected Object doInBackground(String... params) {
		AttendUserInfo attendUserInfo = null;
		try {
		    // Runs off the UI thread; a failure sends its message to onProgressUpdate and leaves
		    // the result null.
		    attendUserInfo = userMediator.getAttendUser(context.getActionId(), currentPage, status);
		} catch (MCException e) {
		    publishProgress(e.getMessage());
		}
		return attendUserInfo;
	    };

	    @Override
	    protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		MCProgress.dismiss();
		// Both indicators are stopped whatever the outcome, since the same task serves refresh and
		// load-more.
		userLv.stopRefresh();
		userLv.stopLoadMore();
		if (result != null) {
		    AttendUserInfo info = (AttendUserInfo) result;
		    // isLoadMore is cleared here on success, and below with the page rolled back on failure.
		    if (isLoadMore) {
			isLoadMore = false;
			userList.addAll(info.getUsers());
		    } else {
			// Keeps the response's own list as userList; the counts in the activity are refreshed
			// only on a first-page load.
			userList = info.getUsers();
			context.refreshUserCount(info.getCount(), info.getSignInCount(), info.getLaterCount(),
				info.getNoResponseCount());

			// 还没有开始签到
			if (!context.isSign && userList.size() == 0) {
			    emptyView.setText(R.string.sign_not_start);
			}

		    }
		    userAdapter.setUserList(userList);
		} else if (isLoadMore) {
		    isLoadMore = false;
		    currentPage = currentPage - 1;
		}
	    }

	    @Override
	    protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// The dialog is dismissed here as well, so the error toast is not hidden behind it.
		MCProgress.dismiss();
		MCToast.showOnMainThraed(values[0], context);
		context.runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			userLv.stopRefresh();
			userLv.stopLoadMore();
		    }
		});
	    }
	}.execute();
    }

    private void initView() {
	userLv = (StretchableListView) rootView.findViewById(R.id.action_userList);
	// Starts with no users; each response later hands its list to setUserList.
	userAdapter = new AttendUserAdapter(null, context, mActivityState, 1, mUser);
	userLv.setAdapter(userAdapter);
	userLv.setPullLoadEnable(true);
	userLv.setPullRefreshEnable(true);
	userLv.setXListViewListener(this);
	emptyView = (TextView) rootView.findViewById(R.id.emptyView);
	userLv.setEmptyView(emptyView);
	// Tapping the empty view retries from the first page.
	emptyView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		currentPage = 0;
		initData();
	    }
	});
    }

    public void onRefresh(View mRefreshView) {
	currentPage = 0;
	initData();
    }

    /**
     * Loads the next page and appends it. For example, from page 2 a successful call leaves
     * currentPage at 3 and a failed one leaves it at 2.
     */
    public void more(View mRefreshView) {
	// The page counter is advanced before the request and rolled back if the request fails.
	currentPage = currentPage + 1;
	isLoadMore = true;
	initData();
    }

    public void toUp(View mRefreshView) {
    }

    public void toDown(View mRefreshView) {
    }
}
