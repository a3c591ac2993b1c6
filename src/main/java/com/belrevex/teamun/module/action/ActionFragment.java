/*
 * Loads pages of actions through ActionMediator in background tasks, filtered by city, sport item,
 * keyword and, when someone is logged in, their user id, and gives the collected list to
 * ActionListAdapter. The filters come from two drop-down popups and a search bar that takes the
 * title bar's place, and a filter change calls reload, which starts again at page 0 and replaces
 * the list. Pull for more raises page and sets isAddState so the next result is appended. Rows and
 * the adapter's like and comment callbacks lead to TeamActionDetailActivity or to a like request.
 */
package com.belrevex.teamun.module.action;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * First home tab, listing the actions: found by city (nowCityId at first), by sport item and by
 * keyword, with pull to refresh and pull for more; a row opens the action's detail, and its like
 * and comment buttons like the action or open the detail with the comment input.
 */
public class ActionFragment extends Fragment implements View.OnClickListener, ICallback,
		StretchableListView.IXListViewListener, AdapterView.OnItemClickListener {

	/** 活动的点赞类型 */
	private final int LIKE_ACTION_STATE = 3;
	private View rootView;
	private View titleView;
	private View searchView;
	private EditText searchEt;
	private TextView cityTv;
	private TextView categoryTv;
	private StretchableListView actionLv;
	private ActionListAdapter actionAdapter;
	private ActionMediator actionMediator;
	private UserMediator userMediator;
	private BaseActivity context;
	/**
	 * The list the adapter shows and that onItemClick indexes into. A page-0 result replaces it
	 * and a load-more result is appended to it.
	 */
	private ArrayList<Action> tempActionList = new ArrayList<Action>();
	/**
	 * getCityList fills this with an "all cities" entry of id 0 at index 0, followed by the
	 * server's cities. The city popup's row positions index straight into this list.
	 */
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	/**
	 * CityInfo is used here only as an id and name pair for sport items.
	 */
	private ArrayList<CityInfo> categoryList = new ArrayList<CityInfo>();
	private PopupWindow cityPop;
	private PopupWindow categoryPop;
	/**
	 * Zero-based page of the last request. more() raises it before loading, and a failed or empty
	 * load-more lowers it again.
	 */
	private int page = 0;
	/**
	 * True while a load-more request is running. It makes the result be appended, and it stops a
	 * second more() from raising page again before the first one returns.
	 */
	private boolean isAddState = false;
	/** 0 为全部城市、全部项目 */
	private int cityId;
	/**
	 * Sent as "action_id". 0 means all items, and 1..n follow the action_item array.
	 */
	private int categoryId = 0;
	/**
	 * The trimmed search text, or null once cancel clears an active search.
	 */
	private String keyword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_action, container, false);
		context = (BaseActivity) getActivity();
		actionMediator = (ActionMediator) MediatorManager.getInstance(context).get("ActionMediator");
		userMediator = (UserMediator) MediatorManager.getInstance(context).get("UserMediator");
		// Set before getCityList and initData so that the city label lookup and the first request
		// both use the current city.
		cityId = BaseActivity.nowCityId;
		initView();
		getCityList();
		initData();
		return rootView;
	}

	private void initView() {
		titleView = rootView.findViewById(R.id.top_bar);
		cityTv = (TextView) rootView.findViewById(R.id.nowCity);
		categoryTv = (TextView) rootView.findViewById(R.id.category);
		cityTv.setOnClickListener(this);
		categoryTv.setOnClickListener(this);
		rootView.findViewById(R.id.search).setOnClickListener(this);

		// 搜索栏
		ViewGroup searchBar = (ViewGroup) rootView.findViewById(R.id.search_bar_view);
		// The search layout is put inside search_bar_view, which stays hidden until the search
		// button is tapped. onClick toggles searchView's parent, which is this same bar.
		searchView = LayoutInflater.from(context).inflate(R.layout.activity_search_action, searchBar, false);
		searchBar.addView(searchView);
		searchEt = (EditText) searchView.findViewById(R.id.searchEt);
		searchView.findViewById(R.id.searchTv).setOnClickListener(this);
		searchView.findViewById(R.id.cancel).setOnClickListener(this);
		searchBar.setVisibility(View.GONE);

		actionLv = (StretchableListView) rootView.findViewById(R.id.action_list);
		// The fragment is passed as the adapter's ICallback, so each row's like and comment
		// buttons come back through callback().
		actionAdapter = new ActionListAdapter(context, null, this);
		actionLv.setAdapter(actionAdapter);
		actionLv.setOnItemClickListener(this);
		actionLv.setPullLoadEnable(true);
		actionLv.setPullRefreshEnable(true);
		actionLv.setXListViewListener(this);
		TextView emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		// When the list is empty, a tap on the empty view calls reload.
		actionLv.setEmptyView(emptyView);
		emptyView.setOnClickListener(this);

		// 项目列表：第0项为全部，之后按 action_item 的顺序，id 从1开始
		String[] items = getResources().getStringArray(R.array.action_item);
		// Entry 0 (id 0) means every item, and array entry i gets id i + 1. For example, an array
		// of "a","b" gives ids 0, 1, 2.
		categoryList.add(newEntry(0, getString(R.string.action_all_item)));
		for (int i = 0; i < items.length; i++) {
			categoryList.add(newEntry(i + 1, items[i]));
		}
		categoryTv.setText(categoryList.get(0).getCityName());
	}

	private CityInfo newEntry(int id, String name) {
		CityInfo info = new CityInfo();
		info.setCityId(id);
		info.setCityName(name);
		return info;
	}

	private void getCityList() {
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					// On failure the popup still gets its "all cities" entry.
					return userMediator.getCityList();
				} catch (MCException e) {
					return null;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// The list is cleared first so a repeated run still has only one "all cities"
				// entry at index 0.
				cityList.clear();
				cityList.add(newEntry(0, context.getString(R.string.action_all_city)));
				if (result != null) {
					cityList.addAll((ArrayList<CityInfo>) result);
				}
				// The label shows the name whose id equals cityId. If no entry matches, the label
				// keeps its layout text.
				for (CityInfo city : cityList) {
					if (city.getCityId() == cityId) {
						cityTv.setText(city.getCityName());
					}
				}
			}
		}.execute();
	}

	/**
	 * 按当前城市、项目、关键字获取第 page 页的活动
	 */
	private void initData() {
		// The parameters are read on the UI thread before the task starts, so later filter changes
		// don't alter a request that is already running.
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("city_id", cityId);
		map.put("action_id", categoryId);
		map.put("page", page);
		if (!StringUtil.isEmpty(keyword)) {
			map.put("keyword", keyword);
		}
		if (context.getUserInfo() != null) {
			map.put("user_id", context.getUserInfo().getUserId());
		}
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					return actionMediator.getActionList(map, page);
				} catch (MCException e) {
					// publishProgress moves the error message to the UI thread, and the task then
					// ends with a null result.
					publishProgress(e.getMessage());
				}
				return null;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// Both indicators are stopped because either a refresh or a load-more may have
				// started this request.
				actionLv.stopRefresh();
				actionLv.stopLoadMore();
				if (result != null) {
					ArrayList<Action> list = (ArrayList<Action>) result;
					if (isAddState) {
						// 下一页为空时退回页码，下次仍请求这一页
						if (list.size() == 0 && page > 0) {
							page--;
						}
						tempActionList.addAll(list);
						isAddState = false;
					} else {
						// A fresh page replaces the whole list. When result is null, the old list
						// is kept and passed to the adapter again.
						tempActionList = list;
					}
				}
				actionAdapter.setActionList(tempActionList);
			}

			@Override
			protected void onProgressUpdate(String... values) {
				actionLv.stopRefresh();
				actionLv.stopLoadMore();
				// onProgressUpdate runs before onPostExecute. A failed load-more gives its page
				// number back here and clears the flag, so the null result that follows changes
				// nothing.
				if (isAddState && page > 0) {
					page--;
				}
				isAddState = false;
				// The fragment may already be detached when the task finishes, and then no toast
				// is shown.
				if (getActivity() != null) {
					MCToast.show(values[0], getActivity());
				}
			}
		}.execute();
	}

	private void reload() {
		page = 0;
		isAddState = false;
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowCity:
			// A new adapter is built on each open so the popup shows cityList as it is at that
			// moment.
			cityPop = showPop(cityPop, R.layout.action_pop_city, R.id.lvCity,
					new CityAdapter(cityList, null, context), true);
			break;
		case R.id.category:
			categoryPop = showPop(categoryPop, R.layout.action_pop_category, R.id.lvCateogry,
					new ActionCategoryAdapter(categoryList, context), false);
			break;
		case R.id.search:
			titleView.setVisibility(View.GONE);
			((View) searchView.getParent()).setVisibility(View.VISIBLE);
			searchEt.requestFocus();
			break;
		case R.id.searchTv:
			keyword = searchEt.getText().toString().trim();
			StringUtil.hideSoftInput(searchEt, context);
			reload();
			break;
		case R.id.cancel:
			StringUtil.hideSoftInput(searchEt, context);
			searchEt.setText("");
			((View) searchView.getParent()).setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			// The list is reloaded only if a keyword was active, so cancelling an empty search
			// sends no request.
			if (!StringUtil.isEmpty(keyword)) {
				keyword = null;
				reload();
			}
			break;
		case R.id.emptyView:
			reload();
			break;
		default:
			break;
		}
	}

	/**
	 * 在标题栏下弹出城市或项目列表，选中后按所选条件重新获取活动
	 */
	private PopupWindow showPop(PopupWindow pop, int layout, int listId, android.widget.BaseAdapter adapter,
			final boolean isCity) {
		// A second tap on the same button closes the open popup. Otherwise a new window is built
		// each time.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			return pop;
		}
		View view = LayoutInflater.from(context).inflate(layout, null);
		ListView lv = (ListView) view.findViewById(listId);
		lv.setAdapter(adapter);
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup closes it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				window.dismiss();
				// The popup lists have no header rows, so position indexes the backing list
				// directly.
				CityInfo info = isCity ? cityList.get(position) : categoryList.get(position);
				if (isCity) {
					cityId = info.getCityId();
					cityTv.setText(info.getCityName());
				} else {
					// The category id is kept in the CityInfo city id field, because categoryList
					// reuses that type.
					categoryId = info.getCityId();
					categoryTv.setText(info.getCityName());
				}
				reload();
			}
		});
		window.showAsDropDown(titleView);
		return window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header counts as a position, so it is subtracted. The range check
		// ignores header and footer rows.
		int index = position - actionLv.getHeaderViewsCount();
		if (index < 0 || index >= tempActionList.size()) {
			return;
		}
		Intent intent = new Intent(context, TeamActionDetailActivity.class);
		intent.putExtra("actionId", tempActionList.get(index).getActionId());
		startActivity(intent);
	}

	/**
	 * 行内按钮：ACTION_LIKE 点赞或取消赞（列表随后自己切换显示），ACTION_COMMAND 评论
	 */
	@Override
	public void callback(int mark, Object... params) {
		if (!context.checkLogin()) {
			return;
		}
		// params[0] is the row position in the adapter.
		final Action action = (Action) actionAdapter.getItem((Integer) params[0]);
		if (mark == ACTION_LIKE) {
			// This toggles the like: an isLiked of 1 sends an unlike, and any other value sends a
			// like.
			final boolean like = action.getIsLiked() != 1;
			final String userId = context.getUserInfo().getUserId();
			new AsyncTask<String, String, Boolean>() {
				@Override
				protected Boolean doInBackground(String... p) {
					try {
						// Type 3 marks the like as being on an action. On success nothing more
						// happens here.
						actionMediator.sendLikeState(userId, action.getActionId(), LIKE_ACTION_STATE, like);
						return true;
					} catch (MCException e) {
						publishProgress(e.getMessage());
					}
					return false;
				}

				@Override
				protected void onProgressUpdate(String... values) {
					if (getActivity() != null) {
						MCToast.show(values[0], getActivity());
					}
				}
			}.execute();
		} else if (mark == ACTION_COMMAND) {
			Intent intent = new Intent(context, TeamActionDetailActivity.class);
			intent.putExtra("actionId", action.getActionId());
			// This flag asks the detail screen to open with the comment input.
			intent.putExtra("command", true);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(View view) {
		reload();
	}

	@Override
	public void more(View view) {
		// Extra pulls are ignored while a load-more is still running, so page can only move one
		// step ahead of the last result.
		if (!isAddState) {
			page++;
			isAddState = true;
			initData();
		}
	}

	@Override
	public void toUp(View view) {
	}

	@Override
	public void toDown(View view) {
	}
}
