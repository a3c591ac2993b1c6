/*
 * Lets the user write a report text of up to 300 characters and attach up to three images, then
 * submits it for the activity id passed in the intent. Tapping an image slot opens a chooser. The
 * album or camera result is uploaded in a background task, and the returned URL is stored in
 * imagesList at the position for that slot. The flags track which slots are filled, and because
 * imagesList holds only the URLs of filled slots in slot order, listIndex turns a slot number into
 * a list position. The complete button submits the text and the list, and on success the activity
 * finishes with RESULT_OK.
 */
package com.belrevex.teamun.module.action;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.ActionReport;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CPhotoChooseDialog;
import com.belrevex.teamun.module.team.activity.PhotoActivity;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.CacheManager;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TakePhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表活动报道
 */
public class MakeActionReportItemActivity extends BaseActivity implements CPhotoChooseDialog.Builder.IPhotoCallBack {

	EditText inputEt = null;
	boolean isEdit = false;
	ActionReport actionReport = null;
	private DisplayImageOptions imageOptions = null;

	ImageView imageView1 = null;
	ImageView imageView2 = null;
	ImageView imageView3 = null;
	/**
	 * URLs of uploaded images for filled slots only, in left-to-right slot order; in edit mode
	 * this is the list taken from the report in the intent.
	 */
	List<String> imagesList = null;
	Activity context = null;

	TeamMediator teamMediator = null;
	ActionMediator actionMediator = null;

	/**
	 * File the camera writes to; it is kept in the saved state so it survives recreation while the
	 * camera is open.
	 */
	private String photoPath = null;
	public static final int REQCODE_CAMERA = 400;
	/**
	 * Request code for the album picker, distinct from REQCODE_CAMERA so onActivityResult can tell
	 * the two results apart.
	 */
	private int requestCode = 600;
	/**
	 * Slot from 0 to 2 that the user last tapped; it is read when an upload finishes to decide
	 * where the URL goes.
	 */
	public int currentIndex = 0;
	String actionId = null;

	/**
	 * True when the matching slot shows an image and has an entry in imagesList.
	 */
	boolean image1Flag = false;
	boolean image2Flag = false;
	boolean image3Flag = false;

	ImageView deleteIV1 = null;
	ImageView deleteIV2 = null;
	ImageView deleteIV3 = null;
	
