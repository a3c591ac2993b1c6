package com.belrevex.teamun.module.team.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.teamun.module.team.view.TouchImageView;

import java.util.List;

/**
 * Pager adapter with one page per zoomable image view of the preview.
 */
public class PreviewAdapter extends PagerAdapter {
	private List<TouchImageView> imageList;

	public PreviewAdapter(List<TouchImageView> imageList) {
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = imageList.get(position);
		// A view still held by an earlier pager is detached before it is added again.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
