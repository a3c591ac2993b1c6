/*
 * Lets the signed-in user edit their profile (head picture, nickname, sex, birthday, height,
 * weight, city and favourite sports) and sends the result to the server. initBody builds the
 * screen in a fixed order: views, wheel pickers, the sport icon lists, then refreshData fills the
 * fields from the stored user and initCityData looks up the city name in the background. Click
 * handlers and the wheel panels' confirm methods update fields such as userSex, userHeight,
 * userWeight, birthdayText, cityId and imgUrl. submitUserInfo copies those fields into the shared
 * User object and uploads it off the main thread. Picture picking and city choice come back
 * through onActivityResult, which chains a crop step and then uploads the head image.
 */
package com.belrevex.teamun.module.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.CropImageActivity;
import com.belrevex.teamun.module.action.SelectedCityActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CTxtInputDialog;
import com.belrevex.teamun.module.component.TakePhotoDialog;
import com.belrevex.teamun.module.component.wheel.WheelView;
import com.belrevex.teamun.module.component.wheel.adapters.ArrayWheelAdapter;
import com.belrevex.teamun.module.component.wheel.adapters.NumericWheelAdapter;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.ImagePathUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener,CTxtInputDialog.Builder.ITxtCallBack{
	/**
	 * Request codes for onActivityResult; they differ from the codes 100 and 101 that
	 * onActivityResult also handles for the photo choices.
	 */
	private final int CROP_IMAGE = 3000;
	private final int SELECT_CITY = 3001;
	private View rootView;
	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private WheelView ZHeightView;
	private WheelView CMView;
	private WheelView zWeightWV;
	private WheelView kgView;
	
	private TextView nickNameTv;
	private TextView heightTv;
	private TextView addressTv;
	private ImageView headPicIv;
	private TextView weightTv;
	private TextView ageTv;
	private ImageView sexIv;
	private ImageView badminIv; 
	private ImageView basketIv;
	private ImageView bikeIv;
	private ImageView footBallIv;
	private ImageView horseIv;
	private ImageView runIv;
	private ImageView skiIv;
	private ImageView tennisIv;
	private ImageView otherIv;
	/**
	 * Selection state of each sport icon; a missing key counts as not selected, so only icons the
	 * user toggled or that refreshData marked have entries.
	 */
	private HashMap<ImageView, Boolean> imageMap = new HashMap<ImageView, Boolean>();
	private TextView backTv;
	private TextView finishTv;
	
	private RelativeLayout setBirthday;
	private RelativeLayout setHeight;
	private RelativeLayout setWeight;
	
	/** 用户的性别，默认是男，男是1，女是2 */
	private int userSex = 1;
	/** 用户的身高 */
	private int userHeight = 165;
	/** 用户的体重 */
	private int userWeight = 65;
	private final String[] kg = new String[]{"kg"};
	private final String[] Cm = new String[]{"CM"};
	private final int minHeight = 100;
	private final int maxHeight = 240;
	private final int minWeight = 30;
	private final int maxWeight = 200;
	
	private final static long DEFAULT_BIRTHDAY = 631124404458l;
	/**
	 * Index 0 of the year wheel is MIN_YEAR, so wheel index and year convert by adding or
	 * subtracting MIN_YEAR; DEF_YEAR, DEF_MONTH and DEF_DAY are only passed to the adapters.
	 */
	private final static int MIN_YEAR = 1950;
	private final static int MAX_YEAR = 2013;
	private final static int DEF_YEAR = 1988;
	private final static int DEF_MONTH = 1;
	private final static int DEF_DAY = 1;
	/**
	 * Head image URL sent by submitUserInfo; starts as the loaded user's value and is replaced
	 * after a successful upload in sumbitHeadPic.
	 */
	private String imgUrl;
	/**
	 * Kept as text, but it must hold an integer, because the city picker and refreshCity parse it
	 * with Integer.parseInt.
	 */
	private String cityId;
	/** 用户的生日 */
	private long userBirthday = DEFAULT_BIRTHDAY;  
	private int nowYear;
	/**
	 * Parallel lists filled by initActionItemData: position i holds the sport whose item id is
	 * i+1, with its selected drawable in imageSours and its icon in imageList.
	 */
	private ArrayList<Integer> imageSours = new ArrayList<Integer>();
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private String[] height;
	private String[] weight;
	private User user;
	private UserMediator userMediator;
	/** 是否是从注册流程，如果是成功时跳转到主页*/
	private boolean isFromReg;

	/**
	 * Copies the stored user into the views and fields. Height and weight are applied only inside
	 * the ranges the wheels can show, so an out-of-range stored value keeps the default 165 or 65
	 * and the view's existing text. It needs initActionItemData to have run first, because
	 * setSelectItemBg indexes those lists.
	 */
	private void refreshData() {
		user = getUserInfo();
		if(user!=null){
			if(user.getHeadImg()!=null){
				imgUrl = user.getHeadImg();
				ImgLoaderMgr.initImageLoader(this);
				DisplayImageOptions optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_item_icon, 
						R.drawable.team_item_icon, R.drawable.team_item_icon, 10); 
				ImgLoaderMgr.initImageLoader(this);
				ImgLoaderMgr.getFromNet(user.getHeadImg(), headPicIv,optionsHead);
			}
				nickNameTv.setText(user.getNickname());
			
				if(user.getSex()==2){
					userSex = 2;
					sexIv.setImageResource(R.drawable.sex_famale);
				}else{
					userSex = 1;
					sexIv.setImageResource(R.drawable.sex_male);
				}
				// Example: a stored height of 172.6 rounds to 173, which is inside 100..240, so
				// the view shows 173CM and userHeight becomes 173.
				int height = Math.round(user.getHeight());
				if(height>=100&&height<=240){//判断数据是否在允许值范围内 
					heightTv.setText(height + Cm[0]);
					userHeight = height;
				}
				int weight = Math.round(user.getWeight());
				if(weight>=30&&weight<=200){
					weightTv.setText(weight+kg[0]);
					userWeight = weight;
				}
				
			// The stored items are item ids joined by commas. For example, "1,3" marks bike and
			// tennis, and "7" marks basketball only. Each part must be an integer or parseInt
			// throws.
			String items = user.getActionItems();
			if(!StringUtil.isEmptyAndBlank(items)){
				if(items.contains(",")){//判断是不是多个
					String[] itemList = items.split(",");
					for(int i=0;i<itemList.length;i++){
						int itemId = Integer.parseInt(itemList[i]);
						setSelectItemBg(itemId);
					}
				}else{
					int itemId = Integer.parseInt(items);
					setSelectItemBg(itemId);
				}
			}
			
			
			if(user.getBirthday()!=null){
				birthdayText = DateUtil.getStringFromTimestamp(user.getBirthday(), "yyyy-MM-dd");
				
			}
			//计算用户的年龄
			ageTv.setText(nowYear - Integer.parseInt(birthdayText.substring(0, 4))+"");
			// With no stored city id, nowCityId from the base activity is used, turned into text.
			if(!StringUtil.isEmpty(user.getCityId())){
				cityId = user.getCityId();
			}else{
				cityId = nowCityId+"";
			}
		}
	}
	/**
	 * Item ids run from 1 to imageList.size() (9). Ids of 0 or below, or above 9, are ignored. Id
	 * 4 uses index 3 and selects the badminton icon.
	 */
	private void setSelectItemBg(int itemId){
		if(itemId>imageList.size()||itemId<=0){
			return;
		}
		int index = itemId-1;
		imageList.get(index).setImageResource(imageSours.get(index));
		imageMap.put(imageList.get(index), true);
	}
	
	private void initView() {
		setBirthday = (RelativeLayout)rootView.findViewById(R.id.setBirthday);
		setHeight = (RelativeLayout)rootView.findViewById(R.id.setHeight);
		setWeight = (RelativeLayout)rootView.findViewById(R.id.setWeight);
		yearView = (WheelView)rootView.findViewById(R.id.year);
		monthView = (WheelView)rootView.findViewById(R.id.month);
		dayView = (WheelView)rootView.findViewById(R.id.day);
		ZHeightView = (WheelView)rootView.findViewById(R.id.ZHeight);
		CMView = (WheelView)rootView.findViewById(R.id.CM);
		zWeightWV = (WheelView)rootView.findViewById(R.id.ZWeight);
		kgView = (WheelView)rootView.findViewById(R.id.KG);
		
		headPicIv = (ImageView)rootView.findViewById(R.id.headPic);
		headPicIv.setOnClickListener(this);
		nickNameTv = (TextView)rootView.findViewById(R.id.user_nickName);
		//点击出现输入框
		nickNameTv.setOnClickListener(this);
		heightTv = (TextView)rootView.findViewById(R.id.user_height);
		heightTv.setOnClickListener(this);
		ageTv = (TextView)rootView.findViewById(R.id.user_age);
		ageTv.setOnClickListener(this);
		weightTv = (TextView)rootView.findViewById(R.id.user_weight);
		weightTv.setOnClickListener(this);
		sexIv = (ImageView)rootView.findViewById(R.id.user_sex);
		sexIv.setOnClickListener(this);
		addressTv= (TextView)rootView.findViewById(R.id.user_address);
		addressTv.setOnClickListener(this);
		backTv = (TextView)rootView.findViewById(R.id.action_back);
		finishTv = (TextView)rootView.findViewById(R.id.action_finish);
		backTv.setOnClickListener(this);
		finishTv.setOnClickListener(this);
		
		
		// Shows userBirthday formatted as a date in the age view. When a user is loaded,
		// refreshData runs later in initBody and replaces this text with the computed age.
		if(userBirthday!=0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = new Date(userBirthday);
			String sDateTime = sdf.format(dt);
			ageTv.setText(sDateTime);
		}
		
		badminIv = (ImageView)rootView.findViewById(R.id.item_badmin);
		basketIv = (ImageView)rootView.findViewById(R.id.item_basket);
		bikeIv = (ImageView)rootView.findViewById(R.id.item_bike);
		footBallIv= (ImageView)rootView.findViewById(R.id.item_foot);
		horseIv = (ImageView)rootView.findViewById(R.id.item_horse);
		runIv = (ImageView)rootView.findViewById(R.id.item_run);
		skiIv = (ImageView)rootView.findViewById(R.id.item_ski);
		tennisIv= (ImageView)rootView.findViewById(R.id.item_tennis);
		otherIv= (ImageView)rootView.findViewById(R.id.item_other);
		
		
		badminIv.setOnClickListener(this);
		basketIv.setOnClickListener(this);
		bikeIv.setOnClickListener(this);
		footBallIv.setOnClickListener(this);
		horseIv.setOnClickListener(this);
		runIv.setOnClickListener(this);
		skiIv.setOnClickListener(this);
		tennisIv.setOnClickListener(this);
		otherIv.setOnClickListener(this);
	}

	/**
	 * Flips one sport icon between its selected and gray drawable and records the new state in
	 * imageMap, which submitUserInfo reads to build the item list. A null map entry is treated as
	 * not selected, so the first tap selects.
	 */
	private void checkImageState(int id,ImageView iv,int selectSourceId,int unSelectId) {
		if(imageMap.get(iv)!=null&&imageMap.get(iv)){//已选中则取消选中
			iv.setImageResource(unSelectId);
			imageMap.put(iv, false);
		}else{
			iv.setImageResource(selectSourceId);
			imageMap.put(iv, true);
		}
	}
	
	
	/**
	 * Year wheel covers MIN_YEAR to MAX_YEAR, month 1..12 and day 1..31 for every month, so
	 * positions map to values by fixed offsets.
	 */
	private void initBirthday() {
		yearView.setViewAdapter(new DateNumericAdapter(this, MIN_YEAR, MAX_YEAR, DEF_YEAR));
		monthView.setViewAdapter(new DateNumericAdapter(this, 1, 12, DEF_MONTH));
		dayView.setViewAdapter(new DateNumericAdapter(this, 1, 31, DEF_DAY));
	}
	/**
	 * birthdayText must be in yyyy-MM-dd form; characters 0-4, 5-7 and 8-10 are year, month and
	 * day. A year before MIN_YEAR gives a negative wheel index.
	 */
	private void initBirthdayValue(){
		int mYear = Integer.valueOf(birthdayText.substring(0, 4));
		int mMonth = Integer.valueOf( birthdayText.substring( 5,7) );
		int mDay = Integer.valueOf( birthdayText.substring(8,10) );
		// Example: "1988-03-07" puts the wheels at index 38, 2 and 6.
		yearView.setCurrentItem(mYear-MIN_YEAR, false);
		monthView.setCurrentItem(mMonth-1, false);
		dayView.setCurrentItem(mDay-1, false);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_back:
			finish();
			break;
		case R.id.action_finish:
			//提交用户数据
			submitUserInfo();
			break;
		case R.id.headPic://点击更换头像
			new TakePhotoDialog(this).show();
			break;
		case R.id.user_nickName://弹出输入框 输入用户昵称
			showInputDialog();
			break;
		case R.id.user_sex://性别在男女之间切换
			if(userSex==1){
				sexIv.setImageResource(R.drawable.sex_famale);
				userSex = 2;;
			}else if(userSex==2){
				sexIv.setImageResource(R.drawable.sex_male);
				userSex = 1;;
			}
			break;
		case R.id.user_address:
			//地址选择
			Intent intent = new Intent(this, SelectedCityActivity.class);  
			// Passes the current id and displayed name so the picker can show the current choice.
			// The result arrives in onActivityResult under SELECT_CITY.
			intent.putExtra(SelectedCityActivity.CITY_ID, Integer.parseInt(cityId)); 
			intent.putExtra(SelectedCityActivity.CITY_NAME, addressTv.getText().toString());
			startActivityForResult(intent, SELECT_CITY);
			break;
		case R.id.user_height://弹出身高选择器
			// Each picker is positioned from the current value before its panel is shown, so it
			// opens on what the screen displays.
			initHeightValue();
			setHeight.setVisibility(View.VISIBLE);
			break;
		case R.id.user_weight://弹出体重选择器
			initWeightValue();
			setWeight.setVisibility(View.VISIBLE);
			break;
		case R.id.user_age://弹出时间选择器，选择生日时间 进而得到年龄
			initBirthdayValue();
			setBirthday.setVisibility(View.VISIBLE);
			break;
		case R.id.item_bike:
			checkImageState(R.id.item_bike,bikeIv,R.drawable.bike_new,R.drawable.bike_gray);
			break;
		case R.id.item_ski:
			checkImageState(R.id.item_ski,skiIv,R.drawable.ski_new,R.drawable.ski_gray);
			break;
		case R.id.item_tennis:
			checkImageState(R.id.item_tennis,tennisIv,R.drawable.tennis_new,R.drawable.tennis_gray);
			break;
		case R.id.item_badmin:
			checkImageState(R.id.item_badmin,badminIv,R.drawable.badmin_new,R.drawable.badmin_gray);
			break;
		case R.id.item_horse:
			checkImageState(R.id.item_horse,horseIv,R.drawable.horse_new,R.drawable.horse_gray);
			break;
		case R.id.item_foot:
			checkImageState(R.id.item_foot,footBallIv,R.drawable.football_new,R.drawable.football_gray);
			break;
		case R.id.item_basket:
			checkImageState(R.id.item_basket,basketIv,R.drawable.basket_new,R.drawable.basket_gray);
			break;
		case R.id.item_run:
			checkImageState(R.id.item_run,runIv,R.drawable.run_new,R.drawable.run_gray);
			break;
		case R.id.item_other:
			checkImageState(R.id.item_other,otherIv,R.drawable.other_new,R.drawable.other_gray);
			break;
		}
	}
	
	//弹出昵称输入框
	private void showInputDialog() {
		new CTxtInputDialog.Builder(this, this,nickNameTv.getText().toString())
		.setRightButton("确定", null)
		.create().show();
	}
	
	/**
	 * Shows a progress dialog and uploads the edited profile on a background thread.
	 * doInBackground writes every edited field into the shared user object before calling
	 * updateUserData. On success the user is saved locally and the screen moves to HomeActivity
	 * when opened from registration, or closes otherwise.
	 */
	private void submitUserInfo() {
		MCProgress.show(R.string.common_submitting, this);
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				boolean suc = true;
				user.setCityId(cityId);
				user.setHeadImg(imgUrl);
				user.setHeight(userHeight);
				user.setWeight(userWeight);
				user.setSex(userSex);
				user.setNickname(nickNameTv.getText().toString());
				user.setBirthday(DateUtil.getTimeStampFromTime(birthdayText, "yyyy-MM-dd"));
				String items = "";
				// Rebuilds the comma-separated ids from imageMap in list order. Selecting bike and
				// run gives "1,8," and then "1,8" after the trim. When nothing is selected,
				// setActionItems is not called and the user keeps its earlier value.
				for(int i=0;i<imageList.size();i++){
					if(imageMap.get(imageList.get(i))!=null&&imageMap.get(imageList.get(i))){//选中的项目
						items = items+(i+1)+",";
					}
				}
				if(items.length()>0){
					items = items.substring(0, items.length()-1);//去掉最后的逗号
					user.setActionItems(items);
				}

				// A failure publishes the exception message, which closes the progress dialog and
				// shows a toast, and returns false, so onPostExecute neither saves nor leaves the
				// screen.
				try {
					userMediator.updateUserData(user);
				} catch (MCException e) {
					suc = false;
					publishProgress(e.getMessage());
				}
				return suc;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if(result){
					//更新本地保存的用户信息
					setUserInfo(user);
					// Runs on the main thread, so this goes through onProgressUpdate only to reuse
					// its toast display.
					publishProgress(getResources().getString(R.string.tip_update_success));
					//如果是注册时过来，那么跳转主页
					if(isFromReg){
						jumpToActivity(HomeActivity.class);
					}else{
						finish();
					}
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0],EditUserInfoActivity.this);
			}
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Code 100 takes the path kept in
		// TakePhotoDialog.photoPath, and code 101 resolves the returned content Uri. Both open
		// CropImageActivity with the file path, and its CROP_IMAGE result triggers the upload.
		if(resultCode==RESULT_OK){
			File f ;
			
			if(requestCode==100){
				if(!StringUtil.isEmpty(TakePhotoDialog.photoPath)){
					f = new File(TakePhotoDialog.photoPath);
					Intent intent = new Intent(EditUserInfoActivity.this, CropImageActivity.class);
					intent.putExtra("path", f.getAbsolutePath());
					startActivityForResult(intent, CROP_IMAGE);
				}
			}else if(requestCode==101){
				if( data != null && data.getData()!=null){
					String photoPath = null;
					// From API 19 the returned Uri is resolved through ImagePathUtil; earlier
					// versions read the MediaStore DATA column of the first row.
					if (Build.VERSION.SDK_INT >= 19) {
						photoPath = ImagePathUtil.getPath(this, data.getData());
					}else{
						Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null); 
						if(cursor != null){ 
							cursor.moveToFirst(); 
							photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
					}
					if(photoPath == null){
						MCToast.show("图片不存在", this);
						return;
					}
					f = new File(photoPath);
					Intent intent = new Intent(EditUserInfoActivity.this, CropImageActivity.class);
					intent.putExtra("path", f.getAbsolutePath());
					startActivityForResult(intent, CROP_IMAGE);
				}
			}else if(requestCode==CROP_IMAGE){
				// The crop screen returns the cropped file path under "path". Without it, the
				// upload is skipped and a storage tip is shown.
				String path = data.getStringExtra("path");
				if(path!=null){
					sumbitHeadPic(path);
				}else{
					MCToast.show(R.string.tip_sdcard, this);
				}
			}else if(requestCode==SELECT_CITY){
				addressTv.setText(data.getStringExtra("cityName"));
				// The id falls back to 1 when the picker returns no "cityId" extra.
				cityId = data.getIntExtra("cityId", 1)+"";
			}
		}
	}

	/**
	 * Uploads the file at path as the "file" parameter. A returned ImageUrl replaces imgUrl, which
	 * is sent by the next submitUserInfo. An MCException leaves the result null, so the toast
	 * shows and nothing else changes.
	 */
	private void sumbitHeadPic(final String path) {
		MCProgress.show(R.string.headImg_sumbiting, this);
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				ImageUrl url=null;
				try {
					HashMap<String, Object> paramsMap= new HashMap<String, Object>();
					File file = new File(path);
					paramsMap.put("file", file);
					url = userMediator.sumbitHeadPic(paramsMap);
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return url;
			}
					

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], EditUserInfoActivity.this);
			}

			@Override
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				if(result!=null){
					ImageUrl image	= (ImageUrl) result;
					imgUrl = image.getHeadImg();//获取图片的url地址
					// The preview is decoded from the local file rather than downloaded from the
					// new URL.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					headPicIv.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	/**
	 * Birthday as yyyy-MM-dd text. submitUserInfo converts this value, not userBirthday, into the
	 * saved timestamp. It also sets the birthday wheel positions and the age shown by refreshData.
	 */
	private String birthdayText="1990-08-08";
	/**
	 * 点击确定,保存选定的日期
	 * @param v
	 */
	public void onClickSetBirthday(View v) {
		if (v.getId() == R.id.submit) {
			// Converts wheel positions back to values. For example, indexes 38, 2 and 6 give 1988,
			// 3 and 7, which become "1988-03-07" after the zero padding below.
			int year = yearView.getCurrentItem() + MIN_YEAR;
			int month = monthView.getCurrentItem() +1;
			int day = dayView.getCurrentItem() +1;
			//当月份或者天数为个位数时 添加0
			String strMonth = String.valueOf(month);
			String strDay = String.valueOf(day);
			// Pads to two digits so birthdayText keeps the fixed yyyy-MM-dd layout that
			// initBirthdayValue slices by position.
			if(month < 10){
				strMonth = "0"+strMonth;
			}
			if(day < 10){
				strDay = "0"+strDay;
			}
			
			System.out.println(yearView.getCurrentItem() + " " + monthView.getCurrentItem() +" " + dayView.getCurrentItem());
			// The age shown is nowYear minus the chosen year, without checking whether the
			// birthday has passed this year.
			birthdayText = year+"-"+strMonth+"-"+strDay;
			
			//计算用户的年龄
			ageTv.setText(nowYear - year+"");
			// Also updates userBirthday, while submitUserInfo sends the value parsed from
			// birthdayText.
			userBirthday = TimeUtil.convert2long(birthdayText, "yyyy-MM-dd")+28800000l;//+8个小时
		}
		// Any view other than the submit button only closes the panel and keeps the previous
		// birthday.
		setBirthday.setVisibility(View.INVISIBLE);
	}
	public void onClickHeight(View v) {
		//初始化数据
		initHeightValue();
		setHeight.setVisibility(View.VISIBLE);
	}
	/**
	 * Holds one entry per value from 100 to 240, which is 141 entries, so index i shows i+100. The
	 * array is built once and reused on later calls.
	 */
	private void initHeight(){
		if (height ==null) {//判断height是否为空，为空新建,height不为空进行设置相应属性
			height = new String[141];
			for (int i = minHeight; i <= maxHeight; i++) {
				height[i-minHeight] = String.valueOf(i);
			}
		}
		ZHeightView.setViewAdapter(new ArrayWheelAdapter<String>(this, height));
		CMView.setViewAdapter(new ArrayWheelAdapter<String>(this, Cm));
	}
	/**
	 * 显示当前值，默认165*/
	
	public void initHeightValue(){
		//获取 heightTv上的值，设置WhellView的size
		int Int_h = Integer.valueOf(heightTv.getText().toString().substring(0,3));
		// Reads the first three characters of the view text. "165CM" gives 165 and index 65. This
		// relies on heights in 100..240 always having three digits.
		ZHeightView.setCurrentItem(Int_h-minHeight);//选择器的数据从100开始
		CMView.setCurrentItem(0);
	}
	
	/**
	 * Holds 171 entries for weights 30 to 200, so index i shows i+30. Unlike height,
	 * initWeightValue positions the wheel from userWeight rather than from the text.
	 */
	private void initWeight(){
		if (weight ==null) {//判断weight是否为空，为空新建,weight不为空进行设置相应属性
			weight = new String[171];
			for (int i = minWeight; i <= maxWeight; i++) {
				weight[i-minWeight] = String.valueOf(i);
			}
		}
		zWeightWV.setViewAdapter(new ArrayWheelAdapter<String>(this, weight));
		kgView.setViewAdapter(new ArrayWheelAdapter<String>(this, kg));
	}
	
	private void initWeightValue(){
		int Int_w = userWeight;
		// Example: the default weight 65 selects index 35.
		zWeightWV.setCurrentItem(Int_w-minWeight);//选择器的数据从30开始
		kgView.setCurrentItem(0);
	}
	
	public void onClickSetHeight(View v) {
		if (v.getId() == R.id.submit_height) {
			// Reads the value back through the same array. Index 65 gives 165, shown as 165CM and
			// stored in userHeight.
			heightTv.setText(Integer.valueOf(height[ZHeightView.getCurrentItem()])+"CM");
			userHeight = Integer.valueOf(height[ZHeightView.getCurrentItem()]);
		}
		setHeight.setVisibility(View.INVISIBLE);
	}
	public void onClickSetWeight(View v){
		if(v.getId()==R.id.submit_weight){
			weightTv.setText(Integer.valueOf(weight[zWeightWV.getCurrentItem()])+"KG");
			userWeight= Integer.valueOf(weight[zWeightWV.getCurrentItem()]);
		}
		setWeight.setVisibility(View.INVISIBLE);
	}

	/**
	 * The order matters. initView must find the icons before initActionItemData lists them.
	 * refreshData needs those lists, nowYear and the wheel arrays. initCityData reads the user
	 * that refreshData loaded.
	 */
	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_edit_userinfo, null);
		userMediator =(UserMediator)MediatorManager.getInstance(this).get("UserMediator");
		nowYear = DateUtil.getCurrentYear();
		isFromReg = getIntent().getBooleanExtra("isFromReg", false);
		setTitleLayoutVisible(false);
		initView();
		//设置年月日的选择器
		initBirthday();
		//设置身高选择器
		initHeight();  
		//设置体重选择器
		initWeight();
		initActionItemData();
		refreshData();
		initCityData();
		return rootView;
	}
	
	/**
	 * Loads the city list in the background. An MCException is swallowed and gives null. In that
	 * case only the located city name is shown, if a location exists.
	 */
	private void initCityData() {  //先从服务器获取
		new AsyncTask<String, String, Object>(){

			@Override
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				if(result!=null){
					ArrayList<CityInfo> cityList = (ArrayList<CityInfo>)result; 
					refreshCity(cityList);
				}else{
					if(getBdLocation()!=null){
						addressTv.setText(getBdLocation().getCity());
					}
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Object doInBackground(String... params) {
				ArrayList<CityInfo> list =null;
				try {
					list = userMediator.getCityList();
				} catch (MCException e) {
				}
				return list;
			}
			
		}.execute();
	}
	
	/**
	 * When the user has no city id, it shows the located city name and sets the id to "1". It then
	 * looks for the user's id in the list. A match updates cityId and the address text, and no
	 * match leaves both unchanged.
	 */
	protected void refreshCity(ArrayList<CityInfo> cityList) {
		if(StringUtil.isEmpty(user.getCityId())){
			if(getBdLocation()!=null){
				addressTv.setText(getBdLocation().getCity());
			}
			user.setCityId("1");
		}
		int tempCityId = Integer.parseInt(user.getCityId());
		for(int i=0;i<cityList.size();i++){
			if(tempCityId==cityList.get(i).getCityId()){
				cityId = tempCityId+"";
				addressTv.setText(cityList.get(i).getCityName());
				break;
			}
		}
	}
	/**
	 * This order defines the item ids: bike 1, ski 2, tennis 3, badminton 4, horse 5, football 6,
	 * basketball 7, run 8, other 9. refreshData and submitUserInfo both rely on it.
	 */
	private void initActionItemData() {
		imageSours.add(R.drawable.bike_new);
		imageSours.add(R.drawable.ski_new);
		imageSours.add(R.drawable.tennis_new);
		imageSours.add(R.drawable.badmin_new);
		imageSours.add(R.drawable.horse_new);
		imageSours.add(R.drawable.football_new);
		imageSours.add(R.drawable.basket_new);
		imageSours.add(R.drawable.run_new);
		imageSours.add(R.drawable.other_new);
		imageList.add(bikeIv);
		imageList.add(skiIv);
		imageList.add(tennisIv);
		imageList.add(badminIv);
		imageList.add(horseIv);
		imageList.add(footBallIv);
		imageList.add(basketIv);
		imageList.add(runIv);
		imageList.add(otherIv);
	}
	/**
	 * Numeric wheel adapter with text size 20 and a sans-serif typeface. It stores the initial
	 * value passed in and the index of the last item it rendered.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(20);
		}
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index each time the wheel asks for an item view, so it holds the last
			// one rendered rather than the selected one.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	/**
	 * Receives the text confirmed in the nickname dialog. submitUserInfo later reads the nickname
	 * from this view.
	 */
	@Override
	public void callBack(String content) {
		nickNameTv.setText(content);
	}
}
