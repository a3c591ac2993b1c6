package com.belrevex.teamun.util;

import android.content.Context;

/**
 * Converts dp values to pixels for the device's screen density.
 */
public class DensityUtil {

	/**
	 * dp to px, rounded to the nearest pixel; 45dp at density 2.0 gives 90.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
