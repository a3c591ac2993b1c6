/*
 * Screen for composing a team post: up to 200 characters of text, an emoji panel, and up to nine
 * photos taken from a picker or the camera, then publishing them. The photos live in bitList,
 * which ends with a placeholder item (showNum -1, no path) whenever fewer than nine are held; the
 * grid shows that placeholder as the add button, and refreshPhoto, deleteImgByIndex,
 * removeExcessImg and callBack each add, renew or strip it. Publishing runs in an AsyncTask that
 * uploads each photo through teamMediator, sends byte progress through mHandle to a ScheduleView,
 * and then posts the text with the returned image URLs. The camera file path is kept across
 * activity recreation through onSaveInstanceState and initBody.
 */
package com.belrevex.teamun.module.team.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.circle.CirclePhotoAdapter;
import com.belrevex.teamun.module.component.CPhotoChooseDialog;
import com.belrevex.teamun.module.component.emotion.Emojicon;
import com.belrevex.teamun.module.component.emotion.EmojiconGridFragment;
import com.belrevex.teamun.module.component.emotion.EmojiconsFragment;
import com.belrevex.teamun.module.component.emotion.TextWatcherAdapter;
import com.belrevex.teamun.module.team.view.ScheduleView;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.CacheManager;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TakePhotoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself receives grid taps, emoji panel events, the photo chooser's choice and the
 * adapter's delete callback.
 */
public class PublishTrendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		CPhotoChooseDialog.Builder.IPhotoCallBack, ICallback {

