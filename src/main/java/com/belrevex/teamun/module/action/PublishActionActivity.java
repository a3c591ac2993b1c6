/*
 * Builds a new Action, or edits one passed whole in the intent, from a form. A new action starts
 * with the team id, open set to 1, the current city and the current map location. Each field's
 * dialog writes straight into action and updates its label, and times are kept as strings of
 * seconds. A poster goes from camera or album through CropImageActivity at a 2:1 ratio, then to an
 * upload whose returned URL becomes the poster. The right button checks the form and sends the
 * action through ActionMediator with isEdit passed along.
 */
package com.belrevex.teamun.module.action;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CDateTimeChooseDialog;
import com.belrevex.teamun.module.component.TakePhotoDialog;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.ImagePathUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Publishes a new action for the team in the "teamid" extra, or edits the Action passed as "action".
 * A successful publish or edit returns RESULT_OK.
 */
public class PublishActionActivity extends BaseActivity {

	/**
	 * These codes share one switch in onActivityResult with TakePhotoDialog's request codes, so
	 * none of them may be equal.
	 */
	private static final int REQ_DESC = 200;
	private static final int CROP_IMAGE = 201;
	/**
	 * These tell chooseTime which of the three time fields to fill.
	 */
	private static final int TIME_START = 0, TIME_END = 1, TIME_DEAD = 2;

	private ImageView posterIv;
	private EditText nameEt;
	private TextView itemTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView deadTimeTv;
	private TextView addressTv;
	private TextView cityTv;
	private EditText numEt;
	private TextView descTv;
	private CheckBox openCb;

