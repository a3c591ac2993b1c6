// Stand-in for the Baidu map SDK's BitmapDescriptor: the bitmap used as a marker icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Holds a marker icon bitmap. */
public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