	TextView rightTextView = null;
	private TextView tipTv;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// Restores the camera target path when the activity is recreated, so a capture started
		// before recreation can still be uploaded.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		rootView = LayoutInflater.from(this).inflate(R.layout.publish_report_item, null);
		addLeftBtn(R.drawable.back_icon);
		setTitle(R.string.create_action_report);
		addRightBtn(-1, R.string.common_complete);
		rightTextView = getRightTextView();
		Intent intent = getIntent();
		isEdit = intent.getBooleanExtra("isEdit", false);
		actionId = intent.getStringExtra("actionId");
		// Only read in edit mode, where initView uses it directly.
		actionReport = (ActionReport) intent.getSerializableExtra("actionReport");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");
		ImgLoaderMgr.initImageLoader(this);
		imageOptions = ImgLoaderMgr.createDisImgOptions(R.drawable.photo_default_icon, R.drawable.photo_default_icon,
				R.drawable.photo_default_icon);
		initView();
		context = this;
		return rootView;
	}
	
	private TextWatcher inputTw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 文字录入限制
			Log.v(MakeActionReportItemActivity.this.getClass().getName(), "onTextChanged" + s + "start: " + start + "count: " + count + "before: " + before);
			String editText = s.toString();
			if (!StringUtil.isEmpty(editText)) {
				if (editText.length() > 300) {
					// Over 300 characters, the inserted text is dropped and the text after the
					// edit point is kept. Setting the text fires the watcher
					// again with the shorter value.
					String result = editText.substring(0, start) + editText.substring(start + count);
					inputEt.setText(result);
					inputEt.setSelection(start);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.v(MakeActionReportItemActivity.this.getClass().getName(), "beforeTextChanged" + s + "start: " + start + "count: " + count + "after: " + after);
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.v(MakeActionReportItemActivity.this.getClass().getName(), "afterTextChanged" + s);
			// Disables the complete button while the text is too long; otherwise the tip shows the
			// characters left, for example 280 typed gives 20.
			if (s.toString().length() > 300) {
				rightTextView.setEnabled(false);
				Toast.makeText(context, "字数限制在300字以内", Toast.LENGTH_SHORT).show();
			} else {
				String txt = getResources().getString(R.string.circle_input_tip);
				tipTv.setText(String.format(txt, 300 - inputEt.getText().length()));
				rightTextView.setEnabled(true);
			}
		}

	};

	private void initView() {

		tipTv = (TextView) rootView.findViewById(R.id.tipTxt);
		inputEt = (EditText) rootView.findViewById(R.id.inputTxt);
		inputEt.addTextChangedListener(inputTw);
		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		imageView2 = (ImageView) rootView.findViewById(R.id.imageView2);
		imageView2.setOnClickListener(this);
		imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);
		imageView3.setOnClickListener(this);
		deleteIV1 = (ImageView) rootView.findViewById(R.id.imgDel1);
		deleteIV1.setOnClickListener(this);
		deleteIV2 = (ImageView) rootView.findViewById(R.id.imgDel2);
		deleteIV2.setOnClickListener(this);
		deleteIV3 = (ImageView) rootView.findViewById(R.id.imgDel3);
		deleteIV3.setOnClickListener(this);

		// Edit mode fills the first three slots from the report's image URLs in order; entries
		// past the third get no slot.
		if (isEdit) {
			imagesList = actionReport.getImgs();
			inputEt.setText(actionReport.getMsg());

			for (int i = 0, m = imagesList.size(); i < m; i++) {
				switch (i) {
				case 0:
					deleteIV1.setVisibility(View.VISIBLE);
					image1Flag = true;
					ImgLoaderMgr.initImageLoader(this);
					ImgLoaderMgr.getFromNet(imagesList.get(i), imageView1, imageOptions);
					break;
				case 1:
					image2Flag = true;
					deleteIV2.setVisibility(View.VISIBLE);
					ImgLoaderMgr.initImageLoader(this);
					ImgLoaderMgr.getFromNet(imagesList.get(i), imageView2, imageOptions);
					break;
				case 2:
					image3Flag = true;
					deleteIV3.setVisibility(View.VISIBLE);
					ImgLoaderMgr.initImageLoader(this);
					ImgLoaderMgr.getFromNet(imagesList.get(i), imageView3, imageOptions);
					break;
				default:
					break;
				}

			}
		} else {
			imagesList = new ArrayList<String>();
		}
		// Sets the tip for the initial text, so in add mode, with an empty field, it shows 300.
		tipTv.setText(String.format(getResources().getString(R.string.circle_input_tip), 300 - inputEt.getText().length()));
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		// A non-empty text and at least one image are both required before submitting.
		if (StringUtil.isEmpty(inputEt.getText().toString()) || imagesList.size() == 0) {
			Toast.makeText(context, "请填写描述或添加图片", Toast.LENGTH_SHORT).show();
		} else {
			commitActionReport();
		}
	}

	void commitActionReport() {
		// In add mode no report came in the intent, so a new one is built; in edit mode the
		// existing one is updated in place.
		if (actionReport == null) {
			actionReport = new ActionReport();
		}

		actionReport.setImgs(imagesList);
		actionReport.setMsg(inputEt.getText().toString());
		MCProgress.show("提交中...", this);
		new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				String res = null;
				try {
					res = actionMediator.commitActionReportItem(actionId, actionReport);
				} catch (MCException e) {
					e.printStackTrace();
					// Error code 1160 also leaves the screen through back() after showing the
					// message; other errors only show the message and stay.
					if (e.getCode() == 1160) {
						onProgressUpdate(e.getMessage());
						back();
					} else {
						onProgressUpdate(e.getMessage());
					}
				}
				return res;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				// A null result means the request failed and its message was already shown, so the
				// screen stays open.
				if (result != null) {
					Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
					commit();
				}
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], MakeActionReportItemActivity.this);
			}
			
		}.execute();
		
	}

	protected void commit() {
		// RESULT_OK tells the calling screen that the report was saved.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Album picks come back as a list of PhotoItem under "bitList"; with max set to 1, only
		// the first entry is uploaded.
		if (data != null && resultCode == RESULT_OK && requestCode == this.requestCode) {
			Serializable list = data.getSerializableExtra("bitList");
			if (list != null) {
				String imgPath = ((List<PhotoItem>) list).get(0).getPath();
				submitPhoto(imgPath);
			}
		}

		// Camera results upload photoPath only when the capture succeeded.
		if (requestCode == REQCODE_CAMERA && resultCode == RESULT_OK) {
			submitPhoto(photoPath);
		}
	}

	private void showPickPhotoDialog() {
		CPhotoChooseDialog.Builder builder = new CPhotoChooseDialog.Builder(this, this);
		builder.create().show();
	}

	/**
	 * Turns a slot number into its position in imagesList by counting the filled earlier slots.
	 * Example: slot 2 with slot 0 filled and slot 1 empty gives 1.
	 */
	private int listIndex(int slot) {
		int index = 0;
		if (slot > 0 && image1Flag) index++;
		if (slot > 1 && image2Flag) index++;
		return index;
	}

	/**
	 * Uploads a local image in a background task and, on success, places the returned URL in the
	 * slot held in currentIndex.
	 */
	public void submitPhoto(final String localPath) {
		MCProgress.show(R.string.common_connecting, this);
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = null;
				try {
					CustomMultiPartEntity entity = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
						}

						@Override
						public void total(long num) {
						}
					});
					// The image is processed by BitmapUtil before upload, and the URL is read from
					// the getHeadImg field of the response.
					String localImg = BitmapUtil.dealOnUpdate(localPath);
					url = teamMediator.subMitWithListner(localImg, entity).getHeadImg();
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return url;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				int imageSize = imagesList.size();
				if (result != null) {
					MCToast.show("图片上传成功", context);
					// A filled slot has its list entry replaced; an empty slot gets a new entry
					// inserted at its list position, so list order keeps matching slot order.
					switch (currentIndex) {
					case 0:
						deleteIV1.setVisibility(View.VISIBLE);
						ImgLoaderMgr.initImageLoader(context);
						ImgLoaderMgr.getFromNet(result, imageView1, imageOptions);
						if (!image1Flag) {
							imagesList.add(0, result);
						} else {
							imagesList.remove(0);
							imagesList.add(0, result);
						}
						image1Flag = true;
						break;
					case 1:
						deleteIV2.setVisibility(View.VISIBLE);
						if (!image2Flag) {
							// Example: with slot 0 empty, listIndex(1) is 0, so this URL becomes
							// the first entry.
							imagesList.add(listIndex(1), result);
						} else {
							imagesList.remove(listIndex(1));
							imagesList.add(listIndex(1), result);
						}
						image2Flag = true;
						ImgLoaderMgr.initImageLoader(context);
						ImgLoaderMgr.getFromNet(result, imageView2, imageOptions);
						break;
					case 2:
						deleteIV3.setVisibility(View.VISIBLE);
						if (!image3Flag) {
							imagesList.add(listIndex(2), result);

						} else {
							imagesList.remove(listIndex(2));
							imagesList.add(listIndex(2), result);

						}
						ImgLoaderMgr.initImageLoader(context);

						ImgLoaderMgr.getFromNet(result, imageView3, imageOptions);
						image3Flag = true;
						break;
					default:
						break;
					}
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

	@Override
	public void onClick(View v) {
		// List size before this click's change; the image taps use it to make slots fill from left
		// to right.
		int imageSize = 0;
		if (imagesList != null) {
			imageSize = imagesList.size();
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageView1:
			currentIndex = 0;
			showPickPhotoDialog();
			break;
		case R.id.imgDel1:
			// When slot 0 is filled, its URL is always at list position 0.
			imagesList.remove(0);
			imageView1.setImageResource(R.drawable.photo_default_icon);
			deleteIV1.setVisibility(View.INVISIBLE);
			image1Flag = false;
			break;
		case R.id.imageView2:
			// The second slot can be picked only once the list holds at least one image.
			if (imageSize != 3 && imageSize == 0) {
				Toast.makeText(context, "请从左往右顺序添加", Toast.LENGTH_SHORT).show();
			} else {
				currentIndex = 1;
				showPickPhotoDialog();
			}
			break;
		case R.id.imgDel2:
			// Deleting slot 2 removes the entry after the filled earlier slot, if slot 2 is filled.
			if (image2Flag)
				imagesList.remove(listIndex(1));

			image2Flag = false;
			imageView2.setImageResource(R.drawable.photo_default_icon);
			deleteIV2.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageView3:
			// The third slot needs at least two images already in the list.
			if (imageSize == 1 || imageSize == 0) {
				Toast.makeText(context, "请从左往右顺序添加", Toast.LENGTH_SHORT).show();
			} else {
				currentIndex = 2;
				showPickPhotoDialog();
			}
			break;
		case R.id.imgDel3:
			// Slot 3 maps to the entry after the filled earlier slots. Nothing is removed when
			// slot 3 is empty.
			if (image3Flag)
				imagesList.remove(listIndex(2));
			image3Flag = false;

			imageView3.setImageResource(R.drawable.photo_default_icon);
			deleteIV3.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void callBack(int mode) {
		// 301: 从相册选择, 302: 拍照
		if (mode == 301) {
			Bundle bundle = new Bundle();
			// The album picker is limited to one photo, matching the single slot being filled.
			bundle.putInt("max", 1);
			this.jumToActivityForResult(PhotoActivity.class, bundle, requestCode);
		} else if (mode == 302) {
			// The new camera file path is stored before launch so onActivityResult can upload it.
			photoPath = CacheManager.getPhotoPath();
			TakePhotoUtil.takePhotoByCamera(this, photoPath, REQCODE_CAMERA);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}
}