	/**
	 * The one object that every dialog edits in place, and the one that publishAction sends.
	 */
	private Action action;
	private boolean isEdit = false;
	private String[] actionItems;
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	private ActionMediator actionMediator;
	private UserMediator userMediator;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_publishaction, null);
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");
		userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		actionItems = getResources().getStringArray(R.array.action_item);
		action = (Action) getIntent().getSerializableExtra("action");
		isEdit = action != null;
		if (!isEdit) {
			action = new Action();
			String teamId = getIntent().getStringExtra(MainApplication.TEAM_ID);
			if (!StringUtil.isEmpty(teamId)) {
				// The team id extra is parsed as a decimal integer, and parseInt throws on
				// anything else.
				action.setTeamId(Integer.parseInt(teamId));
			}
			action.setIsOpen(1);
			// Only the id is set here. getCityList fills in the name once the city list arrives.
			action.setCityId(nowCityId);
			// Without a location fix, lat and lng keep the Action defaults, and the location
			// dialog centres its map there.
			if (getBdLocation() != null) {
				action.setLat(getBdLocation().getLatitude());
				action.setLng(getBdLocation().getLongitude());
			}
		}
		setTitle(isEdit ? R.string.action_edit_title : R.string.action_publish_title);
		addLeftBtn(-1, R.string.common_cancel);
		addRightBtn(-1, isEdit ? R.string.common_complete : R.string.publish);
		// initView has to run first, because showAction writes into the views it finds.
		// getCityList runs last, and it is asynchronous.
		initView();
		showAction();
		getCityList();
		return rootView;
	}

	private void initView() {
		posterIv = (ImageView) rootView.findViewById(R.id.poster);
		nameEt = (EditText) rootView.findViewById(R.id.name);
		itemTv = (TextView) rootView.findViewById(R.id.action_type);
		startTimeTv = (TextView) rootView.findViewById(R.id.rightStartTime);
		endTimeTv = (TextView) rootView.findViewById(R.id.rightFinishTime);
		deadTimeTv = (TextView) rootView.findViewById(R.id.rightDeadTime);
		addressTv = (TextView) rootView.findViewById(R.id.rightAddress);
		cityTv = (TextView) rootView.findViewById(R.id.city_view);
		numEt = (EditText) rootView.findViewById(R.id.action_number);
		descTv = (TextView) rootView.findViewById(R.id.action_describtion);
		openCb = (CheckBox) rootView.findViewById(R.id.is_check);
		// The name, the number limit and the open box are not listed, because they edit themselves
		// and are read when the form is published.
		View[] clickable = { posterIv, itemTv, startTimeTv, endTimeTv, deadTimeTv, addressTv, cityTv, descTv };
		for (View v : clickable) {
			v.setOnClickListener(this);
		}
	}

	/**
	 * 把活动（新建时的默认值或要编辑的活动）显示到界面上
	 */
	private void showAction() {
		if (!StringUtil.isEmpty(action.getPoster())) {
			ImgLoaderMgr.initImageLoader(this);
			ImgLoaderMgr.getFromNet(action.getPoster(), posterIv,
					ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net));
		}
		nameEt.setText(StringUtil.getNotNullStringByString(action.getActionName()));
		// Item ids are 1-based, so id 1 shows actionItems[0]. 0, or an id past the array, leaves
		// the label empty.
		if (action.getActionItemId() > 0 && action.getActionItemId() <= actionItems.length) {
			itemTv.setText(actionItems[action.getActionItemId() - 1]);
		}
		showTime(startTimeTv, action.getStartTime());
		showTime(endTimeTv, action.getEndTime());
		showTime(deadTimeTv, action.getDeadLineTime());
		addressTv.setText(StringUtil.getNotNullStringByString(action.getActionLocation()));
		cityTv.setText(StringUtil.getNotNullStringByString(action.getCityName()));
		// A limit of 0 means no limit, so the box is left empty.
		if (action.getNumLimit() > 0) {
			numEt.setText(action.getNumLimit() + "");
		}
		descTv.setText(StringUtil.getNotNullStringByString(action.getActionDesc()));
		openCb.setChecked(action.getIsOpen() == 1);
	}

	private void showTime(TextView tv, String seconds) {
		tv.setText(DateUtil.getStringFromTimestamp(seconds, "yyyy/MM/dd HH:mm"));
	}

	private void getCityList() {
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					return userMediator.getCityList();
				} catch (MCException e) {
					return null;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// On failure cityList stays empty, and the city chooser then has no entries.
				if (result == null) {
					return;
				}
				cityList = (ArrayList<CityInfo>) result;
				// 新建活动时显示默认城市的名称
				if (StringUtil.isEmpty(action.getCityName())) {
					for (CityInfo city : cityList) {
						if (city.getCityId() == action.getCityId()) {
							action.setCityName(city.getCityName());
							cityTv.setText(city.getCityName());
						}
					}
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.poster:
			// The dialog starts the camera or the album, and their results arrive in
			// onActivityResult with the dialog's request codes.
			new TakePhotoDialog(this).show();
			break;
		case R.id.action_type:
			TakePhotoDialog.showChooseDialog(this, R.string.please_select_actons, actionItems,
					new CDateTimeChooseDialog.ICallback() {
						@Override
						public void callback(int callbackType, Object... params) {
							int which = (Integer) params[0];
							// The chooser's index is 0-based. Adding one gives the same ids that
							// ActionFragment sends as "action_id".
							action.setActionItemId(which + 1);
							itemTv.setText(actionItems[which]);
						}
					});
			break;
		case R.id.city_view:
			// The names are built in cityList order, so the chosen index maps back to the same
			// CityInfo.
			String[] names = new String[cityList.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = cityList.get(i).getCityName();
			}
			TakePhotoDialog.showChooseDialog(this, R.string.please_select_city, names,
					new CDateTimeChooseDialog.ICallback() {
						@Override
						public void callback(int callbackType, Object... params) {
							CityInfo city = cityList.get((Integer) params[0]);
							action.setCityId(city.getCityId());
							action.setCityName(city.getCityName());
							cityTv.setText(city.getCityName());
						}
					});
			break;
		case R.id.rightStartTime:
			chooseTime(TIME_START, action.getStartTime(), R.string.action_start_time);
			break;
		case R.id.rightFinishTime:
			chooseTime(TIME_END, action.getEndTime(), R.string.action_end_time);
			break;
		case R.id.rightDeadTime:
			chooseTime(TIME_DEAD, action.getDeadLineTime(), R.string.action_dead_time);
			break;
		case R.id.rightAddress:
			showLocationDialog();
			break;
		case R.id.action_describtion:
			Intent intent = new Intent(this, ActionDescribtionActivity.class);
			intent.putExtra("desc", action.getActionDesc());
			startActivityForResult(intent, REQ_DESC);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择时间；活动的时间以秒为单位的字符串保存
	 */
	private void chooseTime(final int type, String seconds, int title) {
		Date date = null;
		// Stored seconds become milliseconds to preset the dialog. With no valid value, date stays
		// null.
		if (!StringUtil.isEmpty(seconds) && StringUtil.isNumeric(seconds)) {
			date = new Date(Long.parseLong(seconds) * 1000);
		}
		new CDateTimeChooseDialog.Builder(this, new CDateTimeChooseDialog.ICallback() {
			@Override
			public void callback(int callbackType, Object... params) {
				// The dialog returns milliseconds, and integer division drops the part below a
				// second. For example, 1500000000123 becomes "1500000000".
				String time = ((Long) params[0] / 1000) + "";
				if (type == TIME_START) {
					action.setStartTime(time);
					showTime(startTimeTv, time);
				} else if (type == TIME_END) {
					action.setEndTime(time);
					showTime(endTimeTv, time);
				} else {
					action.setDeadLineTime(time);
					showTime(deadTimeTv, time);
				}
			}
		}, date).setTitle(title).show();
	}

	/**
	 * 选择活动地点：输入地点名称，点地图选定位置（默认为活动原位置或当前位置）
	 */
	private void showLocationDialog() {
		final Dialog dialog = new Dialog(this, R.style.MCDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_selectlocation, null);
		final EditText keyEt = (EditText) view.findViewById(R.id.map_key);
		keyEt.setText(StringUtil.getNotNullStringByString(action.getActionLocation()));
		MapView mapView = (MapView) view.findViewById(R.id.bmapView);
		final BaiduMap map = mapView.getMap();
		// The point is held in an array so the map listener can change it. It only reaches action
		// when sure is pressed.
		final double[] point = { action.getLat(), action.getLng() };
		showPoint(map, point);
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				point[0] = latLng.latitude;
				point[1] = latLng.longitude;
				showPoint(map, point);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A place name is required. Tapping the map alone does not confirm the location.
				if (StringUtil.isEmptyAndBlank(keyEt.getText().toString())) {
					MCToast.show(R.string.action_tip_location, PublishActionActivity.this);
					return;
				}
				action.setActionLocation(keyEt.getText().toString().trim());
				action.setLat(point[0]);
				action.setLng(point[1]);
				addressTv.setText(action.getActionLocation());
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void showPoint(BaiduMap map, double[] point) {
		LatLng latLng = new LatLng(point[0], point[1]);
		// Clearing first keeps a single marker on the map. The view then centres on that marker at
		// zoom 15.
		map.clear();
		map.addOverlay(new MarkerOptions().position(latLng));
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15).build()));
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		publishAction();
	}

	/**
	 * 检查填写的内容，新建时发布活动，编辑时提交修改；成功后返回 RESULT_OK
	 */
	protected void publishAction() {
		String name = nameEt.getText().toString().trim();
		// The checks run in order and only the first failing one is shown. -1 means every check
		// passed.
		int tip = -1;
		if (name.length() == 0) {
			tip = R.string.action_tip_name;
		} else if (action.getActionItemId() <= 0) {
			tip = R.string.please_select_actons;
		} else if (StringUtil.isEmpty(action.getStartTime()) || StringUtil.isEmpty(action.getEndTime())) {
			tip = R.string.action_tip_time;
		} else if (Long.parseLong(action.getEndTime()) <= Long.parseLong(action.getStartTime())) {
			tip = R.string.action_tip_end_time;
		} else if (StringUtil.isEmpty(action.getDeadLineTime())) {
			tip = R.string.action_tip_dead_time;
		} else if (Long.parseLong(action.getDeadLineTime()) > Long.parseLong(action.getStartTime())) {
			tip = R.string.action_tip_dead_after_start;
		} else if (StringUtil.isEmpty(action.getActionLocation())) {
			tip = R.string.action_tip_location;
		} else if (StringUtil.isEmptyAndBlank(action.getActionDesc())) {
			tip = R.string.tip_input_action_desc;
		}
		if (tip != -1) {
			MCToast.show(tip, this);
			return;
		}
		action.setActionName(name);
		String num = numEt.getText().toString().trim();
		// For example, "12" gives 12, while "" or "a" gives 0, which means no limit.
		action.setNumLimit(StringUtil.isNumeric(num) && num.length() > 0 ? Integer.parseInt(num) : 0);
		action.setIsOpen(openCb.isChecked() ? 1 : 0);

		// The progress dialog is closed again in both onProgressUpdate and onPostExecute, so it
		// closes on success and on failure.
		MCProgress.show(R.string.common_submitting, this);
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					// getUserInfo() is used without a null check, so this path needs a logged-in
					// user.
					return actionMediator.publicAction(action, getUserInfo().getUserId(), isEdit);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				// After a failure onProgressUpdate has already shown the message, and the form
				// stays open for another try.
				if (result != null) {
					MCToast.show(isEdit ? R.string.tip_update_success : R.string.publish_success,
							PublishActionActivity.this);
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], PublishActionActivity.this);
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result is ignored, including a cancelled crop.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		switch (requestCode) {
		case REQ_DESC:
			action.setActionDesc(data.getStringExtra("desc"));
			descTv.setText(action.getActionDesc());
			break;
		case TakePhotoDialog.REQCODE_CAMERA:
			// The camera writes to the path that TakePhotoDialog stored statically, so the
			// intent's data is not read.
			path = TakePhotoDialog.photoPath;
			break;
		case TakePhotoDialog.REQCODE_ALBUM:
			if (data != null && data.getData() != null) {
				// From API 19 the album may return document URIs, which ImagePathUtil resolves.
				// Older versions read the MediaStore DATA column.
				if (Build.VERSION.SDK_INT >= 19) {
					path = ImagePathUtil.getPath(this, data.getData());
				} else {
					Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					}
				}
			}
			break;
		case CROP_IMAGE:
			// CropImageActivity returns a null "path" when there was no image or saving failed.
			if (data.getStringExtra("path") != null) {
				submitPoster(data.getStringExtra("path"));
			} else {
				MCToast.show(R.string.tip_sdcard, this);
			}
			break;
		default:
			break;
		}
		// 拍照或相册选图后先裁剪成海报的2:1比例
		if (path != null) {
			// path is set only by the camera and album cases, so a crop result does not start
			// another crop.
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", new File(path).getAbsolutePath());
			intent.putExtra("rat", 2F);
			startActivityForResult(intent, CROP_IMAGE);
		}
	}

	/**
	 * 上传海报图片，成功后记下图片地址
	 */
	private void submitPoster(final String path) {
		MCProgress.show(R.string.common_connecting, this);
		new AsyncTask<String, String, ImageUrl>() {
			@Override
			protected ImageUrl doInBackground(String... params) {
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				// The poster is sent as the "file" part to the head picture upload, and the
				// returned ImageUrl's head image is its URL.
				paramsMap.put("file", new File(path));
				try {
					return userMediator.sumbitHeadPic(paramsMap);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(ImageUrl result) {
				MCProgress.dismiss();
				if (result != null) {
					action.setPoster(result.getHeadImg());
					// The preview is decoded from the local cropped file, not loaded from the
					// uploaded URL.
					posterIv.setImageBitmap(BitmapFactory.decodeFile(path));
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], PublishActionActivity.this);
			}
		}.execute();
	}
}
