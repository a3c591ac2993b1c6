package com.belrevex.teamun.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belrevex.teamun.MainApplication;

/**
 * Phone information sent with registration and login (device id, system version, screen size,
 * network, carrier, download channel), phone number checks for contacts, and the GPS switch.
 */
public class TelePhoneInfoUtil {

	/**
	 * Meta-data name in the manifest that holds the channel the app was downloaded from.
	 */
	private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

	/**
	 * The device id (IMEI) when readable, else the ANDROID_ID; "" when neither is available.
	 */
	public static String getUdid(Context context) {
		String udid = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// May return null, e.g. on devices without telephony; that also falls through to
				// ANDROID_ID.
				udid = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// 无读取手机状态权限时改用 ANDROID_ID
		}
		if (StringUtil.isEmpty(udid)) {
			udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return udid == null ? "" : udid;
	}

	/**
	 * The Android release, e.g. "4.4.2".
	 */
	public static String getPhoneVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Screen resolution as "width*height" in pixels, e.g. "1080*1920".
	 */
	public static String getRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * "wifi" on Wi-Fi, the mobile network subtype (e.g. "LTE", "UMTS") on mobile data, "none"
	 * without a connection.
	 */
	public static String getNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile without a subtype name, and every other type such as ethernet, falls back to the
		// type name.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && !StringUtil.isEmpty(info.getSubtypeName())) {
			return info.getSubtypeName();
		}
		return info.getTypeName();
	}

	/**
	 * The name of the current network operator, e.g. "中国移动"; "" when unknown.
	 */
	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	/**
	 * The download channel from the application's UMENG_CHANNEL meta-data; "" when not set.
	 */
	public static String getDownloadSource() {
		// Reads from the application instance, so this gives "" before that instance exists.
		Context context = MainApplication.Instance();
		if (context == null) {
			return "";
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// get rather than getString: a numeric channel in the manifest is stored in the
				// meta-data as a number.
				Object channel = ai.metaData.get(CHANNEL_META_KEY);
				if (channel != null) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * Normalises a contact's number: keeps only the digits and drops a leading country code 86,
	 * so "+86 138-0000-0000" becomes "13800000000". Null gives "".
	 */
	public static String correctPhone(String phone) {
		if (phone == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		String digits = sb.toString();
		// 86 is dropped only when more than 11 digits remain, so an 11-digit number that begins
		// with 86 is kept; e.g. "8613800000000" (13 digits) becomes "13800000000".
		if (digits.startsWith("86") && digits.length() > 11) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/**
	 * True for a mainland China mobile number: 11 digits, starting with 1 and a second digit of
	 * 3 to 9.
	 */
	public static boolean checkInputPone(String phone) {
		// The whole string must fit: exactly 11 digits, no spaces or +86; contact numbers go
		// through correctPhone first.
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	/**
	 * True when the GPS location provider is switched on.
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
