/*
 * Opens a single network image full screen with no title bar, using team_net as the placeholder
 * and error image. When the caller passes a positive width and height, a 300 ms animation scales
 * and moves the image from the thumbnail's place to full screen. A tap on the image or the
 * background finishes the activity with no exit transition.
 */
package com.belrevex.teamun.module.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Full-screen view of the network image at the "url" extra; it grows from the thumbnail's screen
 * position and size ("locationX", "locationY", "width", "height"), and a tap closes it.
 */
public class SpaceImageDetailActivity extends BaseActivity {

	private ImageView imageView;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_show_big_image, null);
		setTitleLayoutVisible(false);
		String url = getIntent().getStringExtra("url");
		int locationX = getIntent().getIntExtra("locationX", 0);
		int locationY = getIntent().getIntExtra("locationY", 0);
		// Zero when absent, which skips the opening animation below.
		int width = getIntent().getIntExtra("width", 0);
		int height = getIntent().getIntExtra("height", 0);

		imageView = (ImageView) rootView.findViewById(R.id.image);
		ImgLoaderMgr.initImageLoader(this);
		loadImage(url, imageView,
				ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net));
		imageView.setOnClickListener(this);
		rootView.setOnClickListener(this);

		// 从缩略图的位置和大小放大到全屏
		if (width > 0 && height > 0) {
			AnimationSet set = new AnimationSet(true);
			// The scale starts at the thumbnail-to-screen ratio and ends at 1: a 270 px wide
			// thumbnail on a 1080 px screen starts at 0.25. With no pivot given, scaling is about
			// the view's top-left corner, and the translation moves that corner from the
			// thumbnail's screen position to 0.
			set.addAnimation(new ScaleAnimation((float) width / DimenUtil.getScreenWidth(), 1f,
					(float) height / DimenUtil.getScreenHeight(), 1f));
			set.addAnimation(new TranslateAnimation(locationX, 0, locationY, 0));
			set.setDuration(300);
			imageView.startAnimation(set);
		}
		return rootView;
	}

	/** Shows the image at url in the view. */
	protected void loadImage(String url, ImageView view, DisplayImageOptions options) {
		ImgLoaderMgr.getFromNet(url, view, options);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == imageView || v == rootView) {
			finish();
			overridePendingTransition(0, 0);
		}
	}
}