	/**
	 * Request code for camera capture, distinct from requestCode (600), which is used for the
	 * photo picker.
	 */
	public static final int REQCODE_CAMERA = 400;
	private ImageView emotionIv, atIv, imgIv;
	private ScheduleView scheduleview;
	// 照片
	private CirclePhotoAdapter photoAdapter;
	private GridView photoGride;
	private String teamId;
	private FrameLayout emotionFrame;
	private EditText inputEt;
	private PublishTrendActivity context;
	/**
	 * Post type passed to publishTrends for every post made here.
	 */
	private int TYPE_TEAM = 2;
	private TextView tipTv;
	private int[] atLists;
	private SpannableString spanE;
	private int indexStart;
	private TeamMediator teamMediator;
	private boolean isShowEmotion = false;
	private boolean isHideSoft = false;
	private int requestCode = 600;
	/**
	 * Message codes handled by mHandle: flushPrevious sets the indicator to full, and flushThis
	 * carries a Float fraction of the current upload.
	 */
	private final int flushPrevious = 1;
	private final int flushThis = 2;
	/**
	 * Real photos followed by one trailing placeholder, except when nine photos are held.
	 */
	private List<PhotoItem> bitList;
	private String[] picturesArray = null;
	private boolean isClickRight = false;
	/**
	 * File the camera writes into; set in callBack case 302 and read when the REQCODE_CAMERA
	 * result arrives.
	 */
	private String photoPath;
	/**
	 * Copy handed to the photo picker, so that bitList keeps its placeholder.
	 */
	private List<PhotoItem> tempImgList = new ArrayList<PhotoItem>();
	/**
	 * Entity of the upload in progress; MyProgressListener reads its content length to turn bytes
	 * into a fraction.
	 */
	private CustomMultiPartEntity custommultipartentity;
	private float imageViewSize;
	private int addPhotoMode;// 用于删除时动态更改图片的显示状态

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The activity can be recreated while the camera is open, so the saved path is restored
		// here before any result is delivered.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		// rootView must exist before initView and initPhoto look up their views in it.
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_publish_trend, null);
		context = this;
		Intent intent = getIntent();
		MainApplication.Instance();
		teamId = intent.getStringExtra("teamid");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get(
				"TeamMediator");
		addLeftBtn(R.drawable.back_icon);
		setTitle(R.string.publish_trends);
		addRightBtn(-1, R.string.publish);
		initView();
		// initPhoto runs after initView because it needs photoGride to be assigned.
		setEmojiconFragment(false);
		initPhoto();
		return rootView;
	}

	private void initView() {
		photoGride = (GridView) rootView.findViewById(R.id.photo_gride);
		photoGride.setOnItemClickListener(this);
		emotionIv = (ImageView) rootView.findViewById(R.id.emotion);
		atIv = (ImageView) rootView.findViewById(R.id.at);
		imgIv = (ImageView) rootView.findViewById(R.id.img);
		emotionIv.setOnClickListener(this);
		atIv.setOnClickListener(this);
		imgIv.setOnClickListener(this);
		tipTv = (TextView) rootView.findViewById(R.id.tipTxt);
		inputEt = (EditText) rootView.findViewById(R.id.inputTxt);
		inputEt.addTextChangedListener(inputTw);
		inputEt.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
			}
		});
		// Initial counter is 200 minus the current length, so an empty field shows 200.
		tipTv.setText(String.format(
				context.getResources().getString(R.string.circle_input_tip),
				200 - inputEt.getText().length()));
		emotionFrame = (FrameLayout) rootView.findViewById(R.id.emojicons);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// screen height
						int screenHeight = rootView.getRootView().getHeight();
						// root view displayed area height
						int rootHeight = rootView.getHeight();
						// The keyboard is treated as open when the root view is more than 150 px
						// shorter than the window; for example, 1920 - 1100 = 820 counts as open.
						int heightDifference = screenHeight - rootHeight;
						boolean isOpen = heightDifference > 150;
						if (isOpen) {

							// Opening the keyboard closes the emoji panel, unless the emoji button
							// has just hidden the keyboard (isHideSoft).
							if (isShowEmotion && !isHideSoft) {
								isShowEmotion = false;
								// 隐藏emotionFrame
								emotionFrame.setVisibility(View.GONE);
							}
						} else {
							// Once the keyboard is closed, the flag is cleared, so the next time
							// the keyboard opens the panel closes again.
							isHideSoft = false;
						}
					}
				});
		// The field takes focus and the keyboard is shown as soon as the screen is built.
		requireInputFocus();
	}

	private void requireInputFocus() {
		inputEt.setFocusable(true);
		inputEt.requestFocus();
		onFocusChange(inputEt.isFocused());
	}

	private void onFocusChange(final boolean hasFocus) {

		final boolean isFocus = hasFocus;
		// The keyboard call is posted to run 100 ms later on this thread; with focus, SHOW_FORCED
		// shows the keyboard, otherwise it is hidden from the field's window.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) inputEt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				} else {
					// hide
					imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	public void initPhoto() {
		// The list starts with only the placeholder, so the grid shows just the add button.
		bitList = new ArrayList<PhotoItem>();
		PhotoItem photoitem = new PhotoItem(R.drawable.select_img_tip, -1);
		bitList.add(photoitem);
		photoAdapter = new CirclePhotoAdapter(this, bitList, addPhotoMode, this);
		photoGride.setAdapter(photoAdapter);
	}

	@SuppressWarnings("unchecked")
	private void refreshPhoto(PhotoItem photo) {
		if (bitList != null) {
			// Nine items means the list is full and has no placeholder; the list is redisplayed
			// and photo is not added.
			if (bitList.size() == 9) {// 已经达到9张直接刷新，不加号
				photoAdapter.setData(bitList);
			} else {
				if (photo != null) {
					// The ninth photo fills the list, so no placeholder follows. For example, 8
					// photos plus a camera shot gives 9 items.
					if (bitList.size() == 8) {
						bitList.add(photo);
						photoAdapter.setData(bitList);
						return;
					} else {
						bitList.add(photo);
					}
				}
				// Below nine, a placeholder is appended. For example, 3 photos plus 1 gives 4
				// photos and a placeholder, 5 items. With photo null (picker result), the returned
				// photos get one placeholder.
				PhotoItem photoitem = new PhotoItem(R.drawable.select_img_tip,
						-1);
				bitList.add(photoitem);
				// Two items means exactly one photo and the placeholder; the adapter is then
				// recreated in mode 0 instead of only being given new data.
				if (bitList.size() == 2) {// 图片集合大小为2时以模式0重建适配器
					photoAdapter = new CirclePhotoAdapter(context, bitList, 0,
							this);
					photoGride.setAdapter(photoAdapter);
				} else {
					photoAdapter.setData(bitList);
				}
			}
		} else {// 当图片集合为空时，新建图片集合
			bitList = new ArrayList<PhotoItem>();
			PhotoItem photoitem = new PhotoItem(R.drawable.select_img_tip, -1);
			if (photo != null) {
				bitList.add(photo);
			}
			bitList.add(photoitem);
			if (bitList.size() == 2) {// 图片集合大小为2时以模式0重建适配器
				photoAdapter = new CirclePhotoAdapter(context, bitList, 0, this);
				photoGride.setAdapter(photoAdapter);
			} else {
				photoAdapter.setData(bitList);
			}
		}
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		// The flag is set while the publish request is being started.
		if (!isClickRight) {// 防止未调用接口时多次点击多次进入接口 产生多条数据
			isClickRight = true;
			// 不影响原来的集合数据源的情况下去掉最后的模板图标
			ArrayList<PhotoItem> tempList = new ArrayList<PhotoItem>();
			if (bitList != null && bitList.size() > 0) {
				tempList.addAll(bitList);
				if (tempList.get(tempList.size() - 1).getShowNum() == -1) {
					tempList.remove(tempList.size() - 1);
				}
			}
			// && binds tighter than ||, so a post goes out if the text is non-empty or at least
			// one real photo exists, and only when the text is 200 characters or fewer.
			if (!StringUtil.isEmpty(inputEt) || tempList != null
					&& tempList.size() > 0) {
				if (inputEt.getText().length() <= 200) {
					// 如果在同一线程去写的话，文件过大会堵住本线程
					publishCircle(tempList);
				}
			}
			isClickRight = false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.emotion:
			// Set before hiding the keyboard, so that the layout listener does not close the emoji
			// panel it is about to open.
			isHideSoft = true;
			StringUtil.hideSoftInput(inputEt, context);
			showOrHideEmotion();
			break;
		case R.id.at:
			// Records the cursor position; onActivityResult reads it when request code 1 returns.
			indexStart = inputEt.getSelectionStart();
			MCLog.d("dp", "indexStart=" + indexStart);
			break;
		case R.id.img:
			showSelectPhotoDialog();
			break;
		}
	}

	/**
	 * 显示|隐藏 表情框
	 */
	private void showOrHideEmotion() {
		if (isShowEmotion) {// 当表情框显示时，隐藏表情框。
			isShowEmotion = false;
			emotionFrame.setVisibility(View.GONE);
		} else {// 当表情框隐藏时，显示表情框。
			emotionFrame.setVisibility(View.VISIBLE);
			isShowEmotion = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 如果当前显示的图片的id不为-1，就直接进入查看大图界面
		if (parent == photoGride) {
			// The placeholder is recognised by showNum -1 and an empty path; tapping it opens the
			// chooser, and tapping any other cell opens the preview.
			if (bitList.get(position).getShowNum() == -1
					&& ((StringUtil.isEmpty(bitList.get(position).getPath())))) {// 加号
				showSelectPhotoDialog();
			} else {
				// Only items with a path are listed. The placeholder is last, so position still
				// indexes the same photo in photoList.
				ArrayList<String> photoList = new ArrayList<String>();
				for (int i = 0; i < bitList.size(); i++) {
					if (!(StringUtil.isEmpty(bitList.get(i).getPath()))) {
						photoList.add(bitList.get(i).getPath());
					}
				}
				Intent intent = new Intent(this, PreviewImgActivity.class);
				intent.putStringArrayListExtra("photoList", photoList);
				intent.putExtra("item", position);
				intent.putExtra("isLocal", true);
				intent.putExtra("isDelete", true);
				startActivity(intent);
			}
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String name = data.getStringExtra("name");
			String s = inputEt.getText().toString();
			if (indexStart >= s.length() - 1 || s.length() == 0) {
				if (!s.endsWith("@"))
					s = s + "@" + name + " ";
				else
					s = s + name + " ";
			} else if (indexStart > 0) {
				String str1 = s.substring(0, indexStart);// 取出指定位置的@字符串之前的字符串。
				String str2 = s.substring(indexStart + 1, s.length());// 取出指定位置的@字符串之后的部分。
				s = str1 + "@" + name + " " + str2;
			}
			indexStart = 0;
		} else {
			// The picker returns its own list without a placeholder; it replaces bitList, and
			// refreshPhoto(null) adds one.
			if (data != null && resultCode == RESULT_OK) {
				if (requestCode == this.requestCode) {
					Serializable listData = data.getSerializableExtra("bitList");
					if (listData != null) {
						bitList = (List<PhotoItem>) listData;
						refreshPhoto(null);
					}
				}
			}
			// For a camera shot, the trailing template is stripped first, then refreshPhoto
			// appends the new photo and, below nine, a fresh placeholder.
			if (resultCode == RESULT_OK && requestCode == REQCODE_CAMERA) {
				File f = new File(photoPath);
				removeExcessImg();
				PhotoItem photo = new PhotoItem(-1, f.getAbsolutePath());
				refreshPhoto(photo);
			}
		}
	}

	private SpannableString setClickableText(SpannableString span, String str) {
		int index = 0;
		atLists = new int[str.length()];
		boolean isLinked = false;
		int startIndex = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '@') {
				startIndex = i;
				isLinked = true;
			} else if (str.charAt(i) == ' ' && isLinked) {
				isLinked = false;
				span.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(R.color.C006666)), startIndex, i,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				atLists[index++] = startIndex;
				atLists[index++] = i;
			}
		}
		if (isLinked == true) {
			span.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.C006666)), startIndex, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			atLists[index] = str.length();
		}
		return span;

	}

	/**
	 * 发布团队动态
	 */
	private void publishCircle(final ArrayList<PhotoItem> photoList) {
		// The progress dialog is dismissed in onPostExecute on completion, or in onProgressUpdate
		// when an error is reported.
		MCProgress.show(R.string.common_connecting, this);
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// 直接推送图片
					String userId = getUserInfo().getUserId();
					ImageUrl[] imageurl = new ImageUrl[photoList.size()];
					if (photoList != null && photoList.size() > 0) {
						picturesArray = new String[photoList.size()];
						for (int i = 0; i < picturesArray.length; i++) {
							picturesArray[i] = photoList.get(i).getPath();
							// flushPrevious is queued before scheduleview is switched to cell i,
							// so the handler may fill whichever indicator scheduleview holds when
							// the message is handled.
							mHandle.obtainMessage(flushPrevious)
									.sendToTarget();
							// photoGride.getChildAt(i) is called from the background thread, and
							// the child at index i is expected to be the grid cell of photo i; the
							// grid lays out every cell.
							View view = photoGride.getChildAt(i);
							scheduleview = (ScheduleView) view
									.findViewById(R.id.rate);
							// A new entity per photo, so MyProgressListener divides by this
							// upload's length.
							custommultipartentity = new CustomMultiPartEntity(
									new MyProgressListener());
							// The file is passed through BitmapUtil.dealOnUpdate, and the returned
							// path is what gets uploaded.
							String path = BitmapUtil
									.dealOnUpdate(picturesArray[i]);
									// Each upload's ImageUrl is stored at the photo's index, so
									// the URL order matches the photo order.
									imageurl[i] = teamMediator.subMitWithListner(path,
									custommultipartentity);
						}
					}
					// The post is sent only after every upload returns. An MCException from any
					// upload or from this call skips the rest and is reported through
					// publishProgress, and the task returns false.
					teamMediator.publishTrends(userId, teamId, inputEt.getText()
							.toString(), TYPE_TEAM, imageurl);
					return true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				// On success, the static TeamDetailsActivity.isFlush flag is set and this screen
				// closes; on failure it stays open with its content.
				if (result) {
					MCToast.show("动态发表成功！", context);
					TeamDetailsActivity.isFlush = true;
					context.finish();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
			}

		}.execute();
	}

	/**
	 * 初始化emotionView
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		// The emoji grid fragment is placed into the emojicons frame, whose visibility
		// showOrHideEmotion toggles.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons,
						EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(inputEt);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(inputEt, emojicon);
	}

	private TextWatcher inputTw = new TextWatcher() {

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
			// The counter shows the characters left: 180 typed gives 20. Over the limit,
			// circle_input_tip_more is used and rendered as HTML; 215 typed formats -15.
			if (inputEt.getText().toString().length() <= 200) {
				tipTv.setText(String.format(
						context.getResources().getString(
								R.string.circle_input_tip),
						200 - inputEt.getText().length()));
			} else {
				tipTv.setText(Html
						.fromHtml(String.format(
								context.getResources().getString(
										R.string.circle_input_tip_more),
								200 - inputEt.getText().length())));
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case flushThis:// Current view
				if (scheduleview != null) {
					// obj is the Float fraction computed in MyProgressListener.transferred.
					scheduleview.setPercent((Float) msg.obj);
					scheduleview.draw();
				}
				break;
			case flushPrevious:// Previous view
				if (scheduleview != null) {
					scheduleview.setPercent(1);
					scheduleview.draw();
				}
				break;
			case 0:
				break;
			}
		}

	};

	/**
	 * The dialog reports the user's choice back through callBack(int).
	 */
	private void showSelectPhotoDialog() {
		CPhotoChooseDialog.Builder.IPhotoCallBack back = this;
		CPhotoChooseDialog.Builder builder = new CPhotoChooseDialog.Builder(
				this, back);
		builder.create().show();
	}

	@Override
	public void callBack(int type) {
		switch (type) {
		// 301 opens the multi-photo picker and 302 opens the camera.
		case 301:
			Bundle params = new Bundle();
			tempImgList.clear();
			tempImgList.addAll(bitList);
			// A trailing placeholder is dropped, so the photo picker gets only real photos, with
			// at most 9 allowed; nine photos have none.
			if (bitList.get(bitList.size() - 1).getShowNum() == -1) {
				tempImgList.remove(bitList.size() - 1);
			}
			params.putSerializable("bitList", (Serializable) tempImgList);
			params.putInt("max", 9);
			jumToActivityForResult(PhotoActivity.class, params, requestCode);
			break;
		case 302:
			// The path is kept in a field, and saved in onSaveInstanceState, so the camera result
			// can locate the file.
			photoPath = CacheManager.getPhotoPath();
			TakePhotoUtil.takePhotoByCamera(this, photoPath,
					PublishTrendActivity.REQCODE_CAMERA);
			break;
		default:
			break;
		}
	}

	/**
	 * The removed photo's slot is closed up, and then a trailing placeholder is renewed, or one is
	 * added when a full set had none. Any exception, such as an index out of range, is printed and ignored.
	 */
	public void deleteImgByIndex(int index) {
		try {
			// Trace: with 9 photos and no placeholder, deleting one leaves 8 photos ending in a
			// photo, so a placeholder is added. With 4 photos plus a placeholder, deleting one
			// leaves a trailing placeholder that is replaced.
			bitList.remove(index);
			int length = bitList.size();
			// 以下两句代码是为了重新刷新数据
			PhotoItem photoitem = new PhotoItem(R.drawable.select_img_tip, -1);
			if (length > 0 && bitList.get(length - 1).getShowNum() == -1) {
				bitList.set(length - 1, photoitem);
			} else {
				bitList.add(photoitem);
			}
			// The adapter is given the updated list; it is not recreated here.
			photoAdapter.setData(bitList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将最后的模板图片删除，防止在相机里添加照片而使标签显示出现错误
	 */
	@SuppressWarnings("unchecked")
	private void removeExcessImg() {
		// Mode 0 keeps one trailing template, absent once nine photos are held, and mode 1 keeps
		// two, the "+" and the camera one; both are removed before a photo is added.
		if (addPhotoMode == 0 && bitList != null && bitList.size() > 0
				&& bitList.get(bitList.size() - 1).getShowNum() == -1) {
			bitList.remove(bitList.size() - 1);// 删除加图片模板
		}
		if (addPhotoMode == 1) {
			if (bitList != null && bitList.size() > 0) {
				bitList.remove(bitList.size() - 1);// 删除加图片模板，
			}
			if (bitList != null && bitList.size() > 0) {
				bitList.remove(bitList.size() - 1);// 删除拍照模板，用来防止在系统文件夹里添加图片后添加模板错误，去掉多余的模板
			}
		}
	}

	// 自定义上传进度监听 主要用来修改界面上的进度显示
	private class MyProgressListener implements
			CustomMultiPartEntity.ProgressListener {
		@Override
		public void transferred(long num) {
			// The fraction is transferred bytes over the entity length; num is a long divided by a
			// float, so the division is floating-point. For example, 512000 / 1024000 gives 0.5.
			imageViewSize = custommultipartentity.getContentLength();
			// 这里建议是不要做耗时的操作，防止阻塞
			mHandle.obtainMessage(flushThis, (float) (num / imageViewSize)).sendToTarget();

		}

		@Override
		public void total(long num) {
		}
	}

	@Override
	public void callback(int type, Object... args) {
		switch (type) {
		// Type TRENDS_IMG_DEL carries the index of the photo to delete as its first argument.
		case TRENDS_IMG_DEL:
			// The boxed Integer is unboxed into the list index to delete.
			deleteImgByIndex((Integer) args[0]);
			break;
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera target path for the restore in initBody.
		outState.putString("photoPath", photoPath);
	}
}
