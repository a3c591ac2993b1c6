package com.belrevex.teamun.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density in pixels, read from the system display metrics, so no context is
 * needed.
 */
public class DimenUtil {

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	/**
	 * Pixels per dp, e.g. 2.0 on an xhdpi screen.
	 */
	public static float getDensity() {
		return metrics().density;
	}
}
