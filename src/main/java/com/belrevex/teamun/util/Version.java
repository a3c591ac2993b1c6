package com.belrevex.teamun.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version information.
 */
public class Version {

	/**
	 * The versionName of this package, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			// versionName is null when the manifest sets none; that also gives "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
