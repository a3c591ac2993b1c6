/*
 * Serves a fixed list of ViewGroups as ViewPager pages: each page is added to the container when
 * instantiated and removed when destroyed, and the page view itself is the key object, matched by
 * identity. A null list gives zero pages.
 */
package com.belrevex.teamun.module.login;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter with one guide page per view in the list.
 */
public class GuideAdapter extends PagerAdapter {
	private List<ViewGroup> pages;

	public GuideAdapter(List<ViewGroup> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
