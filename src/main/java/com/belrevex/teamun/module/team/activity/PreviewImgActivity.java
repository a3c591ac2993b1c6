/*
 * Full-screen photo pager for the image paths passed in the intent. SamplePagerAdapter builds each
 * PhotoView page when the pager asks for it. Local files are decoded, compressed and rotated on
 * the spot, while remote ones load through ImgLoaderMgr. Each drawable is kept in cacheBitmap
 * under its path, so revisiting a page reuses it. In local mode a delete button removes the
 * current image here and in the open publish screen. Otherwise a download view saves the current
 * image in the background and asks the media scanner to index it.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.module.base.AppManager;
import com.belrevex.teamun.module.circle.PublishCircleActivity;
import com.belrevex.teamun.module.component.previewimg.HackyViewPager;
import com.belrevex.teamun.module.component.previewimg.PhotoView;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PreviewImgActivity extends Activity {

	private ViewPager mViewPager;

	/**
	 * Pager positions map one-to-one onto this list; getCount reads its size.
	 */
	public ArrayList<String> files = new ArrayList<String>();

	private ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
	/**
	 * Starts as the indices 0 to size-1 of the original list.
	 */
	private ArrayList<Integer> remainIndexs = new ArrayList<Integer>();
	/**
	 * Static, so the count is shared by every instance of this activity and holds the size from
	 * the latest onCreate.
	 */
	private static int iniSize = 0;
	/**
	 * Current page, updated by the page listener and deletePhoto; the download action saves
	 * files.get(index).
	 */
	public int index;

	private TextView titleTv, backTv;
	private Button btnDelete;
	private Context context;
	private boolean isLocal;
	public static final String CURRENT_INDEX = "item";
	public static final String FILES = "photoList";

	private View downloadView;
	private DisplayImageOptions options;

	/**
	 * Keyed by path; instantiateItem checks it before decoding or downloading.
	 */
	private Map<String, BitmapDrawable> cacheBitmap = new HashMap<String, BitmapDrawable>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.activity_view_pager_img);
		// The layout must declare view_pager as a HackyViewPager or this cast throws.
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		ImgLoaderMgr.initImageLoader(PreviewImgActivity.this);
		// The team_net drawable is given for all three image slots of the display options.
		options = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net,R.drawable.team_net, R.drawable.team_net);
		files = this.getIntent().getStringArrayListExtra(FILES);
		index = this.getIntent().getIntExtra(CURRENT_INDEX, 0);
		isLocal = this.getIntent().getBooleanExtra("isLocal", false);

		// The intent must carry photoList; without it files is null and this call throws.
		iniSize = files.size();
		for (int i = 0; i < iniSize; i++) {
			remainIndexs.add(i);
		}
		initView();
		titleTv = (TextView) findViewById(R.id.title);
		backTv = (TextView) findViewById(R.id.btnBack);
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreviewImgActivity.this.finish();
			}
		});

		btnDelete = (Button) findViewById(R.id.btnCheck);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
			}
		});
		// Local mode offers delete and hides download (see initView); remote mode hides delete and
		// keeps download.
		if (isLocal) {
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			btnDelete.setVisibility(View.INVISIBLE);
		}
		SamplePagerAdapter spAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(spAdapter);
		mViewPager.setCurrentItem(index);
		// One-based title: index 2 of 5 files gives "3/5".
		titleTv.setText((index + 1) + "/" + files.size());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				titleTv.setText((position + 1) + "/" + files.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	private void initView() {
		downloadView = findViewById(R.id.downloadView);
		downloadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MCToast.show(R.string.photo_download_begin, context);
				// Saves whatever page is current at tap time.
				downloadImg(files.get(index));
			}
		});
		if(isLocal){
			downloadView.setVisibility(View.GONE);
		}
	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(PreviewImgActivity.this).inflate(R.layout.img_display, null);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.img);
			final View progressView = view.findViewById(R.id.progressView);
			BitmapDrawable bitmapDrawable = cacheBitmap.get(files.get(position));
			if (bitmapDrawable == null) {
				if (isLocal) {
					// Decoding runs on the UI thread: the file is compressed, then rotated by the
					// degree BitmapUtil reads for that path.
					Bitmap bitmap = BitmapUtil.compressBitmap(files.get(position));
					int digree = BitmapUtil.getDigree(files.get(position));
					bitmap = BitmapUtil.rotaingImageView(digree, bitmap);

					BitmapDrawable bmDrawable = new BitmapDrawable(getResources(),bitmap);
					cacheBitmap.put(files.get(position), bmDrawable);
					photoView.setImageDrawable(bmDrawable);
					progressView.setVisibility(View.GONE);
				} else {
					// The photo stays hidden and the progress view shows until the network load
					// completes.
					photoView.setVisibility(View.INVISIBLE); 
					ImgLoaderMgr.initImageLoader(PreviewImgActivity.this);
					ImgLoaderMgr.getFromNet(files.get(position), photoView, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,loadedImage);
									// A null bitmap leaves the page hidden with its progress view
									// showing.
									if (loadedImage != null) {
										BitmapDrawable bitDrawable = new BitmapDrawable(getResources(), loadedImage);
										cacheBitmap.put(files.get(position),bitDrawable);
										photoView.setImageDrawable(bitDrawable);
										photoView.setVisibility(View.VISIBLE); 
										progressView.setVisibility(View.GONE);
									}
									
								}
							}, new ImageLoadingProgressListener(){
								@Override
								public void onProgressUpdate(String imageUri,View view, int current, int total) {
								}
								
							});
				}
			} else {
				// Cache hit: the stored drawable is shown at once with no decode or network call.
				photoView.setImageDrawable(cacheBitmap.get(files.get(position)));
				progressView.setVisibility(View.GONE);
			}

			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page itself, so the key object is the view.
			return view == object;
		}
	}

	protected void deletePhoto() {
		// PublishCircleActivity is checked first, then PublishTrendActivity; if neither is open,
		// nothing changes.
		Activity activity = AppManager.getAppManager().getActivityByName(PublishCircleActivity.class.getName());
		if (activity == null) {
			activity = AppManager.getAppManager().getActivityByName(PublishTrendActivity.class.getName());
			if (activity != null) {
				PublishTrendActivity circleActivity = (PublishTrendActivity) activity;
				// The publish screen removes its image at the same index first so both lists stay
				// aligned.
				circleActivity.deleteImgByIndex(index);
				files.remove(index);
				// A new adapter re-creates every page; cached drawables make this cheap for images
				// already shown.
				mViewPager.setAdapter(new SamplePagerAdapter());
				// Deleting index 3 of 4 leaves 3 files and index 2, titled "3/3"; index 0 stays at
				// 0.
				if (index > 0)
					--index;
				if (files.size() == 0) {
					// Removing the last image closes the preview.
					finish();
				}
				mViewPager.setCurrentItem(index);
				titleTv.setText((index + 1) + "/" + files.size());
			}

		} else {
			if (activity != null) {
				PublishCircleActivity circleActivity = (PublishCircleActivity) activity;
				circleActivity.deleteImgByIndex(index);
				files.remove(index);
				mViewPager.setAdapter(new SamplePagerAdapter());
				if (index > 0)
					--index;
				if (files.size() == 0) {
					finish();
				}
				mViewPager.setCurrentItem(index);
				titleTv.setText((index + 1) + "/" + files.size());
			}
		}
	}
	
	/**
	 * 
	 * @Title: downloadImg
	 * @Description: 下载图片
	 * @param url
	 * @return: void
	 */
	private void downloadImg(final String url){
		new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					// Any exception leaves result null, so onPostExecute shows no success toast
					// and scans nothing.
					result = BitmapUtil.loadImageFromUrl(url);
				}catch(Exception ex){					
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(!StringUtil.isEmpty(result)){
					// The returned string is used as the saved file's path for the media scan.
					scanPhotos(result);
					MCToast.show(R.string.photo_download, context);
				}
			}
			
		}.execute();
		
	}
	
	/**
	 * 更新相册
	 * 
	 * @param filePath
	 */
	private void scanPhotos(String filePath){
		try{
			// Broadcasting a scan request for the file lets gallery apps list the saved image.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(filePath));
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
