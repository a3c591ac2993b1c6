/*
 * Shows the paged list of members attending one action, whose id comes from the "actionId" intent
 * extra; ActionUserAdapter draws the rows. initData loads currentPage on a background thread
 * through UserMediator.getAttendUser. On the UI thread it then either appends the page (load-more)
 * or replaces the whole list. Pull-to-refresh resets to page 0 and pull-up asks for the next page,
 * with currentPage and isLoadMore shared between the gesture callbacks and the task that finishes
 * later. A mediator failure reaches the user as a toast through onProgressUpdate. callsPhone is
 * the action the adapter's phone icon invokes.
 */
package com.belrevex.teamun.module.user;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.AttendUserInfo;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;

import java.util.ArrayList;

public class ActionUserListActivity extends BaseActivity implements StretchableListView.IXListViewListener{
	
	private View rootView;
	private StretchableListView userLv;
	private ActionUserAdapter userAdapter;
	private String actionId;
	private UserMediator userMediator;
	/** 当前页码 */
    private int currentPage = 0;
    /**
     * Never changed here; every request sends it as it stands.
     */
    private int status = -1;
    private ArrayList<User> userList=new ArrayList<User>();
    private boolean isAdmin;
    private boolean isLoadMore=false;
    
    /**
     * initView must run before initData because the finished task calls userLv and userAdapter.
     * The title uses the "userCount" extra, defaulting to 0, and is not updated from loaded data.
     */
    @Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_action_user_list, null);
		actionId=getIntent().getStringExtra("actionId");
		isAdmin=getIntent().getBooleanExtra("isAdmin", false);
		userMediator=(UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		addLeftBtn(-1, R.string.common_back);
		int userCount=getIntent().getIntExtra("userCount", 0);
		setTitle(String.format(getResources().getString(R.string.user_count),userCount));
		initView();
		initData();
		return rootView;
	}
    
    private void initData(){

		MCProgress.show(R.string.user_loading,this);
		
		new AsyncTask<String, String, Object>() {
			
			@Override
			protected Object doInBackground(String... params) {
				AttendUserInfo attendUserInfo=null;
				try {
					attendUserInfo=userMediator.getAttendUser(actionId,currentPage,status);
				} catch (MCException e) {
					// The message goes to the UI thread for a toast, and the null result then
					// tells onPostExecute that the request failed.
					publishProgress(e.getMessage());
				}
				return attendUserInfo;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				// Both indicators are stopped whichever gesture started the request.
				userLv.stopRefresh();
				userLv.stopLoadMore();
				if(result!=null){
					// On load-more the page is appended. Otherwise the result replaces the whole
					// list. A failed load-more clears the flag and rolls the page back below, and
					// a refresh clears the flag as well.
					if(isLoadMore){
						isLoadMore=false;
						userList.addAll(((AttendUserInfo)result).getUsers());
					}else{
						// The returned list becomes the one the adapter holds, so later pages are
						// appended to it. For example, page 0 returns 10 users, then more() loads
						// page 1 with 10 users, and addAll leaves 20.
						userList=((AttendUserInfo)result).getUsers();
					}
					userAdapter.setUserList(userList);
				}else if(isLoadMore){
					isLoadMore=false;
					--currentPage;
				}
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0],ActionUserListActivity.this);
				// Stops the indicators again, so the screen is not left spinning after an error.
				ActionUserListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						userLv.stopRefresh();
						userLv.stopLoadMore();
					}
				});
			}
		}.execute();
	}
    
    private void initView(){
    	userLv=(StretchableListView) rootView.findViewById(R.id.action_userList);
    	// The adapter starts with an empty list and is filled once the first request returns.
    	userAdapter=new ActionUserAdapter(null,this,isAdmin);
    	userLv.setAdapter(userAdapter);
    	userLv.setPullLoadEnable(true);
    	userLv.setPullRefreshEnable(true);//设置是否可以刷新
    	userLv.setXListViewListener(this);
	}
	
	@Override
	public void onRefresh(View view) {
		// Going back to page 0 with the flag cleared makes the result replace the list instead of
		// being appended to it.
		currentPage=0;
		isLoadMore=false;
		initData();
	}
	
	@Override
	public void more(View view) {
		// The page number goes up before the request and is rolled back if the request fails.
		++currentPage;
		isLoadMore=true;
		initData();
		
	}
	
	@Override
	public void toUp(View view) {
		
	}
	
	@Override
	public void toDown(View view) {
		
	}
	
	/**
	 * When the call can't start, for example without the permission, the dialer opens with the
	 * number; without a dialer a toast shows the number.
	 */
	public void callsPhone(String telephone){
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + telephone));

			startActivity(intent);
		} catch (Exception e) {
			try {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
			} catch (Exception ex) {
				Toast.makeText(this, "无法拨打电话：" + telephone, Toast.LENGTH_LONG).show();
			}
		}

	}
	
}
