package com.belrevex.teamun.util;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/**
 * Memory cache of drawables by url; subclasses give the size of each entry by overriding sizeOf.
 */
public class MyLruCache extends LruCache<String, Drawable> {

	/**
	 * maxSize is in the unit sizeOf returns; without an override LruCache counts each entry as 1.
	 */
	public MyLruCache(int maxSize) {
		super(maxSize);
	}
}
