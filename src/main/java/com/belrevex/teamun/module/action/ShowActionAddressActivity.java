/*
 * Centers a Baidu map at zoom 16 on the coordinates from the extras, shows the address text, and
 * places one marker drawn from the sport_map_start image. The MapView's onResume, onPause and
 * onDestroy are called from the matching activity callbacks.
 */
package com.belrevex.teamun.module.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belrevex.teamun.R;
import com.belrevex.teamun.module.base.BaseActivity;

/**
 * Shows an action's meeting point on the map: the "lat" and "lng" extras, named by "address".
 */
public class ShowActionAddressActivity extends BaseActivity {

	private MapView mMapView;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_action_address, null);
		setTitle(R.string.action_address_title);
		addLeftBtn(-1, R.string.common_back);
		// Missing coordinates default to 0, so the map then centers on latitude 0, longitude 0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		String address = getIntent().getStringExtra("address");
		((TextView) rootView.findViewById(R.id.address)).setText(address);

		mMapView = (MapView) rootView.findViewById(R.id.bmapView);
		// The zoom buttons are hidden; the zoom level is fixed by the map status set below.
		mMapView.showZoomControls(false);
		BaiduMap baiduMap = mMapView.getMap();
		LatLng point = new LatLng(lat, lng);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(16).build()));
		// BitmapDescriptorFactory.fromView turns this ImageView into the marker's bitmap.
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.sport_map_start);
		baiduMap.addOverlay(new MarkerOptions().position(point).title(address)
				.icon(BitmapDescriptorFactory.fromView(icon)));
		return rootView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the activity's own teardown in super.onDestroy.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
