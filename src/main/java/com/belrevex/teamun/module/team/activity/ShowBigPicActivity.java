package com.belrevex.teamun.module.team.activity;

import android.widget.ImageView;

import com.belrevex.teamun.module.action.SpaceImageDetailActivity;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Full-screen viewer for the local image at the "url" extra, opened from the thumbnail's screen
 * position; a tap closes it, as SpaceImageDetailActivity does for a net image.
 */
public class ShowBigPicActivity extends SpaceImageDetailActivity {

	@Override
	protected void loadImage(String url, ImageView view, DisplayImageOptions options) {
		ImgLoaderMgr.getFromDisk(url, view, options);
	}
}
