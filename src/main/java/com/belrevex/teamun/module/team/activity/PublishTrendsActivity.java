/*
 * Lets a user write a text post of up to 200 characters for one team, attach photos from the album
 * or the camera, then upload each photo and publish the post. bitList holds the chosen photos
 * followed by one or two placeholder tiles, and addPhotoMode records how many placeholders are
 * present. Before the list is handed to PhotoActivity, the camera or the big-image view, the
 * placeholders are stripped, and onResume adds them back. Drafts are kept in shared preferences
 * under keys built in initData, so initData must run before onResume reads them. Uploads run on a
 * DBAsyncTask and report progress through mHandle to the ScheduleView of the photo being sent.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.core.http.CustomMultiPartEntity.ProgressListener;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CPhotoChooseDialog;
import com.belrevex.teamun.module.component.CPhotoChooseDialog.Builder.IPhotoCallBack;
import com.belrevex.teamun.module.team.adapter.TrendsSelectAdapter;
import com.belrevex.teamun.module.team.adapter.TrendsSelectAdapter.Hold;
import com.belrevex.teamun.module.team.view.ScheduleView;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.CacheManager;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TakePhotoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishTrendsActivity extends BaseActivity implements OnItemClickListener, TextWatcher, IPhotoCallBack {

	private GridView photoGride;
	private Dialog selectPhoto;
	private Dialog draftPhoto;
	private TeamMediator teamMediator;
	/**
	 * Photos in display order, followed by the placeholder tiles; any count derived from it
	 * subtracts 2 or 1 according to addPhotoMode.
	 */
	private List<PhotoItem> bitList;
	/**
	 * Sized to the real photo count by both publishing and saveDraft, which then checks its length
	 * to decide whether photo lists are stored.
	 */
	private String[] picturesArray = null;
	private EditText trendsEdit;
	private String teamId;
	private String trendsContent;

	public final static int REQCODE_CAMERA = 400;
	private String photoPath;
	private TextView contentNum;
	private String contentFileName;
	private String picturePathFileName;
	private String pictureIdFileName;
	private String pictureShowNumFileName;
	/**
	 * 1 means bitList ends with the select-picture tile and the hint tile; 0 means it ends with
	 * the select-picture tile only.
	 */
	private int addPhotoMode;
	/**
	 * Set on the background thread for each photo and read by mHandle, so progress messages draw
	 * on whichever photo view was picked last.
	 */
	private ScheduleView scheduleview;
	
	private float imageViewSize;
	/**
	 * Replaced for each uploaded photo; MyProgressListener reads the current one to get the total
	 * length.
	 */
	private CustomMultiPartEntity custommultipartentity;
	private ImageView addPhoto;
	private boolean isShowBigImg;
	private int requestCode = 600;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_publish_trends, null);
		initView();
		initData(savedInstanceState);
		return rootView;
	}

	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		teamId = intent.getStringExtra(MainApplication.Instance().TEAMID);
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		setTitle(R.string.publish_trends);
		// Keys are scoped per team and, when a user is known, per user: for example teamId 7 and
		// user 42 give PublishTrendsActivity7content42.
		contentFileName = PublishTrendsActivity.class.getSimpleName() + teamId + "content";
		picturePathFileName = PublishTrendsActivity.class.getSimpleName() + teamId + "picturepath";
		pictureIdFileName = PublishTrendsActivity.class.getSimpleName() + teamId + "pictureid";
		pictureShowNumFileName =  PublishTrendsActivity.class.getSimpleName() + teamId + "pictureshownum";
		// 相关文件针对每个用户保存
		User user = getUserInfo();
		if(user != null){
			contentFileName += user.getUserId();
			picturePathFileName += user.getUserId();
			pictureIdFileName += user.getUserId();
			pictureShowNumFileName += user.getUserId();
		}
	}

	private void initView() {
		photoGride = (GridView) rootView.findViewById(R.id.photo_gride);
		photoGride.setOnItemClickListener(this);
		trendsEdit = (EditText) rootView.findViewById(R.id.trends_edit);
		trendsEdit.addTextChangedListener(this);
		contentNum = (TextView) rootView.findViewById(R.id.content_num);
		addLeftBtn(-1, R.string.common_back);
		addRightBtn(-1, R.string.publish);
	}
	/**
	 * Stays true from the first publish tap until the task finishes or validation fails, which
	 * blocks duplicate submissions.
	 */
	boolean isclick = false;
	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		if(!isclick){//判断按钮是否可以点击
			isclick = true;
			rightBtnClickAble(false);
			// The keyboard is hidden before publishing starts so that the progress tiles are not
			// covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(trendsEdit, InputMethodManager.SHOW_IMPLICIT);
			imm.hideSoftInputFromWindow(trendsEdit.getWindowToken(),
			InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			publishThends();
		}
	}

	@Override
	public void onClickLeftBtn() {
		if (isSaveDraft()) {
			showsaveDraftDialog();
		} else {
			back();
		}
	}

	/** 更新上传进度 **/
	private Handler mHandle = new Handler() {

		// Runs on the thread that created the handler, so the ScheduleView is drawn outside the
		// upload thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj carries the Float fraction computed in MyProgressListener.transferred.
			case flushThis:
				if (scheduleview != null) {
					scheduleview.setPercent((Float) msg.obj);
					scheduleview.draw();
				}
				break;
			// Sent before scheduleview is moved on to the next photo, so it marks the previous
			// photo's view as 100 percent.
			case flushPrevious:
				if (scheduleview != null) {
					scheduleview.setPercent(1);
					scheduleview.draw();
				}
				break;
			}
		}

	};
	private final int flushPrevious = 1;
	private final int flushThis = 2;

	@Override
	protected void onResume() {
		super.onResume();
		// A null list means this is the first resume, so the draft text is restored only once.
		if (bitList == null) {
			bitList = new ArrayList<PhotoItem>();
			trendsContent = SharePerferecesUtil.getSPValues(this, contentFileName, "trendsContent");
			if (!StringUtil.isEmpty(trendsContent)) {
				trendsEdit.setText(trendsContent);
			}
		}
		// An empty list also occurs when placeholders were stripped and nothing came back, and it
		// reloads the draft photos from three parallel lists that saveDraft writes together and
		// keeps index-aligned.
		if (bitList.size() == 0) {
			// 验证是否保存草稿
			List<String> pathList = SharePerferecesUtil.getSPValues(this, picturePathFileName, String.class);
			List<Integer> idList = SharePerferecesUtil.getSPValues(this, pictureIdFileName, Integer.class);
			List<Integer> showNumList = SharePerferecesUtil.getSPValues(this, pictureShowNumFileName, Integer.class);
			if (!CollectionUtil.isEmpty(pathList)) {
				for (int i = 0; i < pathList.size(); i++) {
					PhotoItem photoitem = new PhotoItem(idList.get(i), pathList.get(i).toString());
					photoitem.setShowNum(showNumList.get(i));
					bitList.add(photoitem);
				}
			}
			// Mode 1 places two trailing tiles, the select-picture tile and the hint tile.
			bitList.add(new PhotoItem(R.drawable.select_picture, -1));
			bitList.add(new PhotoItem(R.drawable.add_photo_hint, -1));
			addPhotoMode = 1;
		} else {
			PhotoItem photoitem = new PhotoItem(R.drawable.select_picture, -1);
			// The list came back from the album, the camera or the big-image view without
			// placeholders, so only the select-picture tile is appended and the mode becomes 0.
			if (!bitList.contains(photoitem)) {
				bitList.add(photoitem);
				addPhotoMode = 0;
			}
		}
		// The adapter is rebuilt on every resume so the grid reflects the list and mode computed
		// above.
		rightBtnClickAble(true);
		TrendsSelectAdapter trendsselectadapter = new TrendsSelectAdapter(this, bitList, addPhotoMode);
		photoGride.setAdapter(trendsselectadapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 选择图片
		case R.id.top:
			if (selectPhoto != null && selectPhoto.isShowing()) {
				selectPhoto.dismiss();
			}
			break;
		case R.id.cancel:
			if (selectPhoto != null && selectPhoto.isShowing()) {
				selectPhoto.dismiss();
			}
			break;
		// Placeholders are removed first so that PhotoActivity receives only real photos; its
		// result replaces bitList in onActivityResult.
		case R.id.photo_album:
			Bundle bundle = new Bundle();
			removeExcessImg();
			bundle.putSerializable("bitList", (Serializable) bitList);
			jumToActivityForResult(PhotoActivity.class, bundle, requestCode);
			if (selectPhoto != null && selectPhoto.isShowing()) {
				selectPhoto.dismiss();
			}
			break;
		case R.id.photograph:
			removeExcessImg();
			// A fresh file path is stored in the field, because onActivityResult opens that same
			// path once the camera returns.
			photoPath = CacheManager.getPhotoPath();
			TakePhotoUtil.takePhotoByCamera(this, photoPath, REQCODE_CAMERA);
			break;
		// 保存草稿
		case R.id.draft_top:
			if (draftPhoto != null && draftPhoto.isShowing()) {
				draftPhoto.dismiss();
			}
			break;
		case R.id.save:
			saveDraft();
			back();
			break;
		// Discarding clears all four draft stores, so the next visit starts empty.
		case R.id.no_save:
			SharePerferecesUtil.clearData(this, pictureIdFileName);
			SharePerferecesUtil.clearData(this, picturePathFileName);
			SharePerferecesUtil.clearData(this, pictureShowNumFileName);
			SharePerferecesUtil.clearData(this, contentFileName);
			back();
			break;
		case R.id.draft_cancel:
			if (draftPhoto != null && draftPhoto.isShowing()) {
				draftPhoto.dismiss();
			}
			break;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved because the camera activity can outlive this instance; initData restores it so the
		// camera result still finds its file.
		outState.putString("photoPath", photoPath);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (selectPhoto != null && selectPhoto.isShowing()) {
			selectPhoto.dismiss();
		}
	}
	/** 发表动态 **/
	private void publishThends() {
		// The isclick check means only a publish started by the button is cancelled when the login
		// check fails.
		if(isclick&&!checkLogin()){//判断是否登录
			rightBtnClickAble(true);
			isclick = false;
			return;
		}
		trendsContent = trendsEdit.getEditableText().toString();
		if (!StringUtil.isEmpty(trendsContent)) {
			// Text over 200 characters is rejected; the limit matches the counter in
			// updateTextNum.
			if (trendsContent.length() > 200) {
				MCToast.show(R.string.please_select_content, this);
				rightBtnClickAble(true);
				isclick = false;
				return;
			}
		}
		// With two placeholders a size of at least 3 proves one real photo; with one placeholder a
		// size of at least 2 does. Either a photo or some text is required.
		if (addPhotoMode == 1) {// 之前添加了“选择图片”和提示图两项
			if ((bitList == null || bitList.size() < 3) && StringUtil.isEmpty(trendsContent)) {
				MCToast.show(R.string.please_select_content, this);
				rightBtnClickAble(true);
				isclick = false;
				return;
			}
		} else if (addPhotoMode == 0) {// 之前添加 一张选择图片
			if ((bitList == null || bitList.size() < 2) && StringUtil.isEmpty(trendsContent)) {
				MCToast.show(R.string.please_select_content, this);
				rightBtnClickAble(true);
				isclick = false;
				return;
			}
		}
		new DBAsyncTask<String>(this) {

			@Override
			public String dbBackground(String... params) throws MCException {
				String userId = getUserInfo().getUserId();
				int pictureSize = 0;
				// Publishing and clearing the draft happen only inside this check; a text-only
				// post in mode 1 has size 2, so pictureSize is 0, the loop is skipped and an empty
				// image array is sent.
				if (bitList != null && bitList.size() > 0) {
					if (addPhotoMode == 1) {
						pictureSize = bitList.size() - 2;
					} else if (addPhotoMode == 0) {
						pictureSize = bitList.size() - 1;
					}
					picturesArray = new String[pictureSize];
					ImageUrl[] imageurl = new ImageUrl[picturesArray.length];
					for (int i = 0; i < pictureSize; i++) {
						picturesArray[i] = bitList.get(i).getPath();
						// The previous photo is completed here because scheduleview still points
						// at its view.
						mHandle.obtainMessage(flushPrevious).sendToTarget();
						// Grid children exist only for visible rows, so the position is offset by
						// the first visible one; photos scrolled off screen get no progress view.
						View view = photoGride.getChildAt(i - photoGride.getFirstVisiblePosition());// 获取当前显示的那些view
						scheduleview = view != null ? (ScheduleView) view.findViewById(R.id.rate) : null;
						custommultipartentity = new CustomMultiPartEntity(new MyProgressListener());
						String path = BitmapUtil.dealOnUpdate(picturesArray[i]);
						// Photos upload one at a time in list order, and each returned ImageUrl
						// fills the same index as its path.
						imageurl[i] = teamMediator.subMitWithListner(path, custommultipartentity);
					}
					// The publish call runs only after every upload has returned, so one failing
					// upload stops the post from being sent.
					teamMediator.publishTrends(userId, teamId, trendsContent, 2, imageurl);
					SharePerferecesUtil.clearData(PublishTrendsActivity.this, pictureIdFileName);
					SharePerferecesUtil.clearData(PublishTrendsActivity.this, picturePathFileName);
					SharePerferecesUtil.clearData(PublishTrendsActivity.this, pictureShowNumFileName);
					SharePerferecesUtil.clearData(PublishTrendsActivity.this, contentFileName);
				
				}
				// The flag is set and the screen closed from the background method, before
				// dbPostExecute resets the button state.
				TeamDetailsActivity.isFlush = true;
				PublishTrendsActivity.this.back();
				return null;
			}
			@Override
			public void dbPostExecute(String result) {
				super.dbPostExecute(result);
				rightBtnClickAble(true);
				isclick = false;
			}

		}.execute(getString(R.string.common_no_dialog),getString(R.string.publish_success));
	}
	/*** 选择图片 **/
	private void showSelectPhotoDialog1() {
		// This activity is the dialog's callback, so a choice comes back through callBack with
		// mode 301 or 302.
		IPhotoCallBack call = this;
		CPhotoChooseDialog.Builder builder = new CPhotoChooseDialog.Builder(this, call);
		builder.create().show();
	}

	/**
	 * 得到手机中的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选择图片
		if (data != null&&resultCode == RESULT_OK&&requestCode == this.requestCode) {
			// The returned list replaces bitList entirely; onResume then appends the single
			// placeholder.
			Serializable serializable = data.getSerializableExtra("bitList");
			if (serializable != null) {
				bitList = (List<PhotoItem>) serializable;
			}
		}
		// 拍照选择图片
		if (resultCode == RESULT_OK && requestCode == REQCODE_CAMERA) {
			// Uses the photoPath set before launching the camera, or restored from the saved
			// state.
			File f = new File(photoPath);
			List<PhotoItem> camaraList = new ArrayList<PhotoItem>();
			// The new photo is put first with id -1, ahead of the photos already chosen.
			camaraList.add(new PhotoItem(-1, f.getAbsolutePath()));
			if (bitList != null) {
				camaraList.addAll(bitList);
			}
			bitList = camaraList;
		}
	}

	/*** 选择图片 **/
	private void showSelectPhotoDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_select, null);
		TextView photo_album = (TextView) view.findViewById(R.id.photo_album);
		photo_album.setOnClickListener(this);
		TextView photograph = (TextView) view.findViewById(R.id.photograph);
		photograph.setOnClickListener(this);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		TextView top = (TextView) view.findViewById(R.id.top);
		top.setOnClickListener(this);
		// The dialog fills the screen with its content at the bottom; the top view acts as a
		// tap-outside area, and onClick dismisses it when tapped.
		selectPhoto = new Dialog(this, R.style.selectPhoto);
		selectPhoto.setContentView(view);
		selectPhoto.setCanceledOnTouchOutside(true);
		Window window = selectPhoto.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);
		selectPhoto.show();
	}

	/*** 保存草稿 **/
	private void showsaveDraftDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_save_draft, null);
		TextView save = (TextView) view.findViewById(R.id.save);
		save.setOnClickListener(this);
		TextView nosave = (TextView) view.findViewById(R.id.no_save);
		nosave.setOnClickListener(this);
		TextView cancel = (TextView) view.findViewById(R.id.draft_cancel);
		cancel.setOnClickListener(this);
		TextView top = (TextView) view.findViewById(R.id.draft_top);
		top.setOnClickListener(this);
		draftPhoto = new Dialog(this, R.style.selectPhoto);
		draftPhoto.setContentView(view);
		draftPhoto.setCanceledOnTouchOutside(true);
		Window window = draftPhoto.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);
		draftPhoto.show();
	}

	/** 移除添加图片视觉 **/
	private void removeExcessImg() {
		// Mode 0 drops one trailing item and mode 1 drops two; each removal checks the size so
		// that a short list is not over-removed.
		if (addPhotoMode == 0) {
			if (bitList != null && bitList.size() > 0) {
				bitList.remove(bitList.size() - 1);
			}
		}
		if (addPhotoMode == 1) {
			if (bitList != null && bitList.size() > 0) {
				bitList.remove(bitList.size() - 1);
			}
			if (bitList != null && bitList.size() > 0) {
				bitList.remove(bitList.size() - 1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg0.getId()) {
		case R.id.photo_gride:
			// In mode 1 the select-picture tile sits at size minus 2; the hint tile at size minus
			// 1 matches no branch and does nothing.
			if (addPhotoMode == 1) {
				if (arg3 == bitList.size() - 2) {// 点击了拍照选择图片
					showSelectPhotoDialog1();
				} else if (arg3 < bitList.size() - 2) {// 点击的是图片
					Hold hold = (Hold) arg1.getTag();
					// Placeholders are stripped before the big-image view opens; on return bitList
					// is non-empty, so onResume re-adds a single tile and the mode becomes 0.
					removeExcessImg();
					Intent intent = new Intent(this, BigImageActivity.class);
					intent.putExtra("path", hold.path);
					startActivity(intent);
					break;
				}
			}
			if (addPhotoMode == 0) {
				// In mode 0 the last item is the select-picture tile and every earlier one is a
				// photo.
				if (arg3 == bitList.size() - 1) {// 点击了拍照选择图片
					showSelectPhotoDialog1();
					break;
				} else if (arg3 < bitList.size() - 1) {// 点击的是图片
					Hold hold = (Hold) arg1.getTag();
					removeExcessImg();
					Intent intent = new Intent(this, BigImageActivity.class);
					intent.putExtra("path", hold.path);
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires after every edit, including the draft text set in onResume, so the counter is
		// correct as soon as the screen opens.
		int num = s.length();
		updateTextNum(num);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 返回键 **/
	@Override
	public void onBackPressed() {
		// Back behaves like the left button: a draft prompt appears only when isSaveDraft finds
		// text or a photo.
		if (isSaveDraft()) {
			showsaveDraftDialog();
		} else {
			super.onBackPressed();
		}
	}

	/** 更新输入条数 **/
	private void updateTextNum(int num) {
		// For example 215 characters shows 215/200 in red; 200 or fewer shows black.
		if (num <= 200) {
			contentNum.setTextColor(Color.BLACK);
		} else {
			contentNum.setTextColor(Color.RED);
		}
		contentNum.setText(new StringBuilder().append(num).append("/").append(200).toString());
	}

	/** 保存草稿 **/
	private void saveDraft() {
		List<Object> pathlist = null;
		List<Object> idList = null;
		List<Object> showNumList = null;
		int pictureSize = 0;
		// Builds three index-aligned lists of path, id and show number for the real photos,
		// skipping trailing placeholders by the same mode arithmetic used when publishing.
		if (bitList != null && bitList.size() > 0) {
			pathlist = new ArrayList<Object>();
			idList = new ArrayList<Object>();
			showNumList = new ArrayList<Object>();
			if (addPhotoMode == 1) {
				pictureSize = bitList.size() - 2;
			} else if (addPhotoMode == 0) {
				pictureSize = bitList.size() - 1;
			}
			picturesArray = new String[pictureSize];
			for (int i = 0; i < pictureSize; i++) {
				pathlist.add(bitList.get(i).getPath());
				idList.add(bitList.get(i).getPhotoID());
				showNumList.add(bitList.get(i).getShowNum());
			}
		}
		// Old photo drafts are cleared first, so saving with no photos leaves no stale photo
		// entries behind.
		SharePerferecesUtil.clearData(PublishTrendsActivity.this, picturePathFileName);
		SharePerferecesUtil.clearData(PublishTrendsActivity.this, pictureIdFileName);
		SharePerferecesUtil.clearData(PublishTrendsActivity.this, pictureShowNumFileName);
		// The built lists are passed under the same three keys that onResume reads back with the
		// typed getSPValues calls.
		if (picturesArray != null && picturesArray.length > 0) {
			SharePerferecesUtil.getSPValues(PublishTrendsActivity.this, picturePathFileName, pathlist);
			SharePerferecesUtil.getSPValues(PublishTrendsActivity.this, pictureIdFileName, idList);
			SharePerferecesUtil.getSPValues(PublishTrendsActivity.this, pictureShowNumFileName, showNumList);
		}
		trendsContent = trendsEdit.getText().toString();
		if (trendsContent == null) {
			trendsContent = "";
		}
		// The text is always stored, even when empty, overwriting the previous draft text.
		SharePerferecesUtil.saveSPValues(this, contentFileName, "trendsContent", trendsContent);
	}

	/** 判断是否有草稿 **/
	private boolean isSaveDraft() {
		// Expects bitList to have been created by onResume; it is dereferenced without a null
		// check.
		boolean hasDraft = true;
		int pictureSize = 0;
		trendsContent = trendsEdit.getText().toString();
		if (addPhotoMode == 1) {
			pictureSize = bitList.size() - 2;
		} else if (addPhotoMode == 0) {
			pictureSize = bitList.size() - 1;
		}
		// For example mode 0 with only the tile gives 0 photos, and with empty text the method
		// returns false and the screen closes without a prompt.
		if (pictureSize <= 0 && StringUtil.isEmpty(trendsContent)) {
			hasDraft = false;
		} else {
			hasDraft = true;
		}
		return hasDraft;
	}

	private class MyProgressListener implements ProgressListener {

		@Override
		public void transferred(long num) {
			imageViewSize = custommultipartentity.getContentLength();
			// The long byte count divided by the float length gives a fraction, for example 51200
			// of 204800 bytes gives 0.25.
			mHandle.obtainMessage(flushThis, num / imageViewSize).sendToTarget();
		}

		@Override
		public void total(long total) {

		}
	}

	@Override
	public void callBack(int mode) {
		// Album choice: placeholders are stripped and the remaining photos go to PhotoActivity
		// under request code 600.
		if(mode == 301){// 相册选择
			Bundle bundle = new Bundle();
			removeExcessImg();
			bundle.putSerializable("bitList", (Serializable) bitList);
			jumToActivityForResult(PhotoActivity.class, bundle, requestCode);
		}else if(mode == 302){// 拍照
			removeExcessImg();
			photoPath = CacheManager.getPhotoPath();
			TakePhotoUtil.takePhotoByCamera(this, photoPath, REQCODE_CAMERA);
		}
	}
}
