/*
 * Lets the user create a new team or edit an existing one. Edit mode is chosen when a team id
 * arrives, from the saved state key "teamId" or the intent extra "teamid"; initTeamData then
 * fetches a TeamDetail in the background and refreshView fills the form from it. Sport tiles, the
 * two spinners, the team type checkbox, the city picker and the logo flow all write into shared
 * fields (set, addMode, invitationCategory, category, cityId, logoUrl). The complete button
 * validates those fields and sends them as one CreatTeam through teamMediator.createTeam. The
 * dismiss button asks for a reason and removes the team, then returns to HomeActivity.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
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
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.team.dialog.TeamTypeDialog;
import com.belrevex.teamun.util.BigImagUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImagePathUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the listener for both spinners and the team type checkbox; view clicks arrive through
 * the onClick override after BaseActivity handles them.
 */
public class CreateAndEditTeamActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = CreateAndEditTeamActivity.class.getSimpleName();
	/**
	 * onActivityResult accepts results under this code but does nothing with them.
	 */
	private static final int MAP_LOCATION = 2001;// 地图选择位置请求码
	private static final int ACTION_SEND = 2002;// 请求码
	/** 地图位置纬度 */
	public static final String MAP_LAT = "lat";
	/** 地图位置经度 */
	public static final String MAP_LNG = "lng";
	public static final String MAP_ADDRESS = "address";
	private Context mContext = null;// 上下文
	/**
	 * Request code for CropImageActivity; its result's "path" extra is the cropped file that gets
	 * uploaded as the logo.
	 */
	private final int CROP_IMAGE = 3000;// 裁剪图片请求码
	/**
	 * Team type sent as teamType: 1 when the type checkbox is unchecked, 2 when it is checked;
	 * onCheckedChanged and refreshView keep it in step with the box.
	 */
	public int category = 2;// 队伍类型
	private Spinner addModeSpinner;// 加入方式
	/**
	 * Copied from the tag of the selected addModeSpinner row: position 0 gives "1", position 1
	 * gives "2".
	 */
	private String addMode = "2";// 加入方式 1邀请加入 2申请或邀请加入
	private Spinner categorySpinner;// 权限
	/**
	 * Copied the same way from categorySpinner: position 0 gives "1", position 1 gives "2".
	 */
	private String invitationCategory = "2";// 权限 1 队长, 2,所有人
	private EditText teamName;
	private LinearLayout bikeLayout;// 骑行
	private TextView bikeLayImage;
	private LinearLayout rideOnHorseLayout;// 骑马
	private TextView rideOnHorseImage;

	private LinearLayout footballLayout;// 足球
	private TextView footballImage;

	private LinearLayout tennisLayout;// 网球
	private TextView tennisImage;

	private LinearLayout badmintonLayout;// 羽毛球
	private TextView badmintonImage;

	private LinearLayout skingLayout;// 滑雪
	private TextView skingImage;

	private LinearLayout runningLayout;// 跑步运动
	private TextView runningImage;

	private LinearLayout basketLayout;// 篮球
	private TextView basketImage;

	private LinearLayout otherLayout;// 其他
	private TextView otherImage;

	private TeamMediator teamMediator;
	/**
	 * Holds the selected sport ids as strings "1" to "9"; tile taps toggle entries, setActions
	 * adds loaded ones, and submit joins them with commas.
	 */
	private Set set;
	private EditText teamDescribe;
	private ImageView teamLogoSelect;
	private UserMediator userMediator;
	/** 图片缓存配置 */
	private DisplayImageOptions optionsHead;
	public CheckBox teamTypeBox;// 队伍类型
	/**
	 * Index i holds the string form of i (actions[6] is "6"), so each tile compares its own number
	 * against the strings in set; index 0 is not used by any tile.
	 */
	private String[] actions;
	private String describe;
	private Button dimissTeamButton = null;
	private String cityName;
	/**
	 * -1 means no city; onClickRightBtn refuses to submit while it is -1.
	 */
	private int cityId = -1;
	/**
	 * Null in create mode; when non-null it is sent as army_id so the same createTeam call edits
	 * the team instead.
	 */
	private String teamId;
	private LinearLayout cityLayout;// 城市
	private TextView cityView;
	private int MAX_COUNT = 15;
	/**
	 * Either the logo URL from the loaded detail or the URL returned by the upload; submit
	 * requires it to be non-empty.
	 */
	private String logoUrl;
	private boolean isPhoto;
	/**
	 * Request code for SelectedCityActivity; it is not a constant, so its result is matched in the
	 * default branch of onActivityResult.
	 */
	private int cityRequestCode = 601;
	
	private TextView descriptionCountTv;
	private boolean isAdmin = true;
	/**
	 * When false, tile taps and city picking do nothing and a tap on the logo shows the enlarged
	 * image instead of the photo dialog.
	 */
	private boolean isEnabled = true;
	/**
	 * Stays false while refreshView sets the checkbox, so those programmatic changes do not open
	 * TeamTypeDialog; only later unchecks by the user do.
	 */
	private boolean isLoadingFinish = false;
	/**
	 * Intent extra "from"; the value 1 hides the dismiss button in initView.
	 */
	int from = -1;
	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_create_team_two, null);
		mContext = this;
		// Saved state wins over the intent so a recreated screen keeps the id; note the saved key
		// is "teamId" while the intent key is "teamid".
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getString("teamId");
		} else {
			Intent intent = getIntent();
			teamId = intent.getStringExtra("teamid");
		}
		from = getIntent().getIntExtra("from", -1);
		if (teamId != null) {
			if(isAdmin){
				setTitle(R.string.team_edit);
				addRightBtn(-1, R.string.common_complete);
			}else{
				setTheme(R.string.team_infomation);	
			}
		} else {
			setTitle(R.string.create_team);
			addRightBtn(-1, R.string.common_complete);
			// Create mode starts with the base activity's current city id, so the city check can
			// pass without using the picker.
			cityId = nowCityId;
		}
		addLeftBtn(-1, R.string.common_cancel);
		initView();
		// Image loader and optionsHead are set up before initTeamData starts, so they are ready
		// when refreshView loads the logo.
		ImgLoaderMgr.initImageLoader(this);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		isPhoto = false;
		if (1 == category) {
			addModeSpinner.setClickable(false);
		}
		// Edit mode finishes loading asynchronously; create mode has nothing to load and marks
		// loading done at once.
		if(teamId != null){
			initTeamData();
		}else{
			isLoadingFinish = true;
		}
		
		
		return rootView;
	}

	/**
	 * Finds every view and wires its listener; it must run before setActions or refreshView, which
	 * use these views and the set created here.
	 */
	private void initView() {
		teamName = (EditText) rootView.findViewById(R.id.team_name);
		teamName.addTextChangedListener(mTextWatcher);
		footballLayout = (LinearLayout) rootView.findViewById(R.id.football_layout);
		footballLayout.setOnClickListener(this);
		footballImage = (TextView) rootView.findViewById(R.id.football_image);

		rideOnHorseLayout = (LinearLayout) rootView.findViewById(R.id.ride_on_horse_layout);
		rideOnHorseLayout.setOnClickListener(this);
		rideOnHorseImage = (TextView) rootView.findViewById(R.id.ride_on_horse_image);

		tennisLayout = (LinearLayout) rootView.findViewById(R.id.tennis_layout);
		tennisLayout.setOnClickListener(this);
		tennisImage = (TextView) rootView.findViewById(R.id.tennis_image);

		badmintonLayout = (LinearLayout) rootView.findViewById(R.id.badminton_layout);
		badmintonLayout.setOnClickListener(this);
		badmintonImage = (TextView) rootView.findViewById(R.id.badminton_image);

		bikeLayout = (LinearLayout) rootView.findViewById(R.id.bike_layout);
		bikeLayout.setOnClickListener(this);
		
		dimissTeamButton = (Button)rootView.findViewById(R.id.dimissTeamButton);
		dimissTeamButton.setOnClickListener(this);
		if(from==1){
			dimissTeamButton.setVisibility(View.GONE);
		}
		bikeLayImage = (TextView) rootView.findViewById(R.id.bike_image);
		runningLayout = (LinearLayout) rootView.findViewById(R.id.running_layout);
		runningLayout.setOnClickListener(this);
		runningImage = (TextView) rootView.findViewById(R.id.running_image);

		skingLayout = (LinearLayout) rootView.findViewById(R.id.sking_layout);
		skingLayout.setOnClickListener(this);
		skingImage = (TextView) rootView.findViewById(R.id.sking_image);

		basketLayout = (LinearLayout) rootView.findViewById(R.id.basket_ball_layout);
		basketLayout.setOnClickListener(this);
		basketImage = (TextView) rootView.findViewById(R.id.basket_ball_image);

		otherLayout = (LinearLayout) rootView.findViewById(R.id.other_layout);
		otherLayout.setOnClickListener(this);
		otherImage = (TextView) rootView.findViewById(R.id.other_image);
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		set = new HashSet();
		teamDescribe = (EditText) rootView.findViewById(R.id.team_describe);
		teamDescribe.addTextChangedListener(descriptionWatch);
		descriptionCountTv=(TextView) rootView.findViewById(R.id.descriptionTip);
		// Shows the description counter at 0 characters before any text is typed.
		descriptionCountTv.setText(String.format(getResources().getString(R.string.team_create_discription_num_tip),0));
		actions = new String[] { "", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		userMediator = (UserMediator) MediatorManager.getInstance(this).get(
				"UserMediator");
		teamLogoSelect = (ImageView) rootView.findViewById(R.id.team_logo_select);
		teamLogoSelect.setOnClickListener(this);

		addModeSpinner = (Spinner) rootView.findViewById(R.id.add_mode);// 创建队伍加入方式
		addModeSpinner.setAdapter(addModeAdapter);
		addModeSpinner.setOnItemSelectedListener(this);
		categorySpinner = (Spinner) rootView.findViewById(R.id.category);// 创建队伍权限spinner
		categorySpinner.setAdapter(categoryAdapter);
		categorySpinner.setOnItemSelectedListener(this);
		teamTypeBox = (CheckBox) rootView.findViewById(R.id.team_type_box);// 创建队伍类型checkbox
		teamTypeBox.setOnCheckedChangeListener(this);
		cityLayout = (LinearLayout) rootView.findViewById(R.id.city_layout);
		cityLayout.setOnClickListener(this);
		cityView = (TextView) rootView.findViewById(R.id.city_view);
		// Only the label shows the located city name; cityId is not changed here, so the submitted
		// city still comes from nowCityId, the loaded detail or the picker.
		BDLocation bdlocation = getBdLocation();
		if(bdlocation != null){
			String text = bdlocation.getCity();
			cityView.setText(text);
		}
		
	}
	



	/**
	 * Shows a dialog holding a reason field; on confirm the reason must be non-empty and at most
	 * 20 characters (21 characters shows a toast), and only then is dismissTeam called.
	 */
	private void showDialog(int message, int title ,int type){
		
		MCDialog.Builder builder = new MCDialog.Builder(this);
		final EditText editText = new EditText(this);
		editText.setHint("解散原因");
		builder.setContentView(editText);
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface which, int arg1) {
				String dimissreason = editText.getText().toString();
				if (StringUtil.isEmpty(dimissreason)){
					Toast.makeText(mContext, "解散原因不能为空", Toast.LENGTH_SHORT).show();
				}else if(dimissreason.length() > 20){
					Toast.makeText(mContext, "解散原因20字以内", Toast.LENGTH_SHORT).show();
				}else{
					dismissTeam(dimissreason);
				}
				
			}
		});    
		builder.setTitle(title);
		builder.create().show();
		
	}
	
	/**
	 * Calls teamMediator.dismissTeam in the background and ignores the returned string; on
	 * completion it shows a toast and opens HomeActivity, then finishes this screen.
	 */
	public void dismissTeam(final String text){
		new DBAsyncTask<String>(this) {
			@Override
			public String dbBackground(String... param)
					throws MCException {
				return teamMediator.dismissTeam(teamId,text);
			}

			@Override
			public void dbPostExecute(String result) {
				MCToast.show("队部成功解散", mContext);
				Intent intent = new Intent();
				// CLEAR_TOP makes an existing HomeActivity in the task come forward with the
				// activities above it removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}.execute(getString(R.string.common_connecting));
	}
	
	
	/**
	 * Fills the form from a loaded team. In edit mode the name is always locked; when the user is
	 * not an admin, editing is also switched off for tiles, city, logo, type box and description.
	 */
	private void refreshView(TeamDetail teamdetail) {
		if(!StringUtil.isEmpty(teamId)){
			teamName.setEnabled(false);
			if(isAdmin){
				isEnabled= true;								
			}else{
				isEnabled = false;
				teamTypeBox.setEnabled(false);
				teamDescribe.setEnabled(false);
			}
		}
		if (teamdetail.name != null) {
			teamName.setText(teamdetail.name);
		}
		if (!StringUtil.isEmpty(teamdetail.logo)) {
			logoUrl = teamdetail.logo;
			// The size query is added only for the displayed copy; logoUrl keeps the plain URL so
			// submit sends it unchanged.
			ImgLoaderMgr.getFromNet(teamdetail.logo + "?w=200&h=200",
					teamLogoSelect, optionsHead);
		} else {
			teamLogoSelect.setImageDrawable(getResources().getDrawable(
					R.drawable.team_net));
		}
		if (!StringUtil.isEmpty(teamdetail.action_id)) {
			setActions(teamdetail.action_id);
		}
		// Notice content is written first, and a non-empty describe below replaces it, so describe
		// takes priority.
		if (teamdetail.notice!=null&&teamdetail.notice.content != null) {
			teamDescribe.setText(teamdetail.notice.content);
		}
		if (!StringUtil.isEmpty(teamdetail.teamType)) {
			// Setting the box fires onCheckedChanged when its state changes, e.g. "1" unchecks it
			// and sets category to 1; no dialog appears because isLoadingFinish is still false.
			if (teamdetail.teamType.equals("1")) {
				category =1;
				teamTypeBox.setChecked(false);
			} else if (teamdetail.teamType.equals("2")) {
				category =2;
				teamTypeBox.setChecked(true);
			}
		}
		if (!StringUtil.isEmpty(teamdetail.describe)) {
			teamDescribe.setText(teamdetail.describe);
		}
		if(!StringUtil.isEmpty(teamdetail.cityId)){
			try{
				// A non-numeric value is ignored, leaving cityId as it was (-1 in edit mode), so
				// submit would then ask for a city.
				cityId = Integer.valueOf(teamdetail.cityId);
			}
			catch(NumberFormatException e){
				
			}
		}
		if(!StringUtil.isEmpty(teamdetail.cityName)){
			cityName = teamdetail.cityName;
			cityView.setText(cityName);
		}
		// Set last so every programmatic checkbox change above happens while the type dialog is
		// suppressed.
		isLoadingFinish = true;
		
	}

	/**
	 * 设置本页面显示的运动
	 * 
	 * @param actonIds
	 *            例如："1,2,3,4"
	 */
	private void setActions(String actonIds) {
		String actionsId[];
		if (!StringUtil.isEmpty(actonIds)) {
			actionsId = actonIds.split(",");
			String actionId = null;
			for (int i = 0; i < actionsId.length; i++) {
				actionId = actionsId[i];
				set.add(actionId);
				if (actionId != null) {
					if ("1".equals(actionId)) {
						bikeLayImage.setBackgroundResource(R.drawable.bike_new);
					} else if ("2".equals(actionId)) {
						skingImage.setBackgroundResource(R.drawable.ski_new);
					} else if ("3".equals(actionId)) {
						tennisImage.setBackgroundResource(R.drawable.tennis_new);
					} else if ("4".equals(actionId)) {
						badmintonImage
								.setBackgroundResource(R.drawable.badmin_new);
					} else if ("5".equals(actionId)) {
						rideOnHorseImage.setBackgroundResource(R.drawable.horse_new);
					} else if ("6".equals(actionId)) {
						footballImage.setBackgroundResource(R.drawable.football_new);
					} else if ("7".equals(actionId)) {
						basketImage.setBackgroundResource(R.drawable.basket_new);
					} else if ("8".equals(actionId)) {
						runningImage.setBackgroundResource(R.drawable.run_new);
					} else if ("9".equals(actionId)) {
						otherImage.setBackgroundResource(R.drawable.other_new);
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initBody, so a recreated screen stays in edit mode for the same team.
		outState.putString("teamId", teamId);
	}



	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
	}

	/**
	 * Each sport tile toggles its id in set and swaps between the gray and highlighted drawable,
	 * e.g. tapping football with set {"6"} removes "6" and grays the tile; nothing happens while
	 * isEnabled is false.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.team_logo_select:
			if(!isEnabled){
				BigImagUtil.ShowBigImgForNet(teamLogoSelect, logoUrl, CreateAndEditTeamActivity.this);
				return ;
			}
			TakePhotoDialog dialog = new TakePhotoDialog(this);
			dialog.show();
			break;
		case R.id.city_layout:
			if(isEnabled){
				Bundle bundle = new Bundle();
				bundle.putString(SelectedCityActivity.CITY_NAME, cityName);
				bundle.putInt(SelectedCityActivity.CITY_ID, cityId);
				// Passes the current city so the picker can show it; the chosen city returns
				// through the default branch of onActivityResult.
				jumToActivityForResult(SelectedCityActivity.class, bundle, cityRequestCode);
			}
			break;
		case R.id.football_layout: // 足球6
			if(isEnabled){
				if (set.contains(actions[6])) {
					set.remove(actions[6]);
					footballImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.football_gray));
				} else {
					set.add(actions[6]);
					footballImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.football_new));
				}
			}
			break;
		case R.id.ride_on_horse_layout: // 骑马5
			if(isEnabled){
				if (set.contains(actions[5])) {
					set.remove(actions[5]);
					rideOnHorseImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.horse_gray));
				} else {
					set.add(actions[5]);
					rideOnHorseImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.horse_new));
				}
			}
			break;
		case R.id.tennis_layout: // 网球3
			if(isEnabled){
				if (set.contains(actions[3])) {
					set.remove(actions[3]);
					tennisImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tennis_gray));
				} else {
					set.add(actions[3]);
					tennisImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tennis_new));
				}
			}
			break;
		case R.id.badminton_layout: // 羽毛球4
			if(isEnabled){
				if (set.contains(actions[4])) {
					set.remove(actions[4]);
					badmintonImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.badmin_gray));
				} else {
					set.add(actions[4]);
					badmintonImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.badmin_new));
				}
			}
			break;
		case R.id.bike_layout: // 骑行1
			if(isEnabled){
				if (set.contains(actions[1])) {
					set.remove(actions[1]);
					bikeLayImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bike_gray));
				} else {
					set.add(actions[1]);
					bikeLayImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bike_new));
				}
			}
			break;
		case R.id.running_layout: // 跑步8
			if(isEnabled){
				if (set.contains(actions[8])) {
					set.remove(actions[8]);
					runningImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.run_gray));
				} else {
					set.add(actions[8]);
					runningImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.run_new));
				}
			}
			break;
		case R.id.sking_layout: // 滑雪2
			if(isEnabled){
				if (set.contains(actions[2])) {
					set.remove(actions[2]);
					skingImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ski_gray));
				} else {
					set.add(actions[2]);
					skingImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ski_new));
				}
			}
			break;
		case R.id.basket_ball_layout: // 篮球7
			if(isEnabled){
				if (set.contains(actions[7])) {
					set.remove(actions[7]);
					basketImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.basket_gray));
				} else {
					set.add(actions[7]);
					basketImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.basket_new));
				}
			}
			break;
		case R.id.other_layout: // 其它9
			if(isEnabled){
				if (set.contains(actions[9])) {
					set.remove(actions[9]);
					otherImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.other_gray));
				} else {
					set.add(actions[9]);
					otherImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.other_new));
				}
			}
			break;
		case R.id.dimissTeamButton:
			// The dismiss dialog opens whether or not isEnabled is set.
			showDialog(R.string.dimiss_team_hint, R.string.common_warm_tip, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order: logo, description, at least one sport, city, name; the first failure shows
	 * its toast and stops. Otherwise the fields are packed into a CreatTeam in the background and
	 * sent with createTeam, which both creates and edits.
	 */
	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		describe = teamDescribe.getText().toString();
		if (StringUtil.isEmpty(logoUrl)) {
			MCToast.show(R.string.please_upload_logo, this);
			return;
		}
		if (StringUtil.isEmpty(describe)) {
			MCToast.show(R.string.please_write_describe, this);
			return;
		}
		if (set == null || set.size() < 1) {
			MCToast.show(R.string.please_select_actons, this);
			return;
		}
		if (-1 == cityId) {
			MCToast.show(R.string.please_select_city, this);
			return;
		}
		String teamname = teamName.getText().toString();
		if (StringUtil.isEmpty(teamname)) {
			MCToast.show(R.string.team_name_not_null, this);
			return;
		}
		
		MCProgress.show(R.string.common_connecting, this);
		new DBAsyncTask<CreatTeam>(this) {
			@Override
			public CreatTeam dbBackground(String... param)
					throws MCException {
				CreatTeam team = new CreatTeam();
				StringBuffer sb = new StringBuffer();
				if (set != null && set.size() > 0) {
					// Joins ids without a trailing comma, e.g. {"1","6"} gives "1,6" or "6,1";
					// HashSet gives no fixed order.
					Iterator<String> it = set.iterator();
					if (it.hasNext()) {
						sb.append(it.next());
					}
					while (it.hasNext()) {
						sb.append("," + it.next());
					}
				}
				team.setAction_id(sb.toString());
				team.setAddingmode(addMode);// 输入加入方式
				team.setJurisdiction(invitationCategory);// 输入权限
				team.setDescribe(teamDescribe.getText().toString());
				// The city id is sent as the province field as a string, e.g. 131 becomes "131".
				team.setProvince(cityId+"");
				team.setTitle(teamName.getText().toString());
				// Needs a logged-in user here; initTeamData instead falls back to "-1" when
				// getUserInfo() is null.
				team.setUser_id(getUserInfo().getUserId());
				team.setTeamType(category+"");
				team.setLogo(logoUrl);
				if (!StringUtil.isEmpty(teamId)) {
					team.setArmy_id(teamId);
				}
				CreatTeam result = null;
				try {
					result = teamMediator.createTeam(team);
					if (result != null) {
						if (!StringUtil.isEmpty(teamId)) {
							publishProgress(getString(R.string.team_edit_success));
						} else {
							publishProgress(getString(R.string.team_create_success));
						}
					}
				} catch (MCException e) {

					publishProgress(e.getMessage());
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void dbPostExecute(CreatTeam result) {
				if (result != null) {
					backToActivity(result);
				}
			}
		}.execute(getString(R.string.common_connecting));
	}
	
	/**
	 * Returns the team id from the server reply to the caller under "teamId" with RESULT_OK, then
	 * closes this screen.
	 */
	private void backToActivity(CreatTeam result){
		Intent intent = new Intent();
		intent.putExtra("teamId", result.teamId);
		setResult(RESULT_OK, intent);
		finish();
	}


	/**
	 * Handles results from the photo dialog, the crop screen and the city picker; a cancelled or
	 * failed result returns before any of them is read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		isPhoto = true;
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		File f;
		switch (requestCode) {
		// The camera result carries no path; the file path comes from TakePhotoDialog.photoPath,
		// and it is cropped at a 1:1 ratio.
		case 100:
			if (!StringUtil.isEmpty(TakePhotoDialog.photoPath)) {
				f = new File(TakePhotoDialog.photoPath);
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", f.getAbsolutePath());
				intent.putExtra("rat", 1F);
				startActivityForResult(intent, CROP_IMAGE);
			}
			break;
		// A gallery pick returns a content URI that must be turned into a file path before it can
		// be cropped.
		case 101:
			if (data != null && data.getData() != null) {
				String photoPath = null;
				// From API 19, picked URIs may be document URIs, so ImagePathUtil resolves them;
				// older versions read the DATA column from the first cursor row.
				if (Build.VERSION.SDK_INT >= 19) {
					photoPath = ImagePathUtil
							.getPath(CreateAndEditTeamActivity.this,
									data.getData());
				} else {
					Cursor cursor = getContentResolver().query(
							data.getData(), null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						photoPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					}
				}
				if (photoPath == null) {
					MCToast.show("图片不存在", this);
					return;
				}
				f = new File(photoPath);
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", f.getAbsolutePath());
				intent.putExtra("rat", 1F);
				startActivityForResult(intent, CROP_IMAGE);
			}
			break;

		case MAP_LOCATION:

			break;
		case CROP_IMAGE:
			// The crop screen's "path" extra is the file to upload; without it a storage tip is
			// shown instead.
			final String path = data.getStringExtra("path");
			if (path != null) {
				sumbitHeadPic(path);
			} else {
				MCToast.show(R.string.tip_sdcard, this);
			}
			break;
		case ACTION_SEND:
			break;
		default:
			if (requestCode == cityRequestCode) {
				// Missing extras give cityId -1 and a null name, which the submit check then
				// rejects.
				cityId = data.getIntExtra("cityId", -1);
				cityName = data.getStringExtra("cityName");
				cityView.setText(cityName);
			}
			break;
		}
	}

	/**
	 * Uploads the image file under the map key "file". On success logoUrl becomes the returned URL
	 * and the preview is decoded from the local file; on failure the previous logo and logoUrl
	 * stay.
	 */
	private void sumbitHeadPic(final String path) {
		MCProgress.show(R.string.common_connecting, this);
		new DBAsyncTask<ImageUrl>(this) {
			@Override
			public ImageUrl dbBackground(String... paramArrayOfParams)
					throws MCException {
				HashMap paramsMap = new HashMap();
				File file = new File(path);
				paramsMap.put("file", file);
				return userMediator.sumbitHeadPic(paramsMap);
			}

			@Override
			public void dbPostExecute(ImageUrl result) {
				if (result != null) {

					ImageUrl image = result;
					logoUrl = (image.getHeadImg());
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					teamLogoSelect.setImageBitmap(bitmap);
				}
			}
		}.execute(getString(R.string.common_submitting));
	}

	/**
	 * Fixed two-row adapter: position 0 is invite-only with tag 1 and position 1 is
	 * apply-or-invite with tag 2. onItemSelected reads the tag from the row view, so getItem may
	 * return null and observers can be ignored because the rows never change.
	 */
	private SpinnerAdapter addModeAdapter = new SpinnerAdapter() {

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater
					.from(CreateAndEditTeamActivity.this);
			View view = inflater.inflate(R.layout.item_category, null);
			TextView textView = (TextView) view
					.findViewById(R.id.category_text);
			if (position == 0) {
				textView.setText(R.string.nvited);
				textView.setTag(1);
			} else if (position == 1) {
				textView.setText(R.string.apply_or_invitee);
				textView.setTag(2);
			}
			return view;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Drop-down rows reuse convertView when given, while getView inflates a new view on
			// every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.common_text_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.common_text);
			if (position == 0) {
				tv.setText(R.string.nvited);
				tv.setTag(1);
			} else if (position == 1){
				tv.setText(R.string.apply_or_invitee);
				tv.setTag(2);
			}
			return convertView;
		}

	};
	
	/**
	 * Updates the counter after every edit with the current length, e.g. "hello" shows 5; it does
	 * not limit the length.
	 */
	private TextWatcher descriptionWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			descriptionCountTv.setText(String.format(getResources().getString(R.string.team_create_discription_num_tip),s.toString().length()));
		}
	};

	/**
	 * Same fixed layout as addModeAdapter: position 0 is admins only (tag 1) and position 1 is all
	 * members (tag 2), which becomes invitationCategory.
	 */
	private SpinnerAdapter categoryAdapter = new SpinnerAdapter() {

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(CreateAndEditTeamActivity.this);
			View view = inflater.inflate(R.layout.item_category, null);
			TextView textView = (TextView) view
					.findViewById(R.id.category_text);
			if (position == 0) {
				textView.setText(R.string.only_administor);
				textView.setTag(1);
			} else if (position == 1){
				textView.setText(R.string.all_member);
				textView.setTag(2);
			}
			return view;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.common_text_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.common_text);
			if (position == 0) {
				tv.setText(R.string.only_administor);
				tv.setTag(1);
			} else if (position == 1) {
				tv.setText(R.string.all_member);
				tv.setTag(2);
			}
			return convertView;
		}

	};

	
	/**
	 * Keeps the team name to at most 15 characters by deleting the character before the cursor and
	 * showing a toast when the limit is passed.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence watchedText;// 监听前的文本
		private int selectionStart;
		private int selectionEnd;
		int num = 15;

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

			watchedText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			int number = num - s.length();
			selectionStart = teamName.getSelectionStart();
			selectionEnd = teamName.getSelectionEnd();
			// watchedText is the same live text as s, so the check passes once the name holds more
			// than 15 characters. Then the character just before the cursor is deleted; the delete
			// runs this watcher again, which reads selectionEnd anew, so the cursor is put back at
			// the end of what is left.
			if (watchedText.length() > num) {
			
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;						
						// Shows the limit toast near the top, offset by one eleventh of the screen
						// height.
						MCToast.showWithPosition(R.string.text_len_limit, CreateAndEditTeamActivity.this, 0, DimenUtil.getScreenHeight() / 11, Gravity.TOP, 10);

				teamName.setText(s);
				teamName.setSelection(tempSelection);
			}
		}
	};

	/**
	 * The selected row view carries an Integer tag 1 or 2, which becomes the string "1" or "2" in
	 * addMode or invitationCategory, e.g. choosing position 0 of add_mode sets addMode to "1".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String text = ((TextView) view).getText().toString();
		switch (parent.getId()) {
		case R.id.add_mode:
			addMode = String.valueOf(view.getTag());
			addModeSpinner.setPrompt(text);
			break;
		case R.id.category:
			invitationCategory = String.valueOf(view.getTag());
			categorySpinner.setPrompt(text);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Unchecking sets category to 1 and, once loading has finished, shows TeamTypeDialog; checking
	 * sets category to 2.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.team_type_box:
			if (!isChecked) {
				if(isLoadingFinish){
					Dialog dialog = new TeamTypeDialog(this,1);
					dialog.show();
				}
				category = 1;

			} else {
				category = 2;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the team detail for teamId, sending "-1" as the user id when nobody is logged in. An
	 * error is published and leaves the result null; refreshView is then skipped, so the form
	 * stays as laid out and isLoadingFinish stays false.
	 */
	private void initTeamData() {
		MCProgress.show(R.string.common_submitting, this);
		new DBAsyncTask<TeamDetail>(this) {
			@Override
			public TeamDetail dbBackground(String... param)
					throws MCException {
				TeamDetail result = null;

				User user = getUserInfo();

					String userId = "-1";
					if (user != null) {
						userId = user.getUserId();
					}
					try {
						result = teamMediator.getTeamDetail(teamId,
								userId);
					} catch (MCException e) {
						e.printStackTrace();
						publishProgress(e.getMessage());
					}
				return result;
			}

			@Override
			public void dbPostExecute(TeamDetail teamdetail) {
				if (teamdetail != null) {
					refreshView(teamdetail);
				}
			}
		}.execute(getString(R.string.getting_data));
	}
}
