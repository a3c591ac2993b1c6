// Stand-in for the Baidu map SDK's MarkerOptions: builder for a Marker (position, z-index, title, icon).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Chainable description of a marker. */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private int zIndex;
	private String title;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalArgumentException("marker position must be set");
		}
		return new Marker(position, title, icon, zIndex);
	}
}
