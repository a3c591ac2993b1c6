/*
 * Shows the photos passed in the launching intent as a full-screen, swipeable gallery with a
 * one-based "current/total" title. onCreate reads the photo list and the start index, then
 * initView connects the pager to the inner adapter, which builds one PhotoFragment per list entry.
 * The page listener keeps the title in step as the user swipes, and the back label closes the
 * activity.
 */
package com.belrevex.teamun.module.team.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.module.team.PhotoFragment;

import java.util.ArrayList;

public class PhotoDetailActivity extends FragmentActivity {
	private PhotoPageAdapter adapter;
	private TextView backTv, titleTv;
	private ViewPager pager;
	private ArrayList<PhotoInfo> imageList = new ArrayList<PhotoInfo>();
	private int size;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_detail);
		// Replaces the empty list from the field initializer; its size is cached for the title
		// text.
		imageList = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("image");
		size = imageList.size();
		// -1 marks a missing index, so the gallery opens on the first photo and shows "1/size".
		int position = getIntent().getIntExtra("position", -1);
		initView(position);
	}

	private void initView(int position) {
		backTv = (TextView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		pager = (ViewPager) findViewById(R.id.result_pager);

		adapter = new PhotoPageAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(0);

		if (position != -1) {
			// 调整到指定位置
			pager.setCurrentItem(position);
			// The index is zero-based, so position 2 with five photos shows "3/5".
			titleTv.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(size).toString());
		}
		else {
			titleTv.setText("1/" + size);
		}
		// The listener is attached after setCurrentItem, which is why the starting title is set by
		// hand above.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				titleTv.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(size).toString());
			}

		});

		backTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PhotoDetailActivity.this.finish();
			}
		});
	}

	public class PhotoPageAdapter extends FragmentPagerAdapter {
		public PhotoPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return String.valueOf(position);
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is built from the photo at that index, together with the index itself.
			return PhotoFragment.newInstance(imageList.get(position), position);
		}
	}
}
