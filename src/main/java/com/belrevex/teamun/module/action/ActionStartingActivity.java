/*
 * Shows a live map for one running event: it polls the attendee list and draws each attendee as a
 * marker, and it uploads this user's own location on a timer. It also offers SOS, quit and, for
 * the admin, finish-event actions behind confirmation dialogs. Both loops run through myHandler.
 * getAttendUserList leads to refreshMarkers, which queues the next poll. UpdateLocation queues its
 * own next upload 10 s later. The isStarting flag stops both loops while the screen is paused, and
 * onResume restarts them. Intent extras decide the role: admin, attendee or viewer from the detail
 * screen.
 */
package com.belrevex.teamun.module.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CircleImageView;
import com.belrevex.teamun.module.login.WelcomeActivity;
import com.belrevex.teamun.util.AsyncImageLoader;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TelePhoneInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Marker taps show that marker's title in an info window, and taps on the empty map close it.
 */
public class ActionStartingActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
	 private MapView mMapView = null;
	 private BaiduMap mBaiduMap = null;
	 /**
	  * These are only read by initTestData, as the centre for its random points.
	  */
	 private double tempLat=39.99354,tempLng=116.379377;
	 private Button sosBtn,quitBtn;
	 /**
	  * The flag is true while the screen is in the foreground. myHandler ignores messages while it
	  * is false, so a pause ends both timed loops until onResume sends fresh messages.
	  */
	 private boolean isStarting=true; 
	 private String actionId;//活动id
	 private View gpsView;//启用GPS控件
	 private TextView openGpsTv;
	 private int[] locationIcons={R.drawable.sport_map_start,R.drawable.sport_map_end,R.drawable.sport_map_photo,R.drawable.sport_distance_little};
	 private ArrayList<BDLocation> locationList;
	 private ActionMediator actionMediator;
	 private UserMediator userMediator;
	 /**
	  * Caches one marker icon per user id. getBitMapFromUrl fills it, sometimes later from an
	  * image-load callback. Users with no entry are drawn with the plain head layout.
	  */
	 private HashMap<String,BitmapDescriptor> headImgMap= new HashMap<String,BitmapDescriptor>();
	 /**
	  * Sent as the "status" value by signAction when the user confirms quitting.
	  */
	 private final int QUIT_STATE=3;//退出状态通知后台
	 private DisplayImageOptions optionsHead;
	 private boolean isAdmin=false;
	 /**
	  * These come from the intent, with -1 when the extra is absent, and are passed to
	  * getActionUserList as the query position.
	  */
	 private double lat,lng;
	 /**
	  * Handler message codes. onResume sends them again to restart polling and uploading after a
	  * pause.
	  */
	 private final int REFRESH_USER_LOCATION=3;
	 private final int UPDATE_MY_LOCATION=2;
	 /**
	  * Each successful poll replaces the whole list; the list is never merged.
	  */
	 private ArrayList<User> userList=new ArrayList<User>();
	 private boolean isAttend=false;
	 private boolean isComeFromDetail=false;
	 private String adminUserId;
	 private boolean isPush=false;
	 private View finishView;
	 private Button finishBtn;
	 /**
	  * Sent as "status" through startAction when the admin ends the event.
	  */
	 private final int ACTION_FINISH_STATE=2;
	 private View rootView;
	 
	@Override
	public View initBody(Bundle savedInstanceState) {
		// The layout must be inflated first, because initView and the visibility changes below
		// look up views inside rootView.
		rootView = LayoutInflater.from(this).inflate(R.layout.action_start, null);
		
    	setTitle(R.string.action_starting);
    	addRightBtn(-1, R.string.action_hide);
    	addLeftBtn(-1, R.string.common_back);
    	actionId=getIntent().getStringExtra("actionId");   
    	isAdmin=getIntent().getBooleanExtra("isAdmin", false);
    	lat=getIntent().getDoubleExtra("lat", -1);
    	lng=getIntent().getDoubleExtra("lng", -1);
    	adminUserId=getIntent().getStringExtra("userId");
    	isAttend=getIntent().getBooleanExtra("isAttend", false);
    	isComeFromDetail=getIntent().getBooleanExtra("isComeFromDetail", false);
    	isPush=getIntent().getBooleanExtra("isPush", false);
    	// For a push launch with no logged-in user, this opens the welcome screen. The rest of
    	// this method still runs, but the check at 115 skips all network work.
    	if(isPush){
    		if(getUserInfo() == null){
    			jumpToActivity(WelcomeActivity.class);
        	}
    	}
    	ImgLoaderMgr.initImageLoader(this);
    	optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.user_icon, R.drawable.user_icon, R.drawable.user_icon);
    	userMediator = (UserMediator) MediatorManager.getInstance(this).get(
				"UserMediator");
    	actionMediator= (ActionMediator) MediatorManager.getInstance(this).get(
				"ActionMediator");
    	
    	initView();
    	if(getUserInfo()!=null){
    		getAttendUserList();
        	// At this point userList is still empty, so this call clears the map and schedules the
        	// first timed poll 10 s out, because isFirstLoad is true.
        	refreshMarkers(); 
        	checkGps();	
        	// Coming from the detail screen, only attendees and admins upload their location;
        	// other viewers also lose the SOS area. Any other entry uploads the location
        	// unconditionally.
        	if(isComeFromDetail){
        		if(isAttend||isAdmin){
        			UpdateLocation();
        		}else{
        			rootView.findViewById(R.id.sosView).setVisibility(View.GONE);
        		}
        	}else{
        		UpdateLocation();
        	}
        	// The admin gets the finish button and never sees SOS, even though the admin may also
        	// upload location above.
        	if(isAdmin){
    			finishView.setVisibility(View.VISIBLE);
    			rootView.findViewById(R.id.sosView).setVisibility(View.GONE);
    		}
    	}
    	return rootView;
	}
	
	@Override
	public void onClickRightBtn() {
		// The right button, labelled hide, just closes this screen.
		super.onClickRightBtn();
		finish();
	}
	
	/**
	 * 初始化临时数据
	 */
	private void initTestData() {
		locationList=new ArrayList<BDLocation>();
		for (int i = 0; i < 4; i++) {
			BDLocation bd=new BDLocation();
			bd.setLatitude(tempLat+creteRandomDouble());
			bd.setLongitude(tempLng+creteRandomDouble());
			locationList.add(bd);
		}
	}

	private double creteRandomDouble(){
		double offset=0;
		Random random=new Random();
		offset=random.nextDouble();
		// nextDouble is in [0,1), so the offset is in [0,0.02). For example, 0.5 gives 0.5*2/100 =
		// 0.01 degrees.
		offset=offset*2/100;
		return offset;
	}
	private void initView()
	{		
		mMapView = (MapView)rootView .findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap=mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		gpsView=rootView.findViewById(R.id.map_gpsView);
		gpsView.setOnClickListener(this);
		openGpsTv=(TextView)rootView.findViewById(R.id.map_openGps);
		sosBtn=(Button)rootView.findViewById(R.id.sos);
		sosBtn.setOnClickListener(this);
		quitBtn=(Button)rootView.findViewById(R.id.quit);
		quitBtn.setOnClickListener(this);
		finishView=rootView.findViewById(R.id.finishView);
		finishBtn=(Button)rootView.findViewById(R.id.finishAction);
		finishBtn.setOnClickListener(this);
		
		// With no cached location, the map keeps its default position and zoom. Otherwise it
		// centres on the user at zoom 14.
		BDLocation location=getBdLocation();
		if(location!=null){
			LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatus mMapStatus = new MapStatus.Builder()
	        .target(point)
	        .zoom(14)
	        .build();
	        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
	        mBaiduMap.setMapStatus(mMapStatusUpdate);
		}	 		
	}
	/**
	 * 刷新地图上的点
	 */
	private void refreshMarkers(){
		// Removes every overlay, including any open info window, so each refresh redraws all users
		// from userList.
		mBaiduMap.clear();
		//给其他用户设置头像
		for (int i = 0; i < userList.size(); i++) {
			User user=userList.get(i);
			// The first time a user is seen, the avatar load starts and the marker uses the plain
			// head layout. A later refresh picks up the cached icon once the load has stored it.
			if(headImgMap.get(user.getUserId())==null){
				getBitMapFromUrl(user.getUserId(), user.getHeadImg());
				LatLng pointT = new LatLng(user.getLatitude(), user.getLongitude());
				OverlayOptions optionT = new MarkerOptions().position(pointT).zIndex(9).title(user.getNickname())
						.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.map_head_show, null)));
				mBaiduMap.addOverlay(optionT);
				
			}else{
				LatLng pointT = new LatLng(user.getLatitude(), user.getLongitude());
				OverlayOptions optionT = new MarkerOptions().position(pointT).zIndex(9).title(user.getNickname())
						.icon(headImgMap.get(user.getUserId()));
				mBaiduMap.addOverlay(optionT);
			}				
		}	
		//延迟加载地图点
		Message msg=new Message();
		msg.what=REFRESH_USER_LOCATION;
		// Schedules the next attendee poll: 10 s after the first draw, then every 30 s.
		if(isFirstLoad){
			isFirstLoad=false;
			myHandler.sendMessageDelayed(msg, 10000);
		}else{
			myHandler.sendMessageDelayed(msg, 30000);//每30秒刷新
		}
	}
	/**
	 * Turns a user's avatar into a marker icon keyed by user id. An empty URL stores the plain
	 * layout at once. Otherwise the icon is stored right away if loadDrawable returns an image, or
	 * later by the callback. If neither happens, the id stays unmapped and the next refresh tries
	 * again.
	 */
	private void getBitMapFromUrl(final String id,String url){
		final View v= LayoutInflater.from(this).inflate(R.layout.map_head_show, null);
		if(StringUtil.isEmpty(url)){//没有头像
			headImgMap.put(id, BitmapDescriptorFactory.fromView(v));
		}else{
			final CircleImageView image = (CircleImageView)v.findViewById(R.id.action_avatar);
			AsyncImageLoader imageLoad = new AsyncImageLoader(new AsyncImageLoader.ImageCallback()
	        {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if(imageDrawable != null){
						image.setImageDrawable(imageDrawable);
						// The callback captures the current look of view v with the loaded avatar.
						// Markers already drawn keep their old icon until the next refresh.
						headImgMap.put(id, BitmapDescriptorFactory.fromView(v));
					}
				}           
	        });
			Drawable drawable = imageLoad.loadDrawable(url);
			if(drawable != null){
			image.setImageDrawable(drawable);
			headImgMap.put(id, BitmapDescriptorFactory.fromView(v));
			}		
		} 
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		TextView tv= new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setTextSize(14);
		tv.setText(marker.getTitle());
		InfoWindow mInfoWindow=new InfoWindow(tv, marker.getPosition(), 20);
		mBaiduMap.hideInfoWindow();
		mBaiduMap.showInfoWindow(mInfoWindow);
		return false;
	}

	@Override
	public void onMapClick(LatLng pt) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Only after a pause does resuming set the flag back and restart both loops.
		if(isStarting==false){
			isStarting=true;
			if(getUserInfo()!=null){
				myHandler.removeMessages(REFRESH_USER_LOCATION);
				myHandler.sendEmptyMessage(REFRESH_USER_LOCATION);
				if(!isComeFromDetail||isAttend||isAdmin){
					myHandler.removeMessages(UPDATE_MY_LOCATION);
					myHandler.sendEmptyMessage(UPDATE_MY_LOCATION);
				}
			}
		}
		// The MapView must receive the activity's lifecycle calls; onPause and onDestroy below
		// forward them the same way.
		mMapView.onResume();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		isStarting=false;
		mMapView.onPause();
	}
	@Override
	protected void onDestroy(){
		// The map view is torn down before the base class's own destroy.
		mMapView.onDestroy();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.map_gpsView:	
				// Opens the system location settings. Coming back triggers onActivityResult, which
				// re-checks GPS and updates the banner.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	        	startActivityForResult(intent, 0);
				break;
			case R.id.sos://求救找不到
				// Admins cannot send an SOS, even though the button listener is always attached.
				if(!isAdmin){
					sureSOS();
				}				
				break;
			case R.id.quit:
				sureClick(QUIT_STATE,R.string.sign_quit_sure,R.string.sign_quit_loading);
				break;
			case R.id.finishAction:
				sureFinishClick();
			  default:
				 break;
		}
	}
	/**
	 * Sends an SOS for this event with the user's name, id and, when known, location. The server
	 * reply is a User, which is forwarded to SosActivity. On failure, the progress dialog is
	 * closed and the error is shown as a toast.
	 */
	private void sentSos(){
		MCProgress.show(R.string.sos_sent_loading, this);
		AsyncTask<String, String, Object> asyncTaskLoad = new AsyncTask<String, String, Object>() {
            protected Object doInBackground(String... params) {
            	Object obj = null;
                try {
                	HashMap<String,Object> map=new HashMap<String,Object>();
                	// Reads the cached location and user on the background thread; with no location
                	// yet, the SOS is sent without one.
                	BDLocation location=getBdLocation();
                	if(location!=null){
                		map.put("latitude", location.getLatitude());
                		map.put("longitude", location.getLongitude());
                	}
                	map.put("username", getUserInfo().getUsername());
                	map.put("activity_id", actionId);
                	map.put("nickname", getUserInfo().getNickname());
                	map.put("user_id", getUserInfo().getUserId());
                	
					obj = actionMediator.sentSos(map);
				} catch (MCException e) {
					  publishProgress(e.getMessage());
					return null;
				}            
                return obj;
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                if(result!=null){
                	User user=(User) result;
                	// The returned user's id is replaced with the "userId" intent extra before it
                	// is passed on.
                	user.setUserId(adminUserId);
                	Intent intent=new Intent(ActionStartingActivity.this, SosActivity.class);
                	intent.putExtra("user", user);
                	startActivity(intent);
                }
            }
            @Override
            protected void onProgressUpdate(String... values) {
            	super.onProgressUpdate(values);
            	MCProgress.dismiss();
            	MCToast.showOnMainThraed(values[0], ActionStartingActivity.this);
            }
        };
        asyncTaskLoad.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any returning request, so the GPS banner always reflects the current setting.
		checkGps();
	}
	/**
	 * Makes the first timed poll after startup wait 10 s; every later poll waits 30 s.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Runs on the main thread. Each message starts one step of its loop only while isStarting is
	 * true, and a dropped message ends that loop.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			switch(msg.what){
				case REFRESH_USER_LOCATION:
					if(isStarting){
						getAttendUserList();
					}				
					break;
				case UPDATE_MY_LOCATION:
					if(isStarting){
						UpdateLocation();
					}				
					break;
			}
			
		}
	};
	/**
	 * 检查gps开关
	 */
	private void checkGps(){
		// The banner that opens the settings is visible only while GPS is off.
		if (TelePhoneInfoUtil.isGpsEnabled(getApplicationContext())) {
			gpsView.setVisibility(View.GONE);
    	}else{
    		gpsView.setVisibility(View.VISIBLE);
    	}
	}
	/**
	 * 得到活动周边用户列表
	 */
	private void getAttendUserList(){
		AsyncTask<String, String, Object> asyncTaskLoad = new AsyncTask<String, String, Object>() {
            protected Object doInBackground(String... params) {
            	Object obj = null;
                try {
                	obj=userMediator.getActionUserList(actionId,lat,lng);
				} catch (MCException e) {
					  publishProgress(e.getMessage());
					return null;
				}            
                return obj;
            }  
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(result!=null){	
                	userList=(ArrayList<User>) result;
                	refreshMarkers();
                }else{//延迟10秒再次调用
                	Message msg=new Message();
        			msg.what=REFRESH_USER_LOCATION;
        			myHandler.sendMessageDelayed(msg, 10000);
                }
            }
            @Override
            protected void onProgressUpdate(String... values) {
            	super.onProgressUpdate(values);
            }
        };
        asyncTaskLoad.execute();
		
	}
	/**
	 * 更新自己的地理位置
	 */
	private void UpdateLocation(){
		AsyncTask<String, String, Boolean> asyncTaskLoad = new AsyncTask<String, String, Boolean>() {
	        protected Boolean doInBackground(String... params) {
	        	try {
	        		HashMap<String,Object> map=new HashMap<String,Object>();
		        	BDLocation location=getBdLocation();
		        	if(location==null){
		        		return false;
		        	}
		        	map.put("latitude", location.getLatitude());
		        	map.put("longitude", location.getLongitude());
		        	userMediator.updateUseLocation(map,getUserInfo().getUserId());
				} catch (MCException e) {
					  publishProgress(e.getMessage());
					return false;
				}            
	            return true;
	        }  
	        @Override
	        protected void onPostExecute(Boolean result) {
	            super.onPostExecute(result);
	            Message msg=new Message();
				msg.what=UPDATE_MY_LOCATION;
				myHandler.sendMessageDelayed(msg, 10000);
	        }
	        @Override
	        protected void onProgressUpdate(String... values) {
	        	super.onProgressUpdate(values);
	        	MCToast.showOnMainThraed(values[0], ActionStartingActivity.this);
	        }
	    };
	    asyncTaskLoad.execute();
	}
	/**
	 * Cancel only closes the dialog. Confirm runs signAction with the given status and loading
	 * message.
	 */
	private void sureClick(final int state,int message,final int waitMsg) {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setRightButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						signAction(state,waitMsg);
					}
				});
		builder.setMessage(message);
		builder.create().show();
	}
	/**
	 * 自己退出活动/报名
	 * @param state:活动状态
	 */
	private void signAction(final int state,final int waitMsg){
		MCProgress.show(waitMsg, ActionStartingActivity.this);
		AsyncTask<String, String, Boolean> asyncTaskLoad = new AsyncTask<String, String, Boolean>() {
	        protected Boolean doInBackground(String... params) {        		
	        	try {
	        		HashMap<String,Object> map=new HashMap<String,Object>();
					map.put("user_id", getUserInfo().getUserId());
					map.put("activity_id", actionId);
					map.put("status", state);
					actionMediator.quitAction(map,actionId);
				} catch (MCException e) {
					publishProgress(e.getMessage());
					return false;
				}      
	        	return true;	    		
	        }  
	        @Override
	        protected void onPostExecute(Boolean result) {
	            super.onPostExecute(result);
	            MCProgress.dismiss();	
	            if(result){
	            	MCToast.show(R.string.sign_quit_success, ActionStartingActivity.this);
	            	finish();
	            }
	        }
	        @Override
	        protected void onProgressUpdate(String... values) {
	        	super.onProgressUpdate(values);
	        	MCProgress.dismiss();
	        	MCToast.showOnMainThraed(values[0], ActionStartingActivity.this);
	        }
	    };
	    asyncTaskLoad.execute();
	}
	/**
	 * The SOS is sent only after the user confirms.
	 */
	private void sureSOS() {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setRightButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sentSos();
					}
				});
		builder.setMessage(R.string.sos_sure);
		builder.create().show();
	}
	private void sureFinishClick() {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setRightButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishAction();
					}
				});
		builder.setMessage(R.string.sos_finish_action_sure);
		builder.create().show();
	}
	/**
	 * 活动结束
	 */
	private void finishAction(){
		MCProgress.show(R.string.action_finishing, this);
		AsyncTask<String, String, Boolean> asyncTask = new AsyncTask<String, String, Boolean>() {
			protected Boolean doInBackground(String... params) {
				try{
					HashMap<String,Object> map=new HashMap<String, Object>();
					map.put("status", ACTION_FINISH_STATE);
					actionMediator.startAction(map,actionId);
				}catch(MCException ex){
					publishProgress(ex.getMessage());
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if(result){
					finish();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0],ActionStartingActivity.this);
			}
		};
		asyncTask.execute();
	}
}
