// Stand-in for the Baidu map SDK's MapView: a plain view that owns one BaiduMap (its overlays and map status) and a zoom control.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

/** A FrameLayout holding the map model and a zoom control that can be hidden. */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();
	private final ZoomControls zoomControls;
	private boolean resumed = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoomControls = new ZoomControls(context);
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	/** A paused map draws nothing until it is resumed. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (resumed) {
			super.dispatchDraw(canvas);
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onResume() {
		resumed = true;
		invalidate();
	}

	public void onPause() {
		resumed = false;
	}

	/** Releases the map: drops every overlay and the shown info window. */
	public void onDestroy() {
		resumed = false;
		map.clear();
		map.hideInfoWindow();
	}
}
