/*
 * Shows a paged, searchable list of teams that can be narrowed to one city, and opens a team's
 * intro page or the create-team flow from it. initBody wires up the list, the search box and the
 * city picker, then starts the first load. Typing in the search box, returning from the city
 * picker with a result, and pulling to refresh all call initData, which reloads page 0 and
 * replaces the adapter. flushMall fetches the next page and appends it to that adapter. The fields
 * page, cityId and serchContent hold the query state that both background tasks read when they
 * call TeamMediator.discoverTeam.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.SelectedCityActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.team.adapter.TeamAdapter;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现团队
 * @filename: DiscoverTeamActivity.java
 */
public class DiscoverTeamActivity 
		extends BaseActivity 
		implements View.OnClickListener, AdapterView.OnItemClickListener, StretchableListView.IXListViewListener{
	
	/**
	 * 展现团队列表的listview对象
	 */
	private StretchableListView teamDiscoverList;
	/**
	 * 查找团队的编辑框
	 */
	private EditText teamSerch;
	/**
	 * 团队列表项类的数组
	 */
	public List<TeamListItem> teamList;
	/**
	 * 团队列表项类的adapter对象
	 */
	public TeamAdapter teamItemAdapter;
	/**
	 * 请求码
	 */
	private int requestCode = 500;
	/**
	 *团队底层接口的实现类对象
	 */
	private TeamMediator teamMediator;
	/**
	 *当前页
	 */
	private int page;
	/**
	 *城市id
	 **/
	private String cityId;
	/**
	 *城市列表
	 **/
	private ArrayList<CityInfo> cityList;
	/**
	 *搜索的内容
	 **/
	private String serchContent;
	/**
	 *当期拉动时是否显示弹出框
	 **/
	private boolean isShowDialog;

	/** 选择城市下拉列表 **/
	private TextView locationSpinner;
	/**
	 *所选城市名
	 */
	private String cityName = "";
	/**
	 *上下文
	 */
	private Context mContext = null;
	/**
	 *默认视图，将其在listview中作为空视图显示
	 */
	private LinearLayout emptyView;
	/**
	 *创团视图
	 */
	Button createTeamButton = null;
	/**
	 *接口类的对象
	 */
	private UserMediator userMediator;

	private ImageView closeIcon;
	/**
	 * 对团队搜索框文本内容的改变进行监听，重新加载数据
	 */
	private TextWatcher textWatcher = new TextWatcher(){
		// Only afterTextChanged does any work; TeamMediator requires the other two callbacks, and
		// they do nothing.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
			// Each edit trims the text and reloads from page 0, so every keystroke starts a new
			// query with the trimmed text as the search term.
			serchContent = s.toString().trim();
			initData();
		}
	};
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the three ids below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.city_spinner: // 选择城市
			Intent intent = new Intent(DiscoverTeamActivity.this, SelectedCityActivity.class);
			intent.putExtra(SelectedCityActivity.ALL_CITY, true);
			// An empty cityId means no city is chosen and is sent to the picker as -1. Otherwise
			// cityId must be numeric for parseInt, and onActivityResult only ever stores an int's
			// string form or an empty string.
			if (StringUtil.isEmpty(cityId)) {
				intent.putExtra(SelectedCityActivity.CITY_ID, -1);
			} else {
				intent.putExtra(SelectedCityActivity.CITY_ID, Integer.parseInt(cityId));
			}
			intent.putExtra(SelectedCityActivity.CITY_NAME, cityName);
			// The chosen city comes back through onActivityResult, matched against this same
			// requestCode (500).
			startActivityForResult(intent, requestCode);
			break;

		case R.id.emptyView:
			// Tapping the empty view reloads the first page.
			isShowDialog = true;
			initData();

		case R.id.default_create_team_button:
			Intent startCreate ;			
			User user = MainApplication.Instance().user;
			// A missing user, a null id or an empty id all count as signed out and open the login
			// screen instead of team creation. Signed-in users reach the create screen with "from"
			// set to 1.
			if (user == null || user.getUserId() == null || "".equals(user.getUserId())) {
				startCreate = new Intent(this,LoginActivity.class);			
			}else{	
				startCreate = new Intent(this,CreateAndEditTeamActivity.class);
				startCreate.putExtra("from",1);
			}
			startActivity(startCreate);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置主体内容
	 */
	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_discover_team, null);
		teamDiscoverList = (StretchableListView) rootView.findViewById(R.id.team_discover_list);
		teamDiscoverList.setOnItemClickListener(this);
		// Mediators are looked up by name. Both background tasks use teamMediator, so it must be
		// set here before initData runs.
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		userMediator  = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		
		teamSerch = (EditText) rootView.findViewById(R.id.team_serch);
		teamSerch.addTextChangedListener(textWatcher);
		locationSpinner = (TextView) rootView.findViewById(R.id.city_spinner);
		locationSpinner.setOnClickListener(this);
		mContext=this;

		emptyView  = (LinearLayout) rootView.findViewById(R.id.discover_team_empty_layout);
		createTeamButton = (Button) rootView.findViewById(R.id.default_create_team_button);
		createTeamButton.setOnClickListener(this);
		// The empty layout, which holds the create-team button, shows whenever the list has no
		// rows.
		teamDiscoverList.setEmptyView(emptyView);
		
		teamDiscoverList.setPullLoadEnable(true);
		teamDiscoverList.setPullRefreshEnable(true);
		teamDiscoverList.setXListViewListener(this);
		page = 0;
		addLeftBtn(-1, R.string.common_back);
		setTitle(R.string.discover_team);
		isShowDialog = true;
		initData();
		
		teamList = new ArrayList<TeamListItem>();
		return rootView;
	}
	/**
	 * 点击左侧标题按钮时调用，返回上一页
	 */
	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		back();
	}

	/**
	 * 初次根据城市ID和搜索内容获取团队列表
	 * @方法名称: initData
	 */
	private void initData() {
		// Resetting page to 0 makes this a fresh query, so a later load-more continues from page
		// 1.
		page = 0;
		new DBAsyncTask<List<TeamListItem>>(this) {
			@Override
			public List<TeamListItem> dbBackground(String... params) throws MCException {
				List<TeamListItem> data = null;
				// Without a user the result stays null, and dbPostExecute then keeps the rows
				// already shown.
				User user = getUserInfo();
				if (user!=null) {
					data = teamMediator.discoverTeam(page+"", cityId, serchContent, user.getUserId());
				}
				return data;
			}

			@Override
			public void dbPostExecute(List<TeamListItem> result) {
				// Both indicators are stopped whatever the result, so the pull that started this
				// load always ends.
				teamDiscoverList.stopLoadMore();
				teamDiscoverList.stopRefresh();
				if (result != null) {
					// teamList is refilled in place, and a new TeamAdapter is built on it. This
					// drops any rows that earlier load-mores appended to the old adapter.
					teamList.clear();
					teamList.addAll(result);
					teamItemAdapter = new TeamAdapter(DiscoverTeamActivity.this, teamList);
					teamDiscoverList.setAdapter(teamItemAdapter);
				}
			}
		}.execute();

	}

	/**
	 * 加载更多时根据页码获取团队列表并添加到适配器中
	 * @方法名称: flushMall
	 */
	private void flushMall() {
		// The page advances before the fetch. For example, after a first load page goes from 0 to
		// 1 and the request sends "1".
		page ++;
		new DBAsyncTask<List<TeamListItem>>(this) {
			@Override
			public List<TeamListItem> dbBackground(String... params) throws MCException {
				List<TeamListItem> data = teamMediator.discoverTeam(page+"", cityId, serchContent, getUserInfo().getUserId());
			return data;
			}

			@Override
			public void dbPostExecute(List<TeamListItem> result) {
				teamDiscoverList.stopLoadMore();
				teamDiscoverList.stopRefresh();
				if (result != null) {
					// New rows are appended to the adapter created by the last successful
					// initData, since teamItemAdapter is only built there.
					teamItemAdapter.addData(result);
					teamItemAdapter.notifyDataSetChanged();
				} else {
					// The page is rolled back, so the next pull asks for the failed page again.
					page--;
				}
			}

		}.execute();

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Row data comes from the Hold that TeamAdapter stores as the view's tag. Its category and
		// status decide whether the team page opens as already joined.
		TeamAdapter.Hold hold = (TeamAdapter.Hold) view.getTag();
		Bundle bundle = new Bundle();
		if (hold.category != null) {
			// For category "1", a missing status or status "join" shows a toast and opens nothing;
			// any other status opens with added=true.
			if (hold.category.equalsIgnoreCase("1")) {
				if (hold.status == null || hold.status.equalsIgnoreCase("join")) {
					MCToast.show("私密队部只能受邀访问",mContext);
					return;
				}
				bundle.putBoolean("added", true);
			}else if(hold.category.equalsIgnoreCase("2")){
				// Category "2" always opens, with added true only when a status exists and is not
				// "join". Any other category sends no added flag.
				if (hold.status != null && !hold.status.equalsIgnoreCase("join")) {
					bundle.putBoolean("added", true);
				}else{					
					bundle.putBoolean("added", false);
				}				
			}
		}
		// Every row that is not blocked above sends from=0 and its team id.
		bundle.putInt("from", 0);
		MainApplication.Instance();
		
		bundle.putString("teamid", hold.id);
		jumpToActivity(TeamIntroduceActiviy.class, bundle);
	}


	/**
	 * 当打开城市列表回来时，把所选的城市ID和城市名更新在界面上
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the city picker launched with requestCode 500 is applied.
		if (resultCode == RESULT_OK && requestCode == this.requestCode ) {
			if (data != null) {
				// The picker's int city id (-1 when absent) is kept as a string, so 42 becomes
				// "42". -1 is stored as an empty string, the same form cityId has before any city
				// is chosen.
				cityId = new StringBuilder(String.valueOf(data.getIntExtra("cityId", -1))).toString();
				cityName = data.getStringExtra("cityName");
				locationSpinner.setText(cityName);
				isShowDialog = true;
				if (cityId.equals("-1")) {
					cityId = "";
				}
				initData();
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	public void onRefresh(View v) {
		// Pull-to-refresh reloads page 0 with isShowDialog cleared, unlike the other reload paths,
		// which set it.
		isShowDialog = false;
		initData();
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void more(View v) {
		flushMall();
		
	}

	@Override
	public void toUp(View v) {
		
	}

	@Override
	public void toDown(View v) {

	}

}
