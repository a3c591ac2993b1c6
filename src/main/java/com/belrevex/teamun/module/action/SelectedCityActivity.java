/*
 * Lets the user pick a city and hands it back as the activity result. The list is fetched from
 * UserMediator.getCityList on an AsyncTask. showCities then rebuilds cityList, the one list that
 * is passed to CityAdapter and that onItemClick indexes by position. Picking a row, or the
 * optional all-cities row, goes through returnCity, which sets RESULT_OK with the id and name and
 * closes the screen.
 */
package com.belrevex.teamun.module.action;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.team.view.SideBar;
import com.belrevex.teamun.util.HanziToPinyin;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * City picker; returns the chosen city under the "cityId" (int) and "cityName" extras.
 * 城市按拼音排序，每个首字母前插入一个字母标题行，右侧字母条跳到该字母
 */
public class SelectedCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** Extra with the current city id (int, -1 for all cities). */
	public static final String CITY_ID = "cityId";

	/** Extra with the current city name. */
	public static final String CITY_NAME = "cityName";

	/** Extra (boolean) that adds an "all cities" choice to the list. */
	public static final String ALL_CITY = "allCity";

	private ListView cityLv;
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	private UserMediator userMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_select_city, null);
		userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		setTitle(R.string.please_select_city);
		addLeftBtn(-1, R.string.common_back);
		TextView nowCityTv = (TextView) rootView.findViewById(R.id.nowCity);
		String cityName = getIntent().getStringExtra(CITY_NAME);
		// A null or empty current name hides the row instead of showing a blank one.
		if (StringUtil.isEmpty(cityName)) {
			nowCityTv.setVisibility(View.GONE);
		} else {
			nowCityTv.setText(cityName);
		}
		View allCity = rootView.findViewById(R.id.allCity);
		// The all-cities row gets this activity as its listener only when the caller asks for it;
		// otherwise it is hidden.
		if (getIntent().getBooleanExtra(ALL_CITY, false)) {
			allCity.setOnClickListener(this);
		} else {
			allCity.setVisibility(View.GONE);
		}
		cityLv = (ListView) rootView.findViewById(R.id.lvCity);
		cityLv.setOnItemClickListener(this);
		((SideBar) rootView.findViewById(R.id.sideBar)).setListView(cityLv);
		loadCities();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.allCity) {
			returnCity(-1, getString(R.string.all_city));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view has no header views, so position is a direct index into cityList, header
		// rows included.
		CityInfo city = cityList.get(position);
		returnCity(city.getCityId(), city.getCityName());
	}

	private void returnCity(int cityId, String cityName) {
		Intent data = new Intent();
		data.putExtra(CITY_ID, cityId);
		data.putExtra(CITY_NAME, cityName);
		setResult(RESULT_OK, data);
		finish();
	}

	private void loadCities() {
		MCProgress.show(R.string.tip_loading_city, this);
		new AsyncTask<String, String, ArrayList<CityInfo>>() {
			@Override
			protected ArrayList<CityInfo> doInBackground(String... params) {
				try {
					return userMediator.getCityList();
				} catch (MCException e) {
					// On failure the message is toasted and null is returned; onPostExecute then
					// only dismisses the progress, and the list stays empty.
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				MCToast.show(values[0], SelectedCityActivity.this);
			}

			@Override
			protected void onPostExecute(ArrayList<CityInfo> result) {
				MCProgress.dismiss();
				if (result != null) {
					showCities(result);
				}
			}
		}.execute();
	}

	/**
	 * 标题行是名字为首字母的条目，keyList 记下它们，CityAdapter 据此把它们画成不可点的标题
	 */
	private void showCities(ArrayList<CityInfo> cities) {
		// Each name is converted to uppercase pinyin once and cached here, so the comparator and
		// the grouping loop below do not convert it again.
		final HashMap<CityInfo, String> pinyins = new HashMap<CityInfo, String>();
		for (CityInfo city : cities) {
			pinyins.put(city, HanziToPinyin.getInstance().getPinYin(city.getCityName()).toUpperCase());
		}
		Collections.sort(cities, new Comparator<CityInfo>() {
			@Override
			public int compare(CityInfo a, CityInfo b) {
				return pinyins.get(a).compareTo(pinyins.get(b));
			}
		});
		HashMap<String, Integer> keyList = new HashMap<String, Integer>();
		// Cleared so that a second load does not append to the rows of an earlier one.
		cityList.clear();
		for (CityInfo city : cities) {
			String pinyin = pinyins.get(city);
			// The first character becomes the group key when it is a letter; empty pinyin or any
			// other first character falls into "#". For example, "BEIJING" gives "B".
			String letter = pinyin.length() > 0 && Character.isLetter(pinyin.charAt(0)) ? pinyin.substring(0, 1) : "#";
			if (!keyList.containsKey(letter)) {
				CityInfo header = new CityInfo();
				header.setCityName(letter);
				// The header's index is taken before it is added, so size() is its position. With
				// BEIJING then CHENGDU, "B" maps to 0, BEIJING sits at 1, and "C" maps to 2.
				keyList.put(letter, cityList.size());
				cityList.add(header);
			}
			cityList.add(city);
		}
		cityLv.setAdapter(new CityAdapter(cityList, keyList, this));
	}
}
