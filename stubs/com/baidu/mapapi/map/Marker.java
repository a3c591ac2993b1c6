// Stand-in for the Baidu map SDK's Marker: an icon overlay at a point, with a title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker built from MarkerOptions. */
public class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	Marker(LatLng position, String title, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.title = title;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
