package com.belrevex.teamun.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Time string conversion.
 */
public class TimeUtil {

	/**
	 * Parses the time with the given pattern in the default time zone and returns its
	 * milliseconds; 0 when the string does not match the pattern.
	 */
	public static long convert2long(String date, String format) {
		if (StringUtil.isEmpty(date)) {
			return 0;
		}
		try {
			// A new SimpleDateFormat each call, since one instance is not safe to share between
			// threads; text after a matching start is ignored.
			return new SimpleDateFormat(format).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
