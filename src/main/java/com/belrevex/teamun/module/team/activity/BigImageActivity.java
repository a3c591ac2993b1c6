/*
 * Shows one image in a TouchImageView with the title bar hidden. initBody builds the view and an
 * SDCardImageLoader created with the screen width and height. onResume then reads the "path"
 * intent extra, tags the view with it and loads that path into the view, so it relies on initBody
 * having set both up.
 */
package com.belrevex.teamun.module.team.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.team.view.TouchImageView;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.SDCardImageLoader;

/**
 * 图片展示大图
 *
 */
public class BigImageActivity extends BaseActivity{
	private SDCardImageLoader sdcardimageloader;
	private TouchImageView imgView;
	private String path;
	@Override
	protected void onResume() {
		path = getIntent().getStringExtra("path");
		imgView.setTag(path);
		sdcardimageloader.loadImage(R.drawable.team_net, path, imgView);
		super.onResume();
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_bigimage, null);
		sdcardimageloader = new SDCardImageLoader(DimenUtil.getScreenWidth(),DimenUtil.getScreenHeight());
		imgView = (TouchImageView) rootView.findViewById(R.id.img_id);
		setTitleLayoutVisible(false);
		return rootView;
	}

}
