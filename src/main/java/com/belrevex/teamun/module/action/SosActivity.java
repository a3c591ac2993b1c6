/*
 * Shows one SOS case built around the "user" extra, which is the other party. The screen has a tip
 * built from that user's nickname, their username as a tappable phone number, a time stamp from
 * DateUtil, and a Baidu map centered on their latitude and longitude with a head marker. isAdmin
 * picks the receive or sent wording. Tapping the number starts a call, and the MapView follows the
 * activity lifecycle.
 */
package com.belrevex.teamun.module.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belrevex.teamun.R;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.DateUtil;

/**
 * 求救信息：发送者看到已通知的发起人，发起人（推送打开）看到求救者；都可拨打对方电话并在地图上看到求救位置
 */
public class SosActivity extends BaseActivity {

	private MapView mMapView;
	/** 求救的另一方：发送者看到发起人，发起人看到求救者 */
	private User user;
	private boolean isAdmin = false;
	private boolean isPush = false;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_sos, null);
		setTitle(R.string.sos_title);
		addLeftBtn(-1, R.string.common_back);
		user = (User) getIntent().getSerializableExtra("user");
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		isPush = getIntent().getBooleanExtra("isPush", false);
		// 推送打开且当前无用户信息时，从文件恢复
		if (isPush && getUserInfo() == null) {
			User userInfo = getUserFromFile();
			// The copy from the file is used only when one exists; otherwise getUserInfo stays
			// null.
			if (userInfo != null) {
				setUserInfo(userInfo);
			}
		}

		TextView tipTv = (TextView) rootView.findViewById(R.id.sos_tip);
		TextView phoneTv = (TextView) rootView.findViewById(R.id.sos_phone);
		TextView timeTv = (TextView) rootView.findViewById(R.id.sosTime);
		if (isAdmin) {
			// Both tips insert the same nickname; only the format string differs.
			tipTv.setText(String.format(getResources().getString(R.string.sos_receive_tip), user.getNickname()));
		} else {
			tipTv.setText(String.format(getResources().getString(R.string.sos_sent_tip), user.getNickname()));
		}
		// The username doubles as the phone number, here and in onClick's call.
		phoneTv.setText(user.getUsername());
		phoneTv.setOnClickListener(this);
		timeTv.setText(DateUtil.getNowTimeString(DateUtil.DATE_FORMAT_4));

		mMapView = (MapView) rootView.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		BaiduMap baiduMap = mMapView.getMap();
		LatLng point = new LatLng(user.getLatitude(), user.getLongitude());
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(16).build()));
		// The marker icon is the map_head_show layout, inflated and rendered to a bitmap.
		baiduMap.addOverlay(new MarkerOptions().position(point).title(user.getNickname())
				.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.map_head_show, null))));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sos_phone) {
			try {
				// ACTION_CALL places the call directly and can be refused, for example without the
				// call permission. The catch then opens the dialer with the number filled in, and
				// if that also throws, a toast shows the number.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getUsername()));
				startActivity(intent);
			} catch (Exception e) {
				try {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getUsername())));
				} catch (Exception ex) {
					Toast.makeText(this, "无法拨打电话：" + user.getUsername(), Toast.LENGTH_LONG).show();
				}
			}
		}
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
		mMapView.onDestroy();
		super.onDestroy();
	}
}
