/*
 * A paged, pull-to-refresh list of teams that shows the user's own teams when initData finds a
 * user id, and otherwise shows discovered teams filtered by the cityId and serchContent fields.
 * Each load runs in an AsyncTask that calls TeamMediator off the main thread. On the main thread
 * it then stops the list's refresh animations, fills the shared list, sets the adapter and
 * retitles the header views. A first-page load sets page to 0, and each pull-up increments page,
 * undoing the increment when the result is null. A first-run guide panel offers discover and
 * create buttons, and after a team is created it offers to invite members. A long press opens a
 * dialog that pins or unpins a team and reorders the adapter's data so that pinned teams stay at
 * the top.
 */
package com.belrevex.teamun.module.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.belrevex.teamun.module.team.activity.AddMemberActivity;
import com.belrevex.teamun.module.team.activity.CreateAndEditTeamActivity;
import com.belrevex.teamun.module.team.activity.DiscoverTeamActivity;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.module.team.adapter.MyTeamAdapter;
import com.belrevex.teamun.module.team.adapter.TeamAdapter;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, StretchableListView.IXListViewListener, AdapterView.OnItemLongClickListener{
	private static final String TAG = TeamFragment.class.getSimpleName();
	private TextView teamTitleAll;
	private TextView teamView;
	private TextView emptyView;
	private StretchableListView teamItemListView;
	private TextView createTeam;
	private LinearLayout surchLayout;
	private TeamMediator teamMediator;
	private UserMediator userMediator;
	private HorizontalScrollView teamList;
	private LinearLayout teamListContain;
	private String cityId;
	private String serchContent;
	private HomeActivity activity;
	/**
	 * Zero-based page index, sent to TeamMediator as a string; getMyTeam and getDiscoverTeam set
	 * it to 0, and the flush methods move it forward by one.
	 */
	private int page;
	private int pageSize;
	/**
	 * Backing list for whichever adapter was last built by getMyTeam, getDiscoverTeam or stick;
	 * the first-page loaders clear it and refill it.
	 */
	private List<TeamListItem> list;
	private ArrayList<CityInfo> cityList;
	private MyTeamAdapter myteamadapter;
	/**
	 * The same code is used to start both LoginActivity and CreateAndEditTeamActivity, and it is
	 * what onActivityResult checks for.
	 */
	private int requestCode=200;
	private String cityName;
	private static int num = 0;
	HXPreferenceUtils hxPreferenceUtils;
	private String teamId;
	private Dialog stickdialog;
	private String isStick;
	/**
	 * Holds the row id from onItemLongClick; stick() uses it as an index into the adapter's data.
	 */
	private long longClickPosition;
	private View rootView;
	/**
	 * While false, initData does nothing; it is cleared just before a pin request and set back to
	 * true when that request finishes or the fragment is attached again.
	 */
	private boolean isInitData =true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hxPreferenceUtils = HXPreferenceUtils.getInstance();
	}
	/**
	 * Guide panel; leftButton and rightButton are its two buttons, and onClick picks their action
	 * from the text they currently show.
	 */
	private View defaultView;
	Button leftButton = null;
	Button rightButton = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the value that onSaveInstanceState stores under "page".
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page");
		}
   		// The cast requires the host to be a HomeActivity, because the fragment later uses its
   		// jumpToActivity, getMessage, getUserInfo, teamIv and teamTv.
   		activity = (HomeActivity) getActivity();
   		rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_team,
				null);
   		// The guide appears on every view creation until setMyTeamDefaultFirst is called, which
   		// happens only from the discover and create buttons, not from the cancel button.
   		boolean isMarked = hxPreferenceUtils.isMyTeamDefaultFirst();
		if(!isMarked){
			defaultView = rootView.findViewById(R.id.my_team_default_layout); 
			defaultView.setVisibility(View.VISIBLE);
			((TextView) defaultView.findViewById(R.id.default_page_text1)).setText("\u53d1\u8d77\u6d3b\u52a8\u3001\u6210\u5458\u4ea4\u6d41");
			((TextView) defaultView.findViewById(R.id.default_page_text2)).setText("\u8bb0\u5f55\u56e2\u961f\u7684\u5386\u53f2\u548c\u8363\u8a89");
			((TextView) defaultView.findViewById(R.id.default_page_text3)).setText("\u6700\u68d2\u7684\u8fd0\u52a8\u4ff1\u4e50\u90e8\u3001\u4f53\u80b2\u7ba1\u7406\u5e73\u53f0");
			 
			leftButton =(Button) defaultView.findViewById(R.id.default_button_left);
			leftButton.setText("\u53d1\u73b0\u961f\u90e8");
			rightButton =(Button) defaultView.findViewById(R.id.default_button_right);
			rightButton.setText("\u521b\u5efa\u961f\u90e8");
			
			 
			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
		}
		teamTitleAll = (TextView) rootView.findViewById(R.id.team_title_all);
		teamTitleAll.setOnClickListener(this);
		emptyView = (TextView)rootView.findViewById(R.id.emptyView);
		emptyView.setOnClickListener(this);
		teamItemListView = (StretchableListView) rootView.findViewById(R.id.team_item_list);
		teamItemListView.setOnItemClickListener(this);
		teamItemListView.setOnItemLongClickListener(this);
		// When the adapter is empty the list shows emptyView instead, and tapping it calls
		// initData again.
		teamItemListView.setEmptyView(emptyView);
		teamItemListView.setPullLoadEnable(true);
		teamItemListView.setPullRefreshEnable(true);
		teamItemListView.setXListViewListener(this);
		createTeam = (TextView) rootView.findViewById(R.id.create_team);
		createTeam.setOnClickListener(this);
		teamView = (TextView) rootView.findViewById(R.id.team);
		// The mediator is looked up by name and cast; if it is null, every loader returns a null
		// result and leaves the list unchanged.
		teamMediator = (TeamMediator) MediatorManager.getInstance(activity).get("TeamMediator");
		surchLayout = (LinearLayout) rootView.findViewById(R.id.surch_layout);
		// A fresh list and page 0 come before the first initData, so the first request is always
		// for page 0.
		list=new ArrayList<TeamListItem>();
		pageSize = 10;
		page = 0;
		initData();
		return rootView ;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		HomeActivity homeactivity = (HomeActivity) activity;
		// Allows reloads again after re-attachment, even if the fragment was detached while a pin
		// request was still pending.
		isInitData = true;
	}
	/**
	 * Reloads the list from the first page.
	 */
	public void flash(){
		page=0;
		initData();
	}
	private boolean isLogin;	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The guide switches to invite mode only when the returning activity puts a teamId in its
		// result; a result without one leaves the guide as it was.
		if(requestCode==200&&resultCode==Activity.RESULT_OK){
			String teamId = data.getStringExtra("teamId");
			if(teamId!=null){
				defaultView = rootView.findViewById(R.id.my_team_default_layout); 
				defaultView.setVisibility(View.VISIBLE);
				((TextView) defaultView.findViewById(R.id.default_page_text1)).setText("\u73a9\u5728\u4e00\u8d77\uff0c\u66f4\u591a\u5feb\u4e50");
				((TextView) defaultView.findViewById(R.id.default_page_text2)).setText("\u5feb\u628a\u4f60\u7684\u961f\u5458\u9080\u8bf7\u8fdb\u6765");
				leftButton =(Button) defaultView.findViewById(R.id.default_button_left);
				leftButton.setText("\u9080\u8bf7\u597d\u53cb");
				// The tag carries the new team id to onClick, which passes it to AddMemberActivity
				// under the key "teamid".
				leftButton.setTag(teamId);
				rightButton =(Button) defaultView.findViewById(R.id.default_button_right);
				rightButton.setText("\u53d6\u6d88");
				rightButton.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
				leftButton.setOnClickListener(this);
				rightButton.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.emptyView:
				initData();
				break;
			case R.id.team_title_all:
				Intent intent = new Intent(activity,DiscoverTeamActivity.class);
				if(activity!=null){
					activity.startActivity(intent);
				}
				break;
			case R.id.default_button_left:
				defaultView.setVisibility(View.GONE);
				// The left button serves two purposes, so the branch is chosen by comparing its
				// text with the literal set in onActivityResult. Invite mode opens
				// AddMemberActivity; first-run mode marks the guide as seen and opens
				// DiscoverTeamActivity.
				if(leftButton.getText().equals("\u9080\u8bf7\u597d\u53cb")){
					Bundle bundle = new Bundle();
					MainApplication.Instance();
					bundle.putString("teamid", v.getTag().toString());
					activity.jumpToActivity(AddMemberActivity.class, bundle);
				}else{
					hxPreferenceUtils.setMyTeamDefaultFirst();
					Intent discover = new Intent(activity,DiscoverTeamActivity.class);
					if(activity!=null){
						activity.startActivity(discover);
					}
				}
				break;
			case R.id.default_button_right:
				defaultView.setVisibility(View.GONE);
				// In cancel mode the right button only hides the guide and does not mark it as
				// seen.
				if(rightButton.getText().equals("\u53d6\u6d88")){
					
				}else{
					hxPreferenceUtils.setMyTeamDefaultFirst();
					User currentUser = MainApplication.Instance().user;
					// A missing user, a null id or an empty id sends the user to LoginActivity.
					// Otherwise CreateAndEditTeamActivity opens with extra from=1, and both paths
					// use requestCode 200.
					if (currentUser == null || currentUser.getUserId() == null || "".equals(currentUser.getUserId()))
			        {
			            isLogin = false;
			            Intent login = new Intent(activity, LoginActivity.class);
			            startActivityForResult(login, requestCode);
			        }
					else
			        {
			            isLogin = true;
			            Intent create = new Intent(activity, CreateAndEditTeamActivity.class);
			            create.putExtra("from", 1);
			            startActivityForResult(create, requestCode);
			        }
				}
				break;
			case R.id.create_team:
				User user = MainApplication.Instance().user;
				// Same login check as in the guide's create branch, but reached from the header's
				// create button without touching the guide preference.
				if (user == null || user.getUserId() == null || "".equals(user.getUserId()))
		        {
		            isLogin = false;
		            Intent l = new Intent(activity, LoginActivity.class);
		            startActivityForResult(l, requestCode);
		        }
				else
		        {
		            isLogin = true;
		            Intent c = new Intent(activity, CreateAndEditTeamActivity.class);
		            c.putExtra("from", 1);
		            startActivityForResult(c, requestCode);
		        }
				break;
			case R.id.cancel:
				if(stickdialog!=null&&stickdialog.isShowing()){
					stickdialog.dismiss();;
				}
				break;
			case R.id.stick:
				if(stickdialog!=null&&stickdialog.isShowing()){
					stickdialog.dismiss();;
				}
				// Clearing isInitData turns the initData call below into a no-op; the list is
				// reordered locally in stick()'s dbPostExecute, which sets the flag back to true.
				isInitData = false;
				stick(teamId);
				initData();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, started and ended under the class name in onResume and onPause.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
			case R.id.team_item_list:
				// Sets the static flag on TeamDetailsActivity before it is started.
				TeamDetailsActivity.isFlush = true;
				Intent intent = new Intent(activity, TeamDetailsActivity.class);
				Object obj = view.getTag();
				// The row's tag shows which adapter built it. MyTeamAdapter rows always pass
				// added=true. TeamAdapter rows pass added only for category "1": false when status
				// is "join" and true otherwise. Other categories leave the extra unset.
				if(obj!=null&&(obj instanceof MyTeamAdapter.Holder)){
					MyTeamAdapter.Holder hold = (MyTeamAdapter.Holder) obj;
					MainApplication.Instance();
					intent.putExtra("teamid", hold.teamId);
					intent.putExtra("newsBoutSels", hold.newsBoutSels);
					intent.putExtra("added", true);
					if(activity!=null){
						activity.startActivity(intent);
					}
				}else if(obj!=null&&(obj instanceof TeamAdapter.Hold)){
					TeamAdapter.Hold hold = (TeamAdapter.Hold) obj;
					intent.putExtra("newsBoutSels", hold.newsBoutSels);
					MainApplication.Instance();
					intent.putExtra("teamid", hold.id);
					if(hold.category!=null&&hold.category.equalsIgnoreCase("1")){
						if(hold.status!=null&&hold.status.equalsIgnoreCase("join")){
							intent.putExtra("added", false);
						}else{
							intent.putExtra("added", true);
						}
					}
					if(activity!=null){
						activity.startActivity(intent);
					}
				}
			break;
		default:
			break;
		}
	}
	/**
	 * Loads the user's own teams when a user id is known, otherwise the discovered teams.
	 */
	private void initData(){
		if(isInitData){
			// The id is turned into a string before the emptiness test that picks between the
			// own-team and discovered-team lists.
			String userId = MainApplication.Instance().userId+"";
			if(StringUtil.isEmpty(userId)){
				getDiscoverTeam();
			}else{
				getMyTeam();
			}
		}
	}
	/**
	 * Loads the next page of the list that was last shown.
	 */
	private void flashMall(){
		// Pull-up paging picks a list from the "addTeam" preference stored under the activity's
		// local class name: true pages the own-team list and false pages the discovered list.
		// getMyTeam, getDiscoverTeam and flushDicoverTeam store true after a non-null result.
		if(activity!=null){
			boolean flush = (Boolean) SharePerferecesUtil.getData(activity, activity.getLocalClassName(), "addTeam",Boolean.class);
			if(flush){
				flushMyTeam();
			}else{
				flushDicoverTeam();
			}
		}
		
		
	}
	
	
	/**
	 * Loads the city list in the background behind a progress dialog; an MCException or a null
	 * userMediator gives a null result, and cityList then keeps its previous value.
	 */
	private void initCity() {
		MCProgress.show(R.string.tip_loading_city, activity);
		new AsyncTask<String, String, Object>() {
			protected Object doInBackground(String... arg0) {
				ArrayList<CityInfo> result = null;
				if (userMediator != null) {
					try {
						result = userMediator.getCityList();
					} catch (MCException e) {
						
					}
				}
				return result;
			}

			protected void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
				if(activity!=null){
					MCToast.showOnMainThraed(progress[0], activity);
				}
			}

			protected void onPostExecute(Object result) {
				// Results that arrive after the activity is gone or finishing are dropped, and the
				// progress dialog is left as it is.
				if(activity!=null&&!activity.isFinishing()){
					MCProgress.dismiss();
					if (result != null) {
						cityList = (ArrayList<CityInfo>) result;
					}
				}
			}
		}.execute();
	}
	
	
	@Override
	public void onRefresh(View view) {
		initData();
		activity.getMessage();
	}
	
	@Override
	public void more(View view) {
		flashMall();
		if(activity!=null){
			activity.getMessage();
		}
		
	}
	
	public void toUp(View v) {
	}
	public void toDown(View v) {
	}
	private void getMyTeam(){
		// page is reset before the task starts, and doInBackground reads the field when it runs,
		// so it requests page 0.
		page=0;
		new AsyncTask<String, String, List<TeamListItem>>() {

			protected void onPreExecute() {
				
			}

			protected List<TeamListItem> doInBackground(String... arg0) {
				User user = MainApplication.Instance().user;
				List<TeamListItem> result = null;
				try {
					if (teamMediator != null) {
						if (user != null) {
							 if (user != null) {
								 result = teamMediator.myTeam(page+"", user.getUserId());
							}
						}
					}
				} catch (MCException e) {
					e.printStackTrace();
					// Called directly on the background thread; here it only calls super, so a
					// failure ends with a null result and the list left as it was.
					onProgressUpdate(e.getMessage());
				}

				return result;
			}

			protected void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}

			protected void onPostExecute(List<TeamListItem> result) {
				if(activity!=null&&!activity.isFinishing()){
					if (teamItemListView != null) {
						teamItemListView.stopLoadMore();
						teamItemListView.stopRefresh();
					}
					if (result != null) {
						if(activity!=null){
							SharePerferecesUtil.saveSPValues(activity, activity.getLocalClassName(), "addTeam", true);
						}
						// Replaces the list contents rather than appending, and a new
						// MyTeamAdapter is built over the list each time.
						list.clear();
						if(teamTitleAll!=null){
							teamTitleAll.setVisibility(View.VISIBLE);
							teamTitleAll.setText(R.string.discover);
						}
						if(createTeam != null){
							createTeam.setBackgroundColor(0xE06554);
							createTeam.setText(R.string.create_team);
						}
						if(teamView != null){
							teamView.setText(R.string.my_team);
						}
						if(surchLayout != null){
							surchLayout.setVisibility(View.GONE);
						}
						if(list==null){
							list=new ArrayList<TeamListItem>();	
						}
						list.addAll(result);
						// Updates the host activity's team badge from the unread counts on this
						// first page only.
						syncHint(result);
						myteamadapter = new MyTeamAdapter(list,getActivity());
						if(teamItemListView!=null){
							teamItemListView.setAdapter(myteamadapter);
						}
					}
				}
			}
		}.execute();
	}
	
	
	/**
	 * Loads the next page of the user's own teams.
	 */
	private void flushMyTeam(){
		// page moves forward before the task runs. If the result is null, onPostExecute moves it
		// back so the next pull-up asks for the same page; for example 0 becomes 1, the request
		// fails, and page returns to 0.
		page++;
		new AsyncTask<String, String, List<TeamListItem>>() {

			protected void onPreExecute() {
				
			}

			protected List<TeamListItem> doInBackground(String... arg0) {
				User user = MainApplication.Instance().user;
				List<TeamListItem> result = null;
				try {
					if(user!=null){
						if (teamMediator != null) {
							if (user != null) {
								 result = teamMediator.myTeam(page+"", user.getUserId());
							}
						}
					}
				} catch (MCException e) {
					e.printStackTrace();
					onProgressUpdate(e.getMessage());
				}

				return result;
			}

			protected void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
				// called from the background thread on errors
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (teamItemListView != null) {
							teamItemListView.stopRefresh();
							teamItemListView.stopLoadMore();
						}
					}
				});
			}

			protected void onPostExecute(List<TeamListItem> result) {
				if(activity!=null&&!activity.isFinishing()){
					if (teamItemListView != null) {
						teamItemListView.stopLoadMore();
						teamItemListView.stopRefresh();
					}
					if (result != null) {
						if(teamTitleAll!=null){
							teamTitleAll.setVisibility(View.VISIBLE);
							teamTitleAll.setText(R.string.discover);
						}
						if(createTeam != null){
							createTeam.setBackgroundColor(0xE06554);
							createTeam.setText(R.string.create_team);
						}
						if(teamView != null){
							teamView.setText(R.string.my_team);
						}
						if(surchLayout != null){
							surchLayout.setVisibility(View.GONE);
						}
						if(myteamadapter != null){
							// Appends the new page to the existing adapter; nothing is appended if
							// no adapter has been built yet.
							myteamadapter.addData(result);
							myteamadapter.notifyDataSetChanged();
						}
					}
					else {
						page--;
					}
				}
			}
		}.execute();
	}
	
	/**
	 * First page of discovered teams, filtered by cityId and serchContent; without a user from
	 * getUserInfo no request is made and the result stays null.
	 */
	private void getDiscoverTeam(){
		page=0;
		new AsyncTask<String, String, List<TeamListItem>>() {
			protected List<TeamListItem> doInBackground(String... arg0) {
				List<TeamListItem> result = null;
				try {
					if (teamMediator != null) {
						User user = activity.getUserInfo();
						if(user!=null){
							result = teamMediator.discoverTeam(page+"",cityId,serchContent,user.getUserId());
						}
					}
				} catch (MCException e) {
					e.printStackTrace();
					onProgressUpdate(e.getMessage());
				}

				return result;
			}

			protected void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
				// called from the background thread on errors
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (teamItemListView != null) {
							teamItemListView.stopRefresh();
							teamItemListView.stopLoadMore();
						}
					}
				});
			}

			protected void onPostExecute(List<TeamListItem> result) {
				if(activity!=null&&!activity.isFinishing()){
					if (teamItemListView != null) {
						teamItemListView.stopLoadMore();
						teamItemListView.stopRefresh();
					}
					if (result != null) {
						if(activity!=null){
							SharePerferecesUtil.saveSPValues(activity, activity.getLocalClassName(), "addTeam", true);
						}
						if(list==null){
							list=new ArrayList<TeamListItem>();
						}else{
							list.clear();	
						}
						if(teamTitleAll!=null){
							teamTitleAll.setVisibility(View.VISIBLE);
							// The discovered-team view shows an empty title in teamTitleAll and
							// makes the search bar visible.
							teamTitleAll.setText("");
						}
						if(createTeam != null){
							createTeam.setBackgroundColor(0xE06554);
							createTeam.setText(R.string.create_team);
						}
						if(teamView != null){
							teamView.setText(R.string.discover_team);
						}
						if(surchLayout != null){
							surchLayout.setVisibility(View.VISIBLE);
						}
						list.addAll(result);
						TeamAdapter adapter = new TeamAdapter(getActivity(),list);
						// A new TeamAdapter replaces whichever adapter was set before, so rows in
						// this view carry TeamAdapter.Hold tags.
						teamItemListView.setAdapter(adapter);
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Loads the next page of discovered teams.
	 */
	private void flushDicoverTeam(){
		// Same paging rule as flushMyTeam: page is incremented before the request and decremented
		// when the result is null.
		page++;
		new AsyncTask<String, String, List<TeamListItem>>() {
			protected List<TeamListItem> doInBackground(String... arg0) {
				List<TeamListItem> result = null;
				try {
					if (teamMediator != null) {
						User user = activity.getUserInfo();
						if(user!=null){
							result = teamMediator.discoverTeam(page+"",cityId,serchContent,user.getUserId());
						}
					}
				} catch (MCException e) {
					e.printStackTrace();
					onProgressUpdate(e.getMessage());
				}
				return result;
			}
			protected void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
				// Unlike the other loaders, this one checks the activity before posting the stop
				// calls to the UI thread.
				if(activity!=null&&!activity.isFinishing()){
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (teamItemListView != null) {
								teamItemListView.stopRefresh();
								teamItemListView.stopLoadMore();
							}
						}
					});
				}
			}
			protected void onPostExecute(List<TeamListItem> result) {
				if(activity!=null&&!activity.isFinishing()){
					if (teamItemListView != null) {
						teamItemListView.stopLoadMore();
						teamItemListView.stopRefresh();
					}
					if (result != null) {
						if(activity!=null){
							SharePerferecesUtil.saveSPValues(activity, activity.getLocalClassName(), "addTeam", true);
						}
						if(teamTitleAll!=null){
							teamTitleAll.setVisibility(View.VISIBLE);
							teamTitleAll.setText("");
						}
						if(createTeam != null){
							createTeam.setBackgroundColor(0xE06554);
							createTeam.setText(R.string.create_team);
						}
						if(teamView != null){
							teamView.setText(R.string.discover_team);
						}
						if(surchLayout != null){
							surchLayout.setVisibility(View.VISIBLE);
						}						
						if(myteamadapter != null){
							myteamadapter.addData(result);
							myteamadapter.notifyDataSetChanged();
						}
					}
					else {
						page--;
					}
				}
				
			}
		}.execute();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row's tag is cast to MyTeamAdapter.Holder; its team id, its pin state and the row id
		// are saved for the dialog and for stick().
		MyTeamAdapter.Holder hold = (MyTeamAdapter.Holder) view.getTag();
		teamId = hold.teamId;
		isStick = hold.isStick;
		longClickPosition = id;
		showStickDialog();
		return true;
	}
	
	/**
	 * Shows the dialog for pinning or unpinning a team.
	 */
	private void showStickDialog(){
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_stick, null);
		TextView stick = (TextView)view.findViewById(R.id.stick);	
		// The button label is chosen from the saved pin state: "yes", in any case, offers
		// unpinning, and any other value, including empty, offers pinning.
		if(!StringUtil.isEmpty(isStick)&&isStick.equalsIgnoreCase("yes")){
			stick.setText(R.string.cancel_stick);
		}else{
			stick.setText(R.string.stick);
		}
		stick.setOnClickListener(this);
		TextView cancel = (TextView)view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		// A new dialog is built on each long press, and both of its buttons are handled in onClick
		// under the ids stick and cancel.
		stickdialog = new Dialog(getActivity(), R.style.add_mode_style);
		stickdialog.setContentView(view);
		stickdialog.setCanceledOnTouchOutside(true);
		stickdialog.show();
	}
	
	/**
	 * Toggles the pinned state of the team and reorders the list accordingly.
	 */
	private void stick(final String teamId){
		// Runs the pin request through DBAsyncTask; the request is sent only when a non-empty user
		// id is found, and the background step always returns an empty string.
		new DBAsyncTask<String>(getActivity()) {
			@Override
			public String dbBackground(String... params) throws MCException {
				User user = MainApplication.Instance().user;
				String userId = null;
				if(user!=null){
					userId = user.getUserId();
				}
				if(!StringUtil.isEmpty(userId)){
					teamMediator.stick(userId, teamId,"1");
				}
				return "";
			}
			@Override
			public void dbPostExecute(String result) {
				isInitData = true;
				if(result != null){
					// Unpin path: taken only when the team was pinned and the saved position is
					// inside the list; otherwise the else branch pins it.
					if(!StringUtil.isEmpty(isStick) && isStick.equalsIgnoreCase("yes") && (longClickPosition<list.size())){
						List<TeamListItem> list = myteamadapter.getData();
						TeamListItem teamlistitem = list.get((int)longClickPosition);
						teamlistitem.isStick = "no";
						list.remove((int)longClickPosition);
						// The team is reinserted before the first unpinned item. For example,
						// unpinning A from [A yes, B yes, C no]: removing it gives [B, C]; at i=0
						// B is pinned, at i=1 C is not, so A goes to index 1, giving [B, A, C].
						for(int i=0;i<=list.size();i++){
							// Past the last item (every other team pinned) it goes to the end.
							TeamListItem tempitem = i<list.size() ? list.get(i) : teamlistitem;
							if(StringUtil.isEmpty(tempitem.isStick) || tempitem.isStick.equalsIgnoreCase("no")){
								list.add(i,teamlistitem);
								myteamadapter.notifyDataSetChanged();
								break;
							}
						}
					}else{
						// Pin path: the team is marked "yes" and moved to index 0. For example,
						// pinning C in [A, B, C] gives [C, A, B].
						List<TeamListItem> list = myteamadapter.getData();
						TeamListItem teamlistitem = list.get((int)longClickPosition);
						teamlistitem.isStick = "yes";
						list.remove((int)longClickPosition);
						list.add(0, teamlistitem);
					}
					// The block-local lists are out of scope here, so the new adapter is built
					// over the fragment's list field.
					myteamadapter = new MyTeamAdapter(list,TeamFragment.this.getActivity());
					teamItemListView.setAdapter(myteamadapter);
				}
			}
		}.execute();
	}
	/**
	 * Sums every positive newsBoutSels value into the count shown in teamTv and shows teamIv if
	 * any team has hasNews "yes". For example, counts 2, 0 and 3 show "5", and a total of 0 shows
	 * empty text. An empty result leaves both badges unchanged.
	 */
	private void syncHint(List<TeamListItem> result){
		if(!CollectionUtil.isEmpty(result)){
			int newsBoutSels = 0;
			boolean hasNews = false;
			for(int i=0;i<result.size();i++){
				TeamListItem teamlistitem = result.get(i);
				if(teamlistitem.newsBoutSels>0){
					int num = teamlistitem.newsBoutSels;
					newsBoutSels += num;
				}
				if(!StringUtil.isEmpty(teamlistitem.hasNews)&&teamlistitem.hasNews.equalsIgnoreCase("yes")){
					hasNews=true;
				}
			}
			if(activity != null){
				if(hasNews){
					activity.teamIv.setVisibility(View.VISIBLE);
				}else {
					activity.teamIv.setVisibility(View.GONE);
				}

                if(newsBoutSels>0){
                    activity.teamTv.setText(newsBoutSels+"");
                }else{
                    activity.teamTv.setText("");
                }
			}
		}
	}

}
