/*
 * Hosts the actions screen by placing a MyActionFragment over the activity's content area. The
 * body reads a city list from the "cityList" intent extra. When none was passed, it loads the list
 * from UserMediator on a background task behind a progress dialog. It then picks the current city
 * by matching the located city's name against that list and stores its id in nowCityId.
 */
package com.belrevex.teamun.module.action;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.module.base.BaseActivity;

import java.util.ArrayList;

@SuppressWarnings("ucd")
public class DiscoverActionActivity extends BaseActivity {
	public ArrayList<CityInfo> cityList;
	private UserMediator userMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(DiscoverActionActivity.this).inflate(
				R.layout.activity_discover_actions, null);
		cityList =  (ArrayList<CityInfo>) getIntent().getSerializableExtra("cityList");
		userMediator = (UserMediator) MediatorManager.getInstance(this)
				.get("UserMediator");
		initView();
		// 没有带城市列表时先获取，再按定位城市定出当前城市
		if (cityList == null) {
			getCityList();
		}
		return rootView;
	}

    @SuppressLint("CommitTransaction") private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		MyActionFragment actionTab = new MyActionFragment();
		// replace on android.R.id.content swaps out whatever fills the activity's content view, so
		// the fragment fills the whole screen.
		fragmentTransaction.replace(android.R.id.content, actionTab);
		fragmentTransaction.commit();
	}

	private void getCityList() {

		MCProgress.show(R.string.tip_loading_city, DiscoverActionActivity.this);
		AsyncTask<String, String, Object> task = new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {

				ArrayList<CityInfo> result = null;
				try {
					// An MCException leaves result null. onPostExecute then only dismisses the
					// progress dialog, and cityList and nowCityId stay unchanged.
					result = userMediator.getCityList();

				} catch (MCException e1) {

				}

				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The dialog is dismissed whether or not loading succeeded.
				MCProgress.dismiss();
				if (result != null) {
					cityList = (ArrayList<CityInfo>) result;
					getNowLocationCityId();
				}
			}
		};
		task.execute();
	}

	protected void getNowLocationCityId() {

		// Without a location nothing is set. The located city name needs at least two characters
		// for substring(0, 2).
		if (getBdLocation() != null) {
			String nowCityName = getBdLocation().getCity()
					.substring(0, 2);
			// The first city whose name contains the two-character key wins. For a located "ABCD",
			// the key "AB" matches "ABxx". If none matches, nowCityId keeps its old value.
			for (CityInfo city : cityList) {
				if (city.getCityName().contains(nowCityName)) {
					nowCityId = city.getCityId();
					return;
				}
			}
		}
	}
}
