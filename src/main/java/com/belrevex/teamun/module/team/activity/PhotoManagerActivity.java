/*
 * Shows a team's photo album in a grid, loaded page by page through TeamMediator, and lets users
 * opened with "edit" authority add and delete photos. Adding goes through a chooser dialog
 * (gallery or camera) whose result is forwarded to PhotoUploadActivity, and an OK result from that
 * screen reloads the album from page 0. Deleting joins the selected photo ids, asks the server to
 * delete them, and only then removes the same grid positions locally. Pull-to-refresh raises
 * currentPage and appends the next page. A separate chain (sumbitPhotoImg, saveImg,
 * sumbitPhotoUrl) uploads queued image paths one at a time, collects the returned URLs in
 * tempImgUrl and shared preferences, and then posts them together.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.module.action.PhotoUploadActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CPhotoChooseDialog;
import com.belrevex.teamun.module.team.adapter.PhotoGVAdapter;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.CacheManager;
import com.belrevex.teamun.util.NetUtil;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the grid click listener, the adapter's image-click and refresh callbacks,
 * and the chooser dialog's callback.
 */
public class PhotoManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PhotoGVAdapter.IImageClick,
		CPhotoChooseDialog.Builder.IPhotoCallBack,
		PhotoGVAdapter.IRefresh {

	private GridView photoGv;
	private PhotoGVAdapter photoAdater;
	/**
	 * Backing list shared with the adapter; selection-map keys are grid positions used as indexes
	 * into this list, so it must stay in the same order as the adapter data.
	 */
	private ArrayList<PhotoInfo> imagePathList = new ArrayList<PhotoInfo>();
	/**
	 * Request codes used to tell the branches of onActivityResult apart.
	 */
	private final int PHOTO_REQUEST = 104;
	private final int PHOTO_TAKE_REQUEST = 105;
	private final int PHOTO_upload_request = 106;

	private UserMediator userMediator;

	private View editImgV;
	private View editV;
	private TextView cancelTv;
	private TextView sureTv;
	private String teamId;
	private ArrayList<String> uploadAll = new ArrayList<String>();
	private String photoPath;
	/**
	 * Holds only the latest page returned by getPhotoList.
	 */
	private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	/**
	 * Queue of local image paths; sumbitImg always reads index 0, so it must be non-empty when
	 * that is called.
	 */
	private ArrayList<String> updateImgList = new ArrayList<String>();
	/**
	 * Position in imagePathList whose id is overwritten after a successful AddPhoto, then advanced
	 * by one.
	 */
	private int tempUploadIndex = 0;
	private TeamMediator teamMediator;

	/**
	 * While true, tapping the edit icon does nothing; sumbitPhotoUrl resets it.
	 */
	private boolean isLoading = false;

	private View refreshView;
	private ProgressBar refreshProgressBar;
	private TextView refreshTvShow;
	/**
	 * Comma-joined URLs returned by the image uploads, sent in one AddPhoto call.
	 */
	private String tempImgUrl = "";
	/**
	 * True while a paging request is running; makes onPostExecute append instead of replace, and
	 * stops photoRefresh from starting a second request.
	 */
	private boolean isloadmore = false;
	/**
	 * Zero-based page index passed to getPhotoList.
	 */
	private int currentPage = 0;
	private boolean isAdmin = false;// 区分管理员和普通用户

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_photo_manager, null);
		userMediator = (UserMediator) MediatorManager.getInstance(this).get(
				"UserMediator");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get(
				"TeamMediator");
		// The flag is static, so it is reset here; otherwise an earlier instance's onDestroy would
		// leave it true and the upload callbacks would skip their work.
		isDestroy = false;
		if (savedInstanceState != null) {
			// Restores the camera output path so a PHOTO_TAKE_REQUEST result can still find the
			// file after the activity was recreated.
			photoPath = savedInstanceState.getString("photoPath");
		}
		Intent intent = getIntent();
		teamId = intent.getStringExtra("teamid");
		addLeftBtn(-1, R.string.common_back);
		// A missing extra, or any value other than "edit", leaves the screen view-only with no
		// plus button.
		String str = getIntent().getStringExtra("authority");
		if (str != null) {
			if (str.equals("edit")) {
				isAdmin = true;
				addRightBtn(R.drawable.plus, -1);
			}
		}
		setTitle(R.string.photo_my);
		// Must run after isAdmin is set, since it shows or hides the edit icon from it, and before
		// getPhotoList, which uses the views it finds.
		initView();
		// Dismissed in getPhotoList's onPostExecute, or in onProgressUpdate when the request
		// fails.
		MCProgress.show(R.string.photo_waiting, this);
		getPhotoList();
		return rootView;
	}

	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		TeamDetailsActivity.isFlush = true;
	}

	private void initView() {

		photoGv = (GridView) rootView.findViewById(R.id.phtoto_gridView);
		// The activity is passed twice, as the image-click callback and as the refresh callback.
		photoAdater = new PhotoGVAdapter(PhotoManagerActivity.this,
				imagePathList, this, this);
		editImgV = rootView.findViewById(R.id.editImg);
		editImgV.setOnClickListener(this);
		editV = rootView.findViewById(R.id.editView);
		editV.setVisibility(View.GONE);
		cancelTv = (TextView) rootView.findViewById(R.id.cancelImg);
		cancelTv.setOnClickListener(this);
		sureTv = (TextView) rootView.findViewById(R.id.sureImg);
		sureTv.setOnClickListener(this);

		refreshView = rootView.findViewById(R.id.refreshView);
		refreshTvShow = (TextView) rootView
				.findViewById(R.id.pull_to_refresh_text);
		refreshProgressBar = (ProgressBar) rootView
				.findViewById(R.id.pull_to_refresh_progress);
		refreshView.setVisibility(View.GONE);

		photoGv.setAdapter(photoAdater);
		photoAdater.setListView(photoGv);
		photoGv.setOnItemClickListener(this);

		if (isAdmin) {
			editImgV.setVisibility(View.VISIBLE);
		} else {
			editImgV.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		hideEditView();
		// If the application still holds a non-empty upload list, that list is reopened in
		// PhotoUploadActivity and the chooser dialog is not shown.
		if (MainApplication.Instance().getmUploadImg() != null) {
			if (MainApplication.Instance().getmUploadImg().getUploadImgList() != null) {
				if (MainApplication.Instance().getmUploadImg()
						.getUploadImgList().size() > 0) {
					Intent intent = new Intent(PhotoManagerActivity.this,
							PhotoUploadActivity.class);
					intent.putExtra("bitList",
							MainApplication.Instance().getmUploadImg()
									.getUploadImgList());
					intent.putExtra("teamid", teamId);
					startActivityForResult(intent, PHOTO_upload_request);
					return;
				}

			}

		}

		showSelectPhotoDialog();
	}

	private void getPhotoList() {

		// Any MCException is reported through publishProgress, so the toast runs on the UI thread,
		// and the result is then null.
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object obj = null;
				try {

					obj = teamMediator.getPhotoList(teamId, getUserInfo()
							.getUserId(), currentPage);

				} catch (MCException e) {
					publishProgress(e.getMessage());
				}

				return obj;

			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], PhotoManagerActivity.this);
			}

			@Override
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				if (null != result) {
					photoList = (List<PhotoInfo>) result;
					// Load-more appends to both the adapter and imagePathList; an empty page rolls
					// currentPage back, e.g. page 2 returning nothing sets it to 1, so the next
					// refresh asks for page 2 again.
					if (isloadmore) {
						isloadmore = false;
						photoAdater
								.addData((ArrayList<PhotoInfo>) photoList);
						imagePathList.addAll(photoList);
						// 已经没有啦
						if (photoList.size() == 0 && currentPage > 0) {
							currentPage = currentPage - 1;
						}
					} else {
						// On a first-page load the edit icon is hidden for an empty album and
						// otherwise shown only to admins.
						if (photoList != null && photoList.size() == 0) {
							editImgV.setVisibility(View.GONE);
						} else {
							if (isAdmin) {
								editImgV.setVisibility(View.VISIBLE);
							} else {
								editImgV.setVisibility(View.GONE);
							}
						}

						photoAdater
								.setData((ArrayList<PhotoInfo>) photoList);
						// Cleared before refilling so that imagePathList matches what setData just
						// gave the adapter.
						imagePathList.clear();
						imagePathList.addAll(photoList);
					}

					photoList.clear();
				} else if (isloadmore) {
					isloadmore = false;
					if (currentPage > 0) {
						currentPage = currentPage - 1;
					}
				}

				// Hides the loading footer shown by changeLoading, whatever the outcome.
				refreshView.setVisibility(View.GONE);

			}

		}.execute();
	}

	private void showSelectPhotoDialog() {
		CPhotoChooseDialog.Builder builder = new CPhotoChooseDialog.Builder(
				this, this);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.editImg:// 编辑
					 if(!isLoading){
						 photoAdater.setEdit(true);
							showEditView();
					 }
			break;
		case R.id.cancelImg:// 取消
			photoAdater.setEdit(false);
			hideEditView();
			break;
		case R.id.sureImg:// 确认
			// Ids of selected positions are joined with commas in key order, e.g. positions 0 and
			// 3 selected with ids 11 and 14 give "11,14".
			SparseBooleanArray mp = photoAdater.getSelectionMap();
			String photoids = "";
			for (int i = 0; i < mp.size(); i++) {
				int key = mp.keyAt(i);
				if (mp.get(key)) {

					if (i == mp.size() - 1) {
						photoids = photoids + imagePathList.get(key).getId();
					} else {
						photoids = photoids + imagePathList.get(key).getId()
								+ ",";
					}

				}
			}

			// With nothing selected no request is sent and the edit bar stays open.
			if (!StringUtil.isEmpty(photoids)) {
				deletePhotoImg(photoids);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Runs only after the server deletion succeeded, so the grid matches the server.
	 */
	private void deleteImg() {
		SparseBooleanArray mp = photoAdater.getSelectionMap();

		// Walks from the highest index down so each removal leaves the lower positions valid; with
		// keys 1 and 3, removing 1 first would shift the old item 3 to index 2 and remove the
		// wrong one.
		for (int i = mp.size() - 1; i > -1; --i) {
			int key = mp.keyAt(i);
			if (mp.get(key)) {
				imagePathList.remove(key);
			}

		}
		// Clears the selection so old positions are not applied to the shorter list.
		photoAdater.clearSelectionMap();
		photoAdater.setData(imagePathList);
		photoAdater.setEdit(false);
		hideEditView();

	}

	private void showEditView() {
		editImgV.setVisibility(View.GONE);
		editV.setVisibility(View.VISIBLE);
	}

	private void hideEditView() {
		editImgV.setVisibility(View.VISIBLE);
		editV.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && requestCode == PHOTO_REQUEST) {
			// Gallery result: the chosen PhotoItem list is passed unchanged to the upload screen.
			Object obj = data.getSerializableExtra("bitList");
			if (null != obj) {
				List<PhotoItem> list = (List<PhotoItem>) obj;
				Intent intent = new Intent(PhotoManagerActivity.this,
						PhotoUploadActivity.class);
				intent.putExtra("bitList", (Serializable) list);
				intent.putExtra("teamid", teamId);
				startActivityForResult(intent, PHOTO_upload_request);
			}
		} else if (RESULT_OK == resultCode && requestCode == PHOTO_TAKE_REQUEST) {
			// Camera result: wraps the file at photoPath, set in callBack or restored from the
			// saved state, in one PhotoItem with id -1.
			StringBuilder files = new StringBuilder(photoPath);
			List<PhotoItem> list = new ArrayList<PhotoItem>();
			PhotoItem item = new PhotoItem(-1, files.toString());
			list.add(item);
			Intent intent = new Intent(PhotoManagerActivity.this,
					PhotoUploadActivity.class);
			intent.putExtra("bitList", (Serializable) list);
			intent.putExtra("teamid", teamId);
			startActivityForResult(intent, PHOTO_upload_request);
		} else if (RESULT_OK == resultCode
				&& requestCode == PHOTO_upload_request) {
			// A finished upload reloads the album from the first page.
			MCProgress.show(R.string.photo_waiting, this);
			currentPage = 0;
			getPhotoList();
		}
	}

	private void sumbitImg() {
		sumbitPhotoImg(updateImgList.get(0));
	}

	private void deletePhotoImg(final String photoId) {

		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				// Becomes false only on MCException, and the error text is shown through
				// onProgressUpdate.
				boolean isSuccess = true;

				try {

					teamMediator.deletePhoto(teamId, getUserInfo()
							.getUserId(), photoId);

				} catch (MCException e) {
					isSuccess = false;
					publishProgress(e.getMessage());
				}

				return new Boolean(isSuccess);

			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], PhotoManagerActivity.this);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				MCProgress.dismiss();
				// Local removal happens only on success, so a failed delete leaves the grid and
				// selection unchanged.
				if (result) {
					deleteImg();
				}

			}

		}.execute();
	}

	private void sumbitPhotoImg(final String bitstr) {

		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object obj = null;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Compresses the image at the given path, writes it to a local file for the
					// "file" field, and frees the bitmap once it is saved.
					Bitmap bm = BitmapUtil.compressBitmap(bitstr);
					map.put("file", BitmapUtil.saveToLocalFile(bm));
					bm.recycle();
					obj = userMediator.sumbitHeadPic(map);

				} catch (MCException e) {
					publishProgress(e.getMessage());
				}

				return obj;

			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], PhotoManagerActivity.this);
			}

			@Override
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				// The static flag skips both the UI work and the rest of the chain once the
				// activity is destroyed.
				if (!isDestroy) {

					if (null != result) {
						ImageUrl imageUrl = (ImageUrl) result;
						saveImg(imageUrl.getHeadImg());
					}

					// The head is removed even when its upload failed, so the queue always moves
					// on to the next path, or to the final AddPhoto call once it is empty.
					updateImgList.remove(0);
					photoAdater.notifyDataSetChanged();
					if (updateImgList.size() > 0) {
						sumbitImg();
					} else {
						submitImgUrl();
					}

				}

			}

		}.execute();
	}

	private void submitImgUrl() {
		sumbitPhotoUrl(tempImgUrl);
	}

	private void clearUrlSave() {
		tempImgUrl = "";
		SharePerferecesUtil.saveSPValues(this, "imgsave", "url", "");
	}

	/**
	 * Appends the URL with a comma, e.g. "" then "a" gives "a", then "a,b"; it is stored as
	 * teamId~userId~urls, so team 7 and user 9 give "7~9~a,b".
	 */
	private void saveImg(String url) {

		if (StringUtil.isEmpty(tempImgUrl)) {
			tempImgUrl += url;
		} else {
			tempImgUrl = tempImgUrl + "," + url;
		}
		String save = teamId + "~" + getUserInfo().getUserId() + "~"
				+ tempImgUrl;
		SharePerferecesUtil.saveSPValues(this, "imgsave", "url", save);

	}

	/**
	 * Sends the comma-joined URL string to AddPhoto; the PhotoInfo it returns supplies the id
	 * written into imagePathList.
	 */
	private void sumbitPhotoUrl(final String bitstr) {

		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object obj = null;

				try {

					obj = teamMediator.AddPhoto(teamId, getUserInfo()
							.getUserId(), bitstr);

				} catch (MCException e) {
					publishProgress(e.getMessage());
				}

				return obj;

			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], PhotoManagerActivity.this);
			}

			@Override
			protected void onPostExecute(Object object) {
				MCProgress.dismiss();
				if (!isDestroy) {
					isLoading = false;
					if (null != object) {
						PhotoInfo obj = (PhotoInfo) object;
						imagePathList.get(tempUploadIndex++).setId(obj.getId());
						MCToast.show(	"上传完成", PhotoManagerActivity.this);
						// Saved URLs are cleared only on success; after a failure they stay in
						// preferences.
						clearUrlSave();
						currentPage = 0;
						getPhotoList();
					} else {
						NetUtil.isNetworkAvailable(MainApplication.Instance());
					}

				}

			}

		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		lookBigImg(arg2);

	}

	@Override
	public void lookBigImg(int index) {
		Intent intent = new Intent(this, PhotoDetailActivity.class);
		intent.putExtra("position", index);
		intent.putExtra("image", imagePathList);
		startActivity(intent);
	}

	@Override
	public void callBack(int mode) {
		// Mode 301 opens PhotoActivity with isMore set for the gallery result; mode 302 starts the
		// system camera.
		if (mode == 301) {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("isMore", true);
			startActivityForResult(intent, PHOTO_REQUEST);
		} else if (mode == 302) {
			// The path is kept in a field and in onSaveInstanceState because the camera writes to
			// this file, and the activity may be recreated before the result arrives.
			photoPath = CacheManager.getPhotoPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoPath)));
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
					100);
			intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 4);
			startActivityForResult(intent, PHOTO_TAKE_REQUEST);
		}
	}

	/**
	 * Static, so one value is shared by every instance of this activity.
	 */
	private static boolean isDestroy = false;

	// 显示加载中图标
	private void changeLoading() {
		// Shows the footer spinner and the refreshing label; getPhotoList hides the footer again
		// when it finishes.
		refreshView.setVisibility(View.VISIBLE);
		refreshProgressBar.setVisibility(View.VISIBLE);
		refreshTvShow.setText(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}

	@Override
	public void photoRefresh() {
		// Ignored while a previous page load is still running.
		if (!isloadmore) {
			changeLoading();
			isloadmore = true;
			currentPage++;
			MCLog.e("test", "refresh" + currentPage);
			getPhotoList();
		}

	}

	/**
	 * 上传服务器内部类
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";
			String filePath = params[0];
			String actionUrl = params[1];

			try {
				URL url = new URL(actionUrl);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();

				/* 允许Input、Output，不使用Cache */
				con.setDoInput(true);
				con.setDoOutput(true);
				// Authenticates with the bearer token held by MainApplication.
				con.setRequestProperty("Authorization", "Bearer "
						+ MainApplication.Instance().token);
				con.setUseCaches(false);

				/* 设置传送的method=POST */
				con.setRequestMethod("POST");
				con.setConnectTimeout(10000);
				/* setRequestProperty */
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				/* 设置DataOutputStream */
				DataOutputStream ds = new DataOutputStream(
						con.getOutputStream());
				// Part header: boundary line, then Content-Disposition naming the field "file"
				// with the text after the last '/', e.g. "/sdcard/a/b.jpg" gives "b.jpg", then a
				// blank line.
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file\"; filename=\""
						+ filePath.substring(filePath.lastIndexOf("/") + 1)
						+ "\"" + end);
				ds.writeBytes(end);

				/* 取得文件的FileInputStream */
				FileInputStream fStream = new FileInputStream(filePath);
				/* 取得文件上传大小 */
				long fileSize = fStream.available();
				String size = String.valueOf(fileSize);
				Log.d("文件大小", size);
				/* 设置每次写入大小 */
				int bufferSize = 1024 * 8;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				float uploadedBytes = 0;// 已经上传的大小
				float totalBytes = fileSize;
				/* 从文件读取数据到缓冲区 */
				while ((length = fStream.read(buffer)) != -1) {

					/* 将资料写入DataOutputStream中 */
					ds.write(buffer, 0, length);
					uploadedBytes += length;// 时时得到已经上传的大小

					// Percentage sent so far, e.g. a 40960-byte file gives 20 after the first
					// 8192-byte chunk.
					publishProgress((int) (uploadedBytes / totalBytes * 100));

					// 为了确保测试的进度可执行，让线程休眠100毫秒
					Thread.sleep(100);

				}
				fStream.close();
				ds.writeBytes(end);
				// The closing boundary ends with two hyphens after the boundary text, which marks
				// the last part.
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
				ds.flush();
				// Reading the response completes the request; only its first line is logged, and a
				// fixed success text is returned.
				InputStream is = con.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				String result = br.readLine();

				ds.close();
				is.close();
				MCLog.d("test", "上传成功=" + result);
				return "上传成功";
			} catch (Exception e) {
				e.printStackTrace();
				MCLog.d("test", "上传失败");
				// Any exception, including a failed connection or a missing file, gives the fixed
				// failure text.
				return "上传失败";
			}
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress values are only logged, not shown in the UI.
			MCLog.d("test", "-=" + values[0]);
		}

	}

}
