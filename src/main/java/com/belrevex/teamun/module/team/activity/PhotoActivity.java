/*
 * Lets the user pick several JPEG or PNG images from device storage, numbering each pick in order
 * and returning the chosen items to the caller. Startup scans MediaStore once into countMap, which
 * holds a combined album under the localized "all" label plus one album per bucket id. Items
 * already in the incoming bitList get their earlier numbers back. Tapping the title opens
 * PhotoAlbumActivity for a result that changes key, and the next onResume shows that album.
 * Complete returns selectList; cancel or back returns the incoming bitList.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.model.team.PhotoAibum;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.team.adapter.PhotoAdappter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择
 */
public class PhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = PhotoActivity.class.getSimpleName();
	private List<PhotoItem> selectList;
	private LayoutInflater inflater;
	/**
	 * Count of currently selected photos; it is also the number given to the next pick.
	 */
	private int chooseNum = 0;
	private String key = null;
	/**
	 * Keys are the "all" label and MediaStore bucket ids; the combined album and a bucket album
	 * hold the same PhotoItem objects, so a number set through one shows in the other.
	 */
	private Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>();
	private int aibumPosition = 0;// 默认为全部位置
	private List<PhotoItem> bitList;
	private List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
	/**
	 * Matches the album picker's result in onActivityResult.
	 */
	private int requestCode = 500;
	/** 是否可以最多上传50张图片 */
	private boolean isMore = false;

	private Dialog selectPhoto;
	private ListView photoSort;
	private GridView gv;
	private PhotoAibum aibum;
	private PhotoAdappter adapter;
	/**
	 * Column order fixes the cursor indexes used in getPhotoAlbum: 1 is the path, 3 the id, 4 the
	 * bucket id and 5 the bucket name.
	 */
	private static final String[] STORE_IMAGES = {
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.LONGITUDE,
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME
	};

	@Override
	public View initBody(Bundle bundle) {

		isMore = getIntent().getBooleanExtra("isMore", false);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_photoalbum_gridview, null);

		// Read before getPhotoAlbum so that setNum can restore the numbers of earlier picks.
		bitList = (List<PhotoItem>) getIntent().getSerializableExtra("bitList");
		getPhotoAlbum();
		// Starts on the combined album.
		key = getString(R.string.user_all);

		gv = (GridView) rootView.findViewById(R.id.photo_gridview);
		gv.setOnItemClickListener(this);
		// Selection limit when isMore is false; it is -1 when the caller passes none.
		max = getIntent().getIntExtra("max", -1);

		addLeftBtn(-1, R.string.common_cancel);
		addRightBtn(-1, R.string.common_complete);
		selectList = new ArrayList<PhotoItem>();
		// Selection starts once from the passed-in bitList and is kept across resumes.
		if (bitList == null) {
			chooseNum = 0;
		} else {
			// E.g. three photos chosen earlier make the next pick number 4.
			chooseNum = bitList.size();
			selectList.addAll(bitList);
		}

		return rootView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows whichever album key was last chosen; nothing is shown when the device has no
		// matching images.
		aibum = countMap.get(key);
		if (aibum == null) {
			return;
		}
		adapter = new PhotoAdappter(this, aibum);
		setTitle(aibum.getName() + "(" + aibum.getCount() + ")");
		gv.setAdapter(adapter);
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		Intent intent = new Intent();
		// Sent as a Serializable extra, so the list and its PhotoItem objects must be serializable
		// for the result to be delivered.
		intent.putExtra("bitList", (Serializable) selectList);
		setResult(RESULT_OK, intent);
		back();
	}

	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		Intent intent = new Intent();
		// Cancelling hands back the caller's list and drops changes made here; with no incoming
		// list the result has no bitList extra.
		if (bitList != null) {
			intent.putExtra("bitList", (Serializable) bitList);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves the same as cancel.
		onClickLeftBtn();
	}

	@Override
	public void onClickTitleBtn() {
		super.onClickTitleBtn();
		jumpToAlbumActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
			case R.id.photo_gridview:
				// The position indexes the shown album's photo list, so the grid adapter must keep
				// that order.
				PhotoItem gridItem = aibum.getBitList().get(position);
				int itemShowNum = gridItem.getShowNum();
				MCLog.d(TAG, "itemShowNum=" + itemShowNum);
				// A positive showNum means the photo is already selected, so the tap deselects it.
				if (itemShowNum > 0) {
					// 设置蒙板
					for (int i = 0; i < aibum.getBitList().size(); i++) {
						if (aibum.getBitList().get(i).getShowNum() > itemShowNum) {
							aibum.getBitList().get(i).setShowNum(aibum.getBitList().get(i).getShowNum() - 1);
						}
					}
					MCLog.i(TAG, "getChildCount()" + parent.getChildCount());
					// The visible tiles are renumbered the same way through their view holders,
					// and the tapped one is cleared to -1.
					for (int i = 0; i < parent.getChildCount(); i++) {
						View childView = parent.getChildAt(i);
						PhotoAdappter.Hold hold = (PhotoAdappter.Hold) childView.getTag();
						if (hold.showNum > itemShowNum) {
							hold.showNum -= 1;
							hold.showSelcetView();
						} else if (hold.showNum == itemShowNum) {
							hold.showNum = -1;
							hold.showSelcetView();
						}
					}
					// -1 marks the item as unselected.
					gridItem.setShowNum(-1);
					selectList.remove(gridItem);
					chooseNum--;
				} else {
					if (isMore) {
						// With isMore the limit is 50, so a 51st pick is refused with a toast.
						if (chooseNum > 50 - 1) {
							MCToast.show(R.string.upload_limit_more, this);
							break;
						}
					} else {
						// Otherwise max is the limit; e.g. with max 9, picks are refused once
						// chooseNum reaches 9.
						if (chooseNum > max - 1) {
							MCToast.show("最多只能选择" + max + "张照片", this);
							break;
						}
					}
					// The new pick takes the next number, and its tile is redrawn at once through
					// its view holder.
					chooseNum++;
					gridItem.setShowNum(chooseNum);
					PhotoAdappter.Hold hold = (PhotoAdappter.Hold) view.getTag();
					hold.showNum = chooseNum;
					hold.showSelcetView();
					if (selectList == null) {
						selectList = new ArrayList<PhotoItem>();
					}
					selectList.add(gridItem);
				}
				break;
			default:
				break;
		}
	}

	int max = 0;

	private void getPhotoAlbum() {
		// Only JPEG and PNG images are queried, sorted ascending by modification date.
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
		ContentResolver mContentResolver = this.getContentResolver();
		Cursor cursor = mContentResolver.query(mImageUri, STORE_IMAGES, key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?", new String[] {
				"image/jpg", "image/jpeg", "image/png"
		}, MediaStore.Images.Media.DATE_MODIFIED);

		// Walking backwards from the last row adds the newest images first to every album.
		if (cursor.moveToLast()) {
			do {
				String path = cursor.getString(1);// 文件位置
				String id = cursor.getString(3);// 文件id
				String dir_id = cursor.getString(4);// 文件夹id
				String dir = cursor.getString(5); // 文件夹名字
				Log.e("info", "id===" + id + "==dir_id==" + dir_id + "==dir==" + dir + "==path=" + path);
				// The MediaStore id is parsed as an int and becomes the photo id that setNum
				// compares.
				PhotoItem photoitem = new PhotoItem(Integer.valueOf(id), path);
				setNum(photoitem);
				// The first image creates the combined album, with its id as cover and count "1";
				// each later image raises the count, which is kept as a string, e.g. "4" becomes
				// "5".
				if (!countMap.containsKey(getString(R.string.user_all))) {
					PhotoAibum pa = new PhotoAibum();
					pa.setName(getString(R.string.user_all));
					pa.setBitmap(Integer.parseInt(id));
					pa.setCount("1");
					pa.setId(getString(R.string.user_all));
					pa.getBitList().add(photoitem);
					countMap.put(getString(R.string.user_all), pa);
				} else {
					PhotoAibum pa = countMap.get(getString(R.string.user_all));
					pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
					pa.getBitList().add(photoitem);
				}
				// The same grouping is done per bucket id, and each such album is named after its
				// bucket.
				if (!countMap.containsKey(dir_id)) {
					PhotoAibum pa = new PhotoAibum();
					pa.setName(dir);
					pa.setBitmap(Integer.parseInt(id));
					pa.setCount("1");
					pa.setId(dir_id);
					pa.getBitList().add(photoitem);
					countMap.put(dir_id, pa);
				} else {
					PhotoAibum pa = countMap.get(dir_id);
					pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
					pa.getBitList().add(photoitem);
				}
			} while (cursor.moveToPrevious());
		}

		cursor.close();
		// aibumList follows HashMap iteration order, so the combined album need not come first.
		for (String key : countMap.keySet()) {
			aibumList.add(countMap.get(key));
		}
	}

	/**
	 * 调转到相册目录设置
	 */
	private void jumpToAlbumActivity() {
		Bundle bundle = new Bundle();
		// The whole album list, photos included, travels as a serializable extra.
		bundle.putSerializable("aibumList", (Serializable) aibumList);

		jumToActivityForResult(PhotoAlbumActivity.class, bundle, requestCode);
	}

	/**
	 * Copies the number of a matching earlier pick onto the new item; with no bitList nothing is
	 * marked.
	 */
	private void setNum(PhotoItem pa) {
		if (bitList != null) {
			for (int i = 0; i < bitList.size(); i++) {
				PhotoItem bit = bitList.get(i);
				if (pa.getPhotoID() == bit.getPhotoID()) {
					pa.setShowNum(bit.getShowNum());
				}
			}
		} else {
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result carrying data changes the key; the chosen album appears in the
		// following onResume.
		if (requestCode == this.requestCode && data != null) {
			key = data.getStringExtra("key");
			aibumPosition = data.getIntExtra("aibumPosition", -1);
		}
	}
}
