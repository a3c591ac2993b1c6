/*
 * Shows one team's details and, with edit rights, lets the user change them and save. initBody
 * wires the views and, based on the "authority" extra, shows either a complete button or a
 * covering FloatDialog. onResume loads the team detail in a DBAsyncTask and fills both the form
 * and the shared fields set, addMode, category, teamtypeValue, cityId and teamLogoUrl. Taps, the
 * two option dialogs, the camera or gallery to crop to upload chain, and the city picker update
 * those same fields. The complete button checks them and sends them in a CreatTeam tagged with
 * teamId, so any field that neither the load nor the user set is sent at its default.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belrevex.teamun.model.team.CreatTeam;
import com.belrevex.teamun.model.team.TeamDetail;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.CropImageActivity;
import com.belrevex.teamun.module.action.SelectedCityActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.TakePhotoDialog;
import com.belrevex.teamun.module.team.Util;
import com.belrevex.teamun.module.team.dialog.FloatDialog;
import com.belrevex.teamun.module.team.dialog.TeamTypeDialog;
import com.belrevex.teamun.util.BigImagUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImagePathUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 			T团的具体信息
 * */
@SuppressWarnings("unused")
public class TeamInformationaActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	
	private final static String TAG = TeamInformationaActivity.class.getSimpleName();
	private ImageView teamLogo;// 球队图标
	private TextView teamName;// 球队名字
	private TextView teamType;// 球队类型（开放，隐私）
	private TextView categorySpinner;// 管理参与者（全体成员，仅管理员）
	public CheckBox teamTypeBox;// 是否允许内容外泄
	private TextView addModeSpinner;// 加入方式（申请或邀约，需同意）
	private TeamMediator teamMediator;
	private EditText teamDescribe;// 公告发布
	private EditText domainName;// 域名
	private LinearLayout teamActions;
	private DisplayImageOptions optionsHead;
	private final static int MAP_LOCATION = 2001;
	private final static int ACTION_SEND = 2002;
	private TextView cityView;// 城市名称

	/**
	 * Starts at 0, is set from the detail's cityId when that parses as an integer, and is set from
	 * the city picker's result, where a missing extra gives -1; it is sent as the province.
	 */
	private int cityId;// 所在城市
	private String cityName;
	private String teamId;//请求接口需要的teamId
	/**
	 * Used both to launch SelectedCityActivity and to recognise its result in onActivityResult.
	 */
	private int cityRequestCode = 601;
	
	private TextView skingImage;
	private TextView bikeImage;
	private TextView tennisImage;
	private TextView rideOnHorseImage;
	private TextView footballImage;
	private TextView runningImage;
	private TextView basketImage;
	private TextView badmintonImage;

	/**
	 * Holds the action_id from the loaded detail; save builds its sport list from set, not from
	 * this string.
	 */
	public String actions;// 球队运动项目,1单车，2滑雪，3网球，4羽毛球，5骑马，6足球，7篮球，8跑步	
	/**
	 * Index 0 is empty so that index n holds the id "n", e.g. actionsArray[6] is "6", the id the
	 * actions comment gives for football.
	 */
	private String[] actionsArray;
	
	private String addMode;//邀约方式
	private String invitationCategory;//邀约类型
	
	public String authority;//访问权限 为编辑还是查看
	
	private UserMediator userMediator;
	private Dialog addModeDialog;//邀约方式
	private Dialog categoryDialog;//管理参与者
	/**
	 * Raw set of sport id strings, filled by initTeamActions from the loaded team and toggled by
	 * the sport taps in onClick; save joins it into the action_id.
	 */
	private Set set;//用于存放运动项目数据
	private String teamLogoUrl;//球队logo url
	/**球队类型
	 * 1.隐私类型	2.开放类型*/
	private int teamtypeValue;
	/**管理参与者 1.仅管理员  2.全体成员*/
	private int category;
	/**
	 * Compared case-insensitively with the detail's isAdministor, so "yes" also matches.
	 */
	private final String yes = "YES";
	private String describe;
    private FloatDialog dialog;
	private boolean isPhoto;
	/**
	 * Becomes true only when a non-null detail arrives, so a failed load is tried again on the
	 * next resume.
	 */
	private boolean teamDataLoaded;
	/**
	 * Request code for CropImageActivity, which both the camera result and the gallery result
	 * start.
	 */
	private final int CROP_IMAGE = 4000;
	
	@Override
	public View initBody(Bundle savedInstanceState) {
		// A recreated activity reads the "teamId" key that onSaveInstanceState writes; a fresh
		// start reads the lowercase "teamid" extra of the intent.
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getString("teamId");
		}else {
			Intent intent = getIntent();
			MainApplication.Instance();
			teamId = intent.getStringExtra("teamid");
		}
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_team_information, null);
		//运动选择
		footballImage = (TextView) rootView.findViewById(R.id.football_image);
		rideOnHorseImage = (TextView)rootView.findViewById(R.id.ride_on_horse_image);
		tennisImage = (TextView)rootView.findViewById(R.id.tennis_image);
		badmintonImage = (TextView)rootView.findViewById(R.id.badminton_image);
		bikeImage = (TextView)rootView.findViewById(R.id.bike_image);
		runningImage = (TextView)rootView.findViewById(R.id.running_image);  
		skingImage = (TextView)rootView.findViewById(R.id.sking_image);
		basketImage = (TextView)rootView.findViewById(R.id.basket_ball_image);
		teamLogo = (ImageView) rootView.findViewById(R.id.team_logo);
		teamLogo.setOnClickListener(this);
		teamName = (TextView) rootView.findViewById(R.id.team_name);//球队名称
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		teamDescribe = (EditText) rootView.findViewById(R.id.team_describe);//球队描述
		ImgLoaderMgr.initImageLoader(this);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net,
				R.drawable.team_net, R.drawable.team_net);
		addModeSpinner = (TextView) rootView
				.findViewById(R.id.add_mode);
		addModeSpinner.setOnClickListener(this);
		categorySpinner = (TextView) rootView
				.findViewById(R.id.category);//管理参与者 1.仅管理员，2.全体成员
		categorySpinner.setOnClickListener(this);
		domainName = (EditText)rootView.findViewById(R.id.domain_name);
		
		teamType = (TextView)rootView.findViewById(R.id.team_type);
		
		cityView = (TextView) rootView.findViewById(R.id.city_view);//所在城市

		teamActions = (LinearLayout)rootView.findViewById(R.id.team_actions);
		set = new HashSet();
		actionsArray = new String[]{"","1","2","3","4","5","6","7","8"};//运动项目对应的字符串
		setTitle(R.string.team_infomation);
		addLeftBtn(-1,R.string.common_back);
		
		//初始化获取个人信息的mediator
		userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		
		// Only "edit", in any case, gives the complete button; a missing or other value shows the
		// FloatDialog and passes -1 to addRightBtn. The dialog goes away when the server reports
		// the user as an administrator or on the back key.
		authority = getIntent().getStringExtra("authority");
		if (!StringUtil.isEmpty(authority) && authority.equalsIgnoreCase("edit")) {
			addRightBtn(-1, R.string.common_complete);
		}else {
			//查看球队简介权限
			dialog = new FloatDialog(this, R.style.Transparent);
			dialog.show();
			addRightBtn(-1, -1);
		}
		return rootView;
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps teamId across recreation, when initBody reads it back from the bundle instead of
		// the intent.
		outState.putString("teamId",teamId);
	}

	@Override
	protected void onResume() {
		// Resumes run initTeamData until it has loaded once, so later returns to the screen,
		// including after the crop and city pickers, keep whatever the form holds at that moment.
		super.onResume();
		if (!teamDataLoaded) {
			initTeamData();
		}
	}

	/**
	 * 初始化取到的球队详情数据
	 * */
	private void initTeamData() {
		MCProgress.show(R.string.common_submitting, this);
		new DBAsyncTask<TeamDetail>(this){
			@Override
			public TeamDetail dbBackground(String... params)
					throws MCException {
				TeamDetail teamdetail = null;
				User user = getUserInfo();
				// With no logged-in user the detail is requested with uid "-1".
				String uid = "-1";
				if (user != null) {
					uid = user.getUserId();
				}
				try {
					teamdetail = teamMediator.getTeamDetail(teamId,uid);
				} catch (MCException e) {
					e.printStackTrace();
					publishProgress(e.getMessage());
				}
				return teamdetail;
			}

			@Override
			public void dbPostExecute(TeamDetail teamdetail) {
				if (teamdetail != null) {
					teamDataLoaded = true;
					if (teamdetail.name != null) {
						teamName.setText(teamdetail.name);
					}
					if(!StringUtil.isEmpty(teamdetail.logo)){
						if(teamLogo !=null){
							// The size query is added only for display, e.g. "x.png" loads
							// "x.png?w=200&h=200", while teamLogoUrl keeps the plain URL that save
							// sends back.
							ImgLoaderMgr.getFromNet(teamdetail.logo+"?w=200&h=200", teamLogo, optionsHead);
						}
						teamLogoUrl = teamdetail.logo;
					}else {
						// With no logo, teamLogoUrl keeps its earlier value, null on first load,
						// so save asks the user to upload one.
						teamLogo.setImageDrawable(getResources().getDrawable(R.drawable.team_net));
					}
					if (!StringUtil.isEmpty(teamdetail.action_id)) {
						actions = teamdetail.action_id;
						// Util.addActions draws the team's sport icons into teamActions, and
						// initTeamActions highlights the matching pickers and fills set.
						Util.addActions(teamActions, teamdetail.action_id, TeamInformationaActivity.this,30);
						initTeamActions(teamdetail.action_id);
					}
					// The notice is written first; a non-empty describe below overwrites the same
					// field.
					if (teamdetail.notice != null && teamdetail.notice.content != null) {
						teamDescribe.setText(teamdetail.notice.content);
					}
					//管理参与者
					if (!StringUtil.isEmpty(teamdetail.category)) {
						// Any non-empty value other than "1", such as "2" or "0", maps to 2, all
						// members.
						if (teamdetail.category.equalsIgnoreCase("1")) {
							category = 1;
							categorySpinner.setText(R.string.only_administor);
						}else {
							category = 2;
							categorySpinner.setText(R.string.all_member);
						}
					}
					//加入方式
					if (!StringUtil.isEmpty(teamdetail.addingmode)) {
						// Likewise any non-empty value but "1" is stored as "2", apply or invite.
						if (teamdetail.addingmode .equalsIgnoreCase("1")) {
							addMode = "1";
							addModeSpinner.setText(getString(R.string.nvited));
						}else {
							addMode= "2";
							addModeSpinner.setText(getString(R.string.apply_or_invitee));
						}
					}
					// Only "1" and "2" are recognised; any other value leaves teamtypeValue as it
					// was, 0 on first load.
					if (!StringUtil.isEmpty(teamdetail.teamType)) {
						if (teamdetail.teamType.equals("1")) {
							teamType.setText(R.string.privacy);
							teamtypeValue = 1;
						}else if (teamdetail.teamType.equals("2")){
							teamType.setText(R.string.openness);
							teamtypeValue= 2;
						}
					}
					if (!StringUtil.isEmpty(teamdetail.domainName)) {
						domainName.setText(teamdetail.domainName);
					}
					// An administrator gets the view-only FloatDialog removed.
					if (!StringUtil.isEmpty(teamdetail.isAdministor) && teamdetail.isAdministor.equalsIgnoreCase(yes)) {
						//查看简介的权限
						if (dialog!=null) {
							dialog.dismiss();
						}
					}
					if (!StringUtil.isEmpty(teamdetail.describe)) {
						teamDescribe.setText(teamdetail.describe);
					}
					if (!StringUtil.isEmpty(teamdetail.cityId)) {
						// A non-numeric cityId is ignored and leaves cityId unchanged.
						try {
							cityId = Integer.valueOf(teamdetail.cityId);
						} catch (NumberFormatException e) {
						}
					}
					if (!StringUtil.isEmpty(teamdetail.cityName)) {
						cityName = teamdetail.cityName;
						cityView.setText(cityName);
					}
				}
			}
		}.execute(getString(R.string.getting_data));
	}

	private void initTeamActions(String actions) {
		// Tokens are compared whole, so "1,6" highlights bike and football and adds "1" and "6" to
		// set, while a token with a space such as " 6" matches no case.
		String[] actinArray = actions.split(",");
		if (actinArray != null && actinArray.length > 0) {
			for (int i = 0; i < actinArray.length; i++) {
				String str = actinArray[i];
				if (str.equalsIgnoreCase("1")) {
					bikeImage.setBackgroundResource(R.drawable.bike_new);
					set.add(actionsArray[1]);
				}
				if (str.equalsIgnoreCase("2")) {
					set.add(actionsArray[2]);
					skingImage.setBackgroundResource(R.drawable.ski_new);
				}
				if (str.equalsIgnoreCase("3")) {
					tennisImage.setBackgroundResource(R.drawable.tennis_new);
					set.add(actionsArray[3]);
				}
				if (str.equalsIgnoreCase("4")) {
					badmintonImage.setBackgroundResource(R.drawable.badmin_new);
					set.add(actionsArray[4]);
				}
				if (str.equalsIgnoreCase("5")) {
					rideOnHorseImage.setBackgroundResource(R.drawable.horse_new);
					set.add(actionsArray[5]);
				}
				if (str.equalsIgnoreCase("6")) {
					footballImage.setBackgroundResource(R.drawable.football_new);
					set.add(actionsArray[6]);
				}
				if (str.equalsIgnoreCase("7")) {
					basketImage.setBackgroundResource(R.drawable.basket_new);
					set.add(actionsArray[7]);
				}
				if (str.equalsIgnoreCase("8")) {
					runningImage.setBackgroundResource(R.drawable.run_new);
					set.add(actionsArray[8]);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.team_logo:
			// Shows teamLogoUrl, which is the loaded URL or the latest upload result.
			BigImagUtil.ShowBigImgForNet(teamLogo, teamLogoUrl, this);
			break;
		case R.id.city_layout:// 所在城市
			// Its result is handled in onActivityResult under cityRequestCode.
			jumToActivityForResult(SelectedCityActivity.class,
					cityRequestCode);
			break;
		// Each sport case keys on the same id that initTeamActions uses for that icon: bike 1, ski
		// 2, tennis 3, badminton 4, horse 5, football 6, basketball 7, running 8.
		case R.id.football_layout://
			if (set.contains(actionsArray[6])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[6]);
				footballImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.football_gray));
			}else {
				set.add(actionsArray[6]);
				footballImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.football_new));
			}
			break;
		case R.id.ride_on_horse_layout://
			if (set.contains(actionsArray[5])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[5]);
				rideOnHorseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.horse_gray));
			}else {
				set.add(actionsArray[5]);
				rideOnHorseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.horse_new));
			}
			break;
		case R.id.tennis_layout://
			if (set.contains(actionsArray[3])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[3]);
				tennisImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.tennis_gray));
			}else {
				set.add(actionsArray[3]);
				tennisImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.tennis_new));
			}
			break;
		case R.id.badminton_layout://
			if (set.contains(actionsArray[4])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[4]);
				badmintonImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.badmin_gray));
			}else {
				set.add(actionsArray[4]);
				badmintonImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.badmin_new));
			}
			break;
		case R.id.bike_layout://
			if (set.contains(actionsArray[1])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[1]);
				bikeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bike_gray));
			}else {
				set.add(actionsArray[1]);
				bikeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bike_new));
			}
			break;
		case R.id.running_layout://
			if (set.contains(actionsArray[8])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[8]);
				runningImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.run_gray));
			}else {
				set.add(actionsArray[8]);
				runningImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.run_new));
			}
			break;
		case R.id.sking_layout://
			if (set.contains(actionsArray[2])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[2]);
				skingImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ski_gray));
			}else {
				set.add(actionsArray[2]);
				skingImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ski_new));
			}
			break;
		case R.id.basket_ball_layout://
			if (set.contains(actionsArray[7])) {//如果球队运动项目已经选中，则界面取消显示对应的运动项目，并移除对应的运动id
				set.remove(actionsArray[7]);
				basketImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.basket_gray));
			}else {
				set.add(actionsArray[7]);
				basketImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.basket_new));
			}
			break;
		case R.id.add_mode://邀约方式
			// The dialog's options come back to this method as nvited and apply_or_invitee, since
			// showAddModeDialog registers this activity as their listener.
			showAddModeDialog();
			break;
		case R.id.category://管理参与者
			showCategoryDialog();
			break;
		case R.id.nvited://邀约
			if (addModeDialog != null && addModeDialog.isShowing()) {
				addModeDialog.dismiss();
			}
			// Uses the same codes as the loaded addingmode: "1" invited, "2" apply or invite.
			addMode = "1";
			addModeSpinner.setText(R.string.nvited);
			break;
		case R.id.apply_or_invitee://申请或邀约
			if (addModeDialog != null && addModeDialog.isShowing()) {
				addModeDialog.dismiss();
			}
			addMode = "2";
			addModeSpinner.setText(R.string.apply_or_invitee);
			break;
		case R.id.only_administor://仅管理员
			if (categoryDialog != null && categoryDialog.isShowing()) {
				categoryDialog.dismiss();
			}
			// Uses the codes from the category Javadoc: 1 administrators only, 2 all members.
			category = 1;
			categorySpinner.setText(R.string.only_administor);
			break;
		case R.id.all_member://全体成员
			if (categoryDialog != null && categoryDialog.isShowing()) {
				categoryDialog.dismiss();
			}
			category = 2;
			categorySpinner.setText(R.string.all_member);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		// Read here only for the check; the background task reads teamDescribe again when it
		// builds the request.
		describe = teamDescribe.getText().toString();
		if (StringUtil.isEmpty(teamLogoUrl)) {
			MCToast.show(R.string.please_upload_logo, this);
			return;
		}
		if (StringUtil.isEmpty(describe)) {
			MCToast.show(R.string.please_write_describe, this);
			return;
		}
		if (-1 == cityId) {
			MCToast.show(R.string.please_select_city, this);
		}
		
		// The checks above return before this point when the logo or the description is missing.
		MCProgress.show(R.string.common_connecting, this);
		new DBAsyncTask<CreatTeam>(this){
			@Override
			public CreatTeam dbBackground(String... params)
					throws MCException {
				CreatTeam createTeam = new CreatTeam();
				StringBuffer buffer = new StringBuffer();
				// Joins the ids with commas, e.g. a set holding "1" and "6" gives "1,6"; the order
				// follows HashSet iteration, not tap order, and an empty set gives "".
				for (Object id : set) {
					if (buffer.length() > 0) {
						buffer.append(",");
					}
					buffer.append(id);
				}
				createTeam.setAction_id(buffer.toString());
				// The adding mode is sent from addMode, and as "2" when addMode is empty.
				createTeam.setAddingmode(StringUtil.isEmpty(addMode) ? "2" : addMode);
				// category is sent as the jurisdiction; if neither the load nor the user set it,
				// "0" is sent.
				createTeam.setJurisdiction(category+"");
				createTeam.setDescribe(teamDescribe.getText().toString());
				createTeam.setProvince(cityId+"");
				createTeam.setTitle(teamName.getText().toString());
				createTeam.setUser_id(getUserInfo().getUserId());
				createTeam.setTeamType(teamtypeValue+"");
				createTeam.setLogo(teamLogoUrl);
				// Sending teamId ties the request to this existing team.
				createTeam.teamId = teamId;
				CreatTeam teamid = teamMediator.createTeam(createTeam);
				// back() runs only after createTeam returns; if it throws MCException the call is
				// skipped and the screen stays open.
				back();
				return teamid;
			}

			@Override
			public void dbPostExecute(CreatTeam teamDetail) {}
		}.execute(getString(R.string.common_connecting));
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Unchecked shows a TeamTypeDialog and sets category to 1, checked sets it to 2; this
		// writes the same field as the category dialog, so the later action wins.
		case R.id.team_type_box:
			if (!isChecked) {
				TeamTypeDialog addDialog = new TeamTypeDialog(this, 1);
				addDialog.show();
				category = 1;
			}else {
				category = 2;
			}
			break;

		default:
			break;
		}
	}

	//Spinner选中监听listener
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Assumes each item view is a TextView; another view type fails this cast.
		String value = ((TextView) view).getText().toString();
		switch (parent.getId()) {
		case R.id.add_mode://邀约方式
			// String.valueOf turns a missing tag into the text "null".
			addMode = String.valueOf(view.getTag());
			addModeSpinner.setText(value);
			break;
		case R.id.category://邀约类型
			// Writes invitationCategory, not category, so the jurisdiction sent on save is
			// unaffected.
			invitationCategory = String.valueOf(view.getTag());
			categorySpinner.setText(value);	
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set on every result, before the result code is checked.
		isPhoto = true;
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled crop or city pick changes
		// nothing.
		if (resultCode == RESULT_OK) {
			/**
			 * 拍照返回
			 * */
			if (requestCode == 100) {
				// The camera path comes from the static TakePhotoDialog.photoPath; the crop gets
				// the same "rat" value 1.f as the gallery path.
				if (!StringUtil.isEmpty(TakePhotoDialog.photoPath)) {
					File f = new File(TakePhotoDialog.photoPath);
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", f.getAbsolutePath());
					intent.putExtra("rat", 1.f);
					startActivityForResult(intent, CROP_IMAGE);
				}
				/***
				 * 相册返回
				 * */
			} else if (requestCode == 101) {
				if (data != null && data.getData() != null) {
					String path = null;
					// From KitKat (API 19) ImagePathUtil resolves the URI; older systems query the
					// "_data" column through the content resolver.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						path = ImagePathUtil.getPath(TeamInformationaActivity.this, data.getData());
					} else {// sdk < 19
						Cursor cursor = getContentResolver()
								.query(data.getData(), null, null, null, null);
						if (null != cursor) {
							cursor.moveToFirst();
							int index = cursor.getColumnIndex("_data");
							path = cursor.getString(index);
						}
					}
					// A path that neither route resolves gives a toast and starts no crop.
					if (path == null) {
						MCToast.show("图片不存在", this);
					} else {
						File f = new File(path);
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", f.getAbsolutePath());
						intent.putExtra("rat", 1.f);
						startActivityForResult(intent, CROP_IMAGE);
					}
				}
			}else if(requestCode == MAP_LOCATION){
				
			}else if (requestCode == CROP_IMAGE) {
				// The crop returns its output file in the "path" extra; a null value shows the sd
				// card tip instead of uploading.
				String pathStr = data.getStringExtra("path");
				if (pathStr!=null) {
					sumbitHeadPic(pathStr);
				}else {
					MCToast.show(R.string.tip_sdcard, this);
				}
			}else if (requestCode == ACTION_SEND) {
				
			} else if (requestCode == cityRequestCode) {
				// A missing cityId extra gives -1; cityName is shown as returned.
				cityId = data.getIntExtra("cityId", -1);
				cityName = data.getStringExtra("cityName");
				cityView.setText(cityName);
			}
		}
	}
	
	/**
	 * 上传球队logo 
	 * @param path 本地的图片路径
	 */
	private void sumbitHeadPic(final String path) {
		// Uploads the cropped file and, on success, makes it the logo that save sends.
		MCProgress.show(R.string.common_submitting, this);
		new DBAsyncTask<ImageUrl>(this) {
			@Override
			public ImageUrl dbBackground(String... params) throws MCException {
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				File file = new File(path);
				// The file goes under the key "file" in the map handed to
				// userMediator.sumbitHeadPic.
				paramsMap.put("file", file);
				ImageUrl headUrl = userMediator.sumbitHeadPic(paramsMap);
				return headUrl;
			}

			@Override
			public void dbPostExecute(ImageUrl image) {
				if (image != null) {
					// The uploaded URL goes into teamLogoUrl, which is what save checks and sends.
					teamLogoUrl = image.getHeadImg();
					/**显示上传控制投的图片*/
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					teamLogo.setImageBitmap(bitmap);
				}
			}
		}.execute(getString(R.string.common_submitting));
	}
	
	private void showCategoryDialog(){
		// Each call builds a new Dialog and replaces categoryDialog; its two options are handled
		// in onClick as only_administor and all_member.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_category, null);
		TextView onlyAdministor = (TextView) view.findViewById(R.id.only_administor);
		onlyAdministor.setOnClickListener(this);
		TextView allMember = (TextView) view.findViewById(R.id.all_member);
		allMember.setOnClickListener(this);
		categoryDialog = new Dialog(this, R.style.add_mode_style);
		categoryDialog.setContentView(view);
		categoryDialog.show();
	}
	
	/**
	 * 显示邀约方式dialog。邀约类型
	 * */
	private void showAddModeDialog() {
		View view = LayoutInflater.from(TeamInformationaActivity.this)
				.inflate(R.layout.dialog_add_mode, null);
		TextView nvited = (TextView) view.findViewById(R.id.nvited);
		nvited.setOnClickListener(this);
		
		TextView applyOrInvitee = (TextView) view.findViewById(R.id.apply_or_invitee);
		applyOrInvitee.setOnClickListener(this);
		
		addModeDialog = new Dialog(TeamInformationaActivity.this,R.style.add_mode_style);
		addModeDialog.setContentView(view);
		// Touching outside closes the dialog with addMode unchanged.
		addModeDialog.setCanceledOnTouchOutside(true);
		addModeDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses the FloatDialog if present, calls back() and consumes the event;
		// other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null) {
				dialog.dismiss();
			}
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
