/*
 * Formats, parses and compares dates and times for display, mostly as Chinese text such as 刚刚, 分钟前
 * or 周一. The helpers read the current time through Calendar.getInstance, System.currentTimeMillis
 * or android Time, and format with SimpleDateFormat, so results follow the device's default time
 * zone and locale. Inputs come in two units: some methods take seconds (10-digit timestamps) and
 * multiply by 1000, others take milliseconds directly. Single calendar fields are read through
 * currentDateTime, which builds a fresh Calendar for each call, so the comparisons in isToday and
 * isYesterday each read the clock separately.
 */
package com.belrevex.teamun.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期操作类
 */
public class DateUtil {
	/**
	 * SimpleDateFormat patterns offered to callers; for example DATE_FORMAT_5 turns 1 January 2010
	 * into "20100101".
	 */
	public static final String TIME_FROMAT_SHORT = "yyyyMMddHHmm";
	public static final String DATE_FORMAT_1 = "dd天HH时 mm分ss秒";
	public static final String DATE_FORMAT_2 = "yyyy/MM/dd";// 2010/01/01
	public static final String DATE_FORMAT_3 = "yyyy/MM/dd HH/mm";// 2010/01/01
																	// 00/00
	public static final String DATE_FORMAT_4 = "yyyy/MM/dd HH:mm";// 2010/01/01
																	// 00:00
	public static final String DATE_FORMAT_5 = "yyyyMMdd";// 20100101
	public static final String DATE_FORMAT_6 = "yyyy-MM-dd";// 2010-01-01
	public static final String DATE_FORMAT_7 = "HH:mm";// 00:00
	public static final String DATE_FORMAT_8 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_9 = "MM月dd日 HH:mm";
	public static final String DATE_FORMAT_10 = "yyyy-MM-dd HH:mm";
	public static final String TIME_FROMAT = "yyyy-MM-dd HH-mm";
	public static final String TIME_FROMAT_long = "MM/dd HH:mm"; // 01/01 00:00
	public static final String TIME_FORMAT_LONG_1 = "MM.dd";

	/**
	 * One day in milliseconds, 86,400,000; the product fits in int before it is stored as long.
	 */
	private static final long FACTOR_Days2Millis = 24 * 60 * 60 * 1000;

	/**
	 * Takes milliseconds and returns yyyyMMddHHmm through getStringByCalendar.
	 */
	public static String getDateFromTimestamp(long timestamps) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamps);
		return getStringByCalendar(c);
	}

	/**
	 * The string holds seconds; a non-numeric value throws NumberFormatException to the caller.
	 */
	public static Date getDataFromTimeStamp(String yourTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(yourTime) * 1000);
		return c.getTime();
	}

	/**
	 * 获取今天零点的毫秒数
	 */
	public static long getMillsFromNowDay() {
		// Starting from the current instant and zeroing hour, minute, second and millisecond gives
		// local midnight of today.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换成相对当前时间的描述
	 * 
	 * @param dateTime
	 *            时间字符串
	 * @return 描述字符串，dateTime 为空时返回空字符串
	 */
	public static String getDate(String dateTime) {
		// The fields are read at fixed offsets, so dateTime must have the yyyy-MM-dd HH:mm:ss
		// layout and at least 19 characters; a shorter string throws
		// StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
		String s = "";
		if (dateTime != null && !"".equals(dateTime)) {

			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			int nowYear = t.year;
			int nowMonth = t.month + 1;
			int nowDate = t.monthDay;
			int nowHour = t.hour;
			int nowMinute = t.minute;
			int nowSecond = t.second;

			int timeYear = Integer.parseInt(dateTime.substring(0, 4));
			int timeMonth = Integer.parseInt(dateTime.substring(5, 7));
			int timeDate = Integer.parseInt(dateTime.substring(8, 10));
			int timeHour = Integer.parseInt(dateTime.substring(11, 13));
			int timeMinute = Integer.parseInt(dateTime.substring(14, 16));
			int timeSecond = Integer.parseInt(dateTime.substring(17, 19));

			// An earlier year shows only "yyyy-MM-dd"; an earlier month in the same or a later
			// year shows "MM-dd HH:mm".
			if (nowYear <= timeYear) {

				if (nowMonth <= timeMonth) {

					// Within the same month, a date three or more days back drops to the else
					// branch; e.g. today 20, time 17: 17 < 17 is false, so "MM-dd HH:mm" is shown.
					if (nowMonth != timeMonth || ((nowDate - 3) < timeDate)) {
						if (nowMonth == timeMonth && (nowDate - 2) >= timeDate) {
							// substring(10, 16) is " HH:mm", including the separator at index 10,
							// so the text reads like "前天 08:30".
							s = "前天" + dateTime.substring(10, 16);
						} else if (nowMonth == timeMonth && (nowDate - 1) >= timeDate) {
							s = "昨天" + dateTime.substring(10, 16);
						} else if (nowHour > timeHour) {
							// A gap that crosses one hour boundary is shown in minutes; e.g. now
							// 10:05, time 09:50: 5 < 50 and 9 <= 9, so 5 + 60 - 50 = "15分钟前".
							if ((nowMinute < timeMinute && (nowHour - 1) <= timeHour)) {
								s = (nowMinute + 60 - timeMinute) + "分钟前";
							} else {
								s = (nowHour - timeHour) + "小时前";
							}
						} else if (nowMinute > timeMinute) {
							// A time whose hour is later than now is shown as 刚刚.
							if ((timeHour > nowHour)) {
								s = "刚刚";
							} else if (((nowSecond < timeSecond) && (nowMinute - 1) <= timeMinute)) {
								s = "刚刚";
							} else {
								s = (nowMinute - timeMinute) + "分钟前";
							}
						} else {
							s = "刚刚";
						}
					} else {
						s = dateTime.substring(5, 16);
					}
				} else {
					s = dateTime.substring(5, 16);
				}
			} else {
				s = dateTime.substring(0, 10);
			}

		}
		return s;
	}

	public static int getDistanceDay(long delayTime) {
		// delayTime is treated as seconds and divided as a long, so the quotient is already whole;
		// e.g. 90,000 seconds gives 1, returned as 2.
		int distance = (int) Math.ceil(delayTime / (24 * 3600));
		return distance + 1;
	}

	/**
	 * 获取日期对应的星期，如“周一”
	 * 
	 * @param date
	 *            日期
	 * @return 星期字符串
	 */
	public static String getWeek(Date date) {
		String Week = "周";
		Calendar c = Calendar.getInstance();

		c.setTime(date);
		// Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, which is the order of
		// the suffixes below.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

	/**
	 * 按指定格式返回当前时间
	 * 
	 * @param format
	 *            格式
	 * @return String
	 */
	public static String getNowTimeString(String format) {

		long mis = System.currentTimeMillis();
		// Formats in the default time zone; an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(new Date(mis));
	}

	/**
	 * 将sring时间转换成10位时间戳
	 * 
	 * @param date
	 * @param mDateFormat
	 * @return String
	 */
	public static String getTimeStampFromTime(String date, String mDateFormat) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mDateFormat);
		String time = "";
		try {
			// A parse failure leaves time as "", so callers get an empty string rather than an
			// exception.
			time = getTimeStampFromTime(simpleDateFormat.parse(date));
		} catch (ParseException e) {

		}

		return time;
	}

	public static String getTimeStampFromTime(Date date) {

		long time = date.getTime();

		// Milliseconds are truncated to whole seconds before the int cast; e.g. 1,500 ms gives
		// "1".
		return (int) (time / 1000) + "";
	}

	/**
	 * 将10位时间戳转换成string类型
	 * 
	 * @param date
	 * @param mDateFormat
	 * @return String
	 */
	public static String getStringFromTimestamp(String date, String mDateFormat) {

		String time = "";
		try {
			// A non-numeric string is caught below and yields "".
			long longtime = Long.parseLong(date);
			time = getStringFromTimestamp(longtime, mDateFormat);
		} catch (NumberFormatException e) {

		}
		return time;
	}

	/**
	 * 将10位时间戳转换成string类型
	 * 
	 * @param date
	 * @param mDateFormat
	 * @return String
	 */
	public static String getStringFromTimestamp(long date, String mDateFormat) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mDateFormat);

		// The argument is seconds, so it is scaled to milliseconds before formatting.
		return simpleDateFormat.format(new Date(date * 1000));
	}

	/**
	 * 将时间戳转换成string类型
	 * 
	 * @param date
	 * @param mDateFormat
	 * @return String
	 */
	public static String getStringFromTime(long date, String mDateFormat) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mDateFormat);

		// Unlike getStringFromTimestamp, the argument here is already milliseconds.
		return simpleDateFormat.format(new Date(date));
	}

	/**
	 * 
	 * 功能描述：通过传入的天数返回一个日期字符串
	 * 
	 * @param fewDay
	 * @return 日期字符串
	 */
	public static String getAfterDayReturnCalendarStr(int fewDay) {
		Calendar ca = Calendar.getInstance();
		// add changes DAY_OF_YEAR and carries into the year; adding 1 to 31 December gives
		// 1 January of the next year. The result is yyyyMMdd.
		ca.add(Calendar.DAY_OF_YEAR, fewDay);
		String year = String.valueOf(ca.get(ca.YEAR));
		String month = String.valueOf(ca.get(ca.MONTH) + 1);
		String day = String.valueOf(ca.get(ca.DAY_OF_MONTH));
		// Zero-pads day and month; e.g. month 3, day 7 gives "0307" after the year.
		if (Integer.parseInt(day) < 10) {
			day = "0" + day;
		}
		if (Integer.parseInt(month) < 10) {
			month = "0" + month;
		}
		String dayStr = year + month + day;
		return dayStr;
	}

	/**
	 * 给定时间是否是当月的第一天
	 * 
	 * @param calendar
	 * @return boolean
	 */
	public static boolean isFirstDayOfMonth(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH) == 1;
	}

	/**
	 * 给定时间是否是当月的最后一天
	 * 
	 * @param calendar
	 * @return boolean
	 */
	public static boolean isLastDayOfMonth(Calendar calendar) {
		// getActualMaximum gives 28 to 31 depending on the month and leap year, so this holds for
		// the real last day of each month.
		return calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 根据天数，得到相应的毫秒数
	 * 
	 * @param days
	 * @return long
	 */
	public static long getMilliSecondByDay(int days) {
		// days is widened to long by the long factor, so the product is computed in long; e.g. 3
		// days gives 259,200,000.
		return days * FACTOR_Days2Millis;
	}

	/**
	 * 根据时，分得到相应的毫秒数
	 * 
	 * @param hour
	 * @param min
	 * @return long
	 */
	public static long getMilliSecondByHourAndMins(int hour, int min) {
		// Evaluated in int arithmetic before widening; e.g. 1 hour 30 minutes gives 3,600,000 +
		// 1,800,000 = 5,400,000.
		return (hour * 60 * 60 * 1000) + (min * 60 * 1000);
	}

	/**
	 * 得到设置的时间，格式 yyyyMMddHHmm
	 * 
	 * @param calendar
	 * @return String
	 */
	public static String getStringByCalendar(Calendar calendar) {

		// 得到月份
		String month = "";
		// MONTH is zero-based, hence the +1; each field is zero-padded so the result is always 12
		// characters for four-digit years, e.g. "201003050907".
		int m = calendar.get(Calendar.MONTH) + 1;
		if (m >= 10) {
			month = "" + m;
		} else {
			month = "0" + m;
		}

		// 得到天
		String day = "";
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		if (d >= 10) {
			day = day + d;
		} else {
			day = "0" + d;
		}

		// 小时
		String hour = "";
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		if (h < 10) {
			hour = "0" + h;
		} else {
			hour = "" + h;
		}

		// 分钟
		String minite = "";
		int mi = calendar.get(Calendar.MINUTE);
		if (mi < 10) {
			minite = "0" + mi;
		} else {
			minite = "" + mi;
		}

		String s = "";
		s = s + calendar.get(Calendar.YEAR) + month + day + hour + minite;

		return s;
	}

	/**
	 * 得到设置的日期，格式 yyyyMMdd
	 * 
	 * @param calendar
	 * @return String
	 */
	public static String getDayStringByCalendar(Calendar calendar) {

		// 得到月份
		String month = "";
		// Same padding as getStringByCalendar without hour and minute; e.g. "20100305".
		int m = calendar.get(Calendar.MONTH) + 1;
		if (m >= 10) {
			month = "" + m;
		} else {
			month = "0" + m;
		}

		// 得到天
		String day = "";
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		if (d >= 10) {
			day = day + d;
		} else {
			day = "0" + d;
		}

		String s = "";
		s = s + calendar.get(Calendar.YEAR) + month + day;

		return s;
	}

	/**
	 * 按指定的格式格式化给定的毫秒时间
	 * 
	 * @param date
	 * @param mDateFormat
	 * @return String
	 */
	public static String getTimeByFormat(long date, String mDateFormat) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mDateFormat);

		return simpleDateFormat.format(new Date(date));
	}

	/**
	 * 根据毫秒时间戳获取日期，格式 yyyy/MM/dd
	 * 
	 * @param ms
	 * @return String
	 */
	public static String getDayByMS(long ms) {
		Calendar calendary = Calendar.getInstance();
		calendary.setTimeInMillis(ms);
		// The date is read in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		return simpleDateFormat.format(calendary.getTime());
	}

	/**
	 * 得到设置的日期，格式 yyyyMMdd；为 0 时返回 "19800000"
	 * 
	 * @param timeMillis
	 * @return String
	 */
	public static String getDayStringByCalendar(Long timeMillis) {

		// The Long is unboxed for the comparison, so a null argument throws NullPointerException;
		// 0 returns the fixed "19800000".
		if (timeMillis == 0l) {
			return "19800000";
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeMillis);

			// 得到月份
			String month = "";
			int m = calendar.get(Calendar.MONTH) + 1;
			if (m >= 10) {
				month = "" + m;
			} else {
				month = "0" + m;
			}

			// 得到天
			String day = "";
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			if (d >= 10) {
				day = day + d;
			} else {
				day = "0" + d;
			}

			String s = "";
			s = s + calendar.get(Calendar.YEAR) + month + day;

			return s;
		}
	}

	/**
	 * 获取当前时间所在年
	 */
	public static int getCurrentYear() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		return year;
	}

	/**
	 * 获取当前日期，格式如：yyyyMMddHHmm
	 */
	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		return getStringByCalendar(c);
	}

	/**
	 * 获取当前时间的毫秒数
	 */
	public static long getCurrentTimeInMillis() {
		Calendar c = Calendar.getInstance();
		long currentTimes = c.getTimeInMillis();
		return currentTimes;
	}

	/**
	 * 获取给定的天数
	 * 
	 * @param lastLoginTime
	 *            给定的上次登录的毫秒数
	 * @param currentTime
	 *            当前时间的毫秒数
	 * @return 差值天数
	 */
	public static int getGapDays2Current(long lastLoginTime, long currentTime) {
		// Integer division truncates toward zero; e.g. a 36-hour gap gives 1, and a currentTime
		// earlier than lastLoginTime gives a negative or zero count.
		int gapDays = (int) ((currentTime - lastLoginTime) / FACTOR_Days2Millis);
		return gapDays;
	}

	/**
	 * 获取给定时间和当前时间之间的天数
	 * 
	 * @param lastLoginTime
	 *            给定时间
	 * @return 差值天数
	 */
	public static int getGapDays2Current(long lastLoginTime) {
		long currten = getCurrentTimeInMillis();
		// Same truncation as the two-argument form, measured against the clock at the moment of
		// the call.
		int gapDays = (int) ((currten - lastLoginTime) / FACTOR_Days2Millis);
		return gapDays;
	}

	/**
	 * is today
	 * */
	public static boolean isToday(long timestamps) {
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(timestamps);
		// Year, month and day are compared.
		boolean isToday = getCurrentYear() == currentDateTime(timestamps, Calendar.YEAR)
				&& getCurrentMonth() == getMonth(timestamps)
				&& getCurrentDay() == getDay(timestamps);

		return isToday;
	}

	/**
	 * 判断日期是否在今天之后
	 * 
	 * @param targetDate
	 * @return
	 */
	public static boolean isAfterToday(Date targetDate) {
		String target = parseFormat(targetDate);
		// Both sides are fixed-width yyyy/MM/dd strings, so string order matches date order for
		// four-digit years.
		return getCurrentDate().compareTo(target) < 0;
	}

	/** 解析日期格式MM/dd HH:mm */
	public static String parseFormat2YMDHM(Date date) {
		if (date == null)
			return "";
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
		return format.format(date);
	}

	/**
	 * 解析日期格式yyyyMMddHHmm
	 * @param date
	 * @return
	 */
	public static String parseFormatYMDHM(Date date) {
		if (date == null)
			return "";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		return format.format(date);
	}

	/**
	 * 转换时间格式
	 * @param time
	 * @param beforePattern  转换前格式
	 * @param afterPattern   转换后格式
	 * @return
	 */
	public static String convertTimeFormat(String time, String beforePattern, String afterPattern) {
		// Blank input and parse failures both return "", so the caller cannot tell them apart.
		if (StringUtil.isEmptyAndBlank(time))
			return "";
		SimpleDateFormat format = new SimpleDateFormat(beforePattern);
		try {
			Date date = format.parse(time);
			// The parser is replaced by a formatter for the output pattern; the parsed Date is
			// reused unchanged.
			format = new SimpleDateFormat(afterPattern);
			return format.format(date);
		} catch (ParseException e) {
		}
		return "";
	}

	/**
	 * 解析日期格式yyyy/MM/dd
	 * 
	 * @param date
	 * @return
	 */
	public static String parseFormat(Date date) {
		if (date == null) {
			return "";
		}
		// A null date returns "" here, unlike parseDate2Birthday, which returns null.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		return format.format(date);
	}

	/**
	 * 判断给定时间是否是昨天
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static boolean isYesterday(long milliseconds) {
		// The date one day before today is compared by year and day of year.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Comparing year together with day of year handles the year boundary; on 1 January,
		// yesterday is day 365 or 366 of the previous year.
		boolean isYesterday = yesterday.get(Calendar.YEAR) == currentDateTime(milliseconds, Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == currentDateTime(milliseconds, Calendar.DAY_OF_YEAR);
		return isYesterday;
	}

	/**
	 * 获取当前时间所在日
	 */
	public static int getCurrentDay() {
		// Calendar.DATE is the same field as DAY_OF_MONTH, values 1 to 31.
		return currentDateTime(System.currentTimeMillis(), Calendar.DATE);
	}

	/**
	 * 获取当前时间所在月
	 * 
	 * @return
	 */
	public static int getCurrentMonth() {
		// MONTH is zero-based, so January returns 0; isToday compares it against getMonth, which
		// uses the same base.
		return currentDateTime(System.currentTimeMillis(), Calendar.MONTH);
	}

	public static int getDay(long time) {

		return currentDateTime(time, Calendar.DATE);
	}

	public static int getMonth(long time) {

		return currentDateTime(time, Calendar.MONTH);
	}

	/**
	 * 获取给定时间所在年
	 */
	private int getYear(long time) {
		return currentDateTime(time, Calendar.YEAR);
	}

	/**
	 * 获取给定时间的小时，24小时制
	 */
	private static int getHourOf24(long time) {
		return currentDateTime(time, Calendar.HOUR_OF_DAY);
	}

	/**
	 * 获取给定时间的小时，12小时制
	 */
	private static int getHourOf12(long time) {
		// Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are shown as 12.
		int hour = currentDateTime(time, Calendar.HOUR);

		if (hour == 0) {
			hour = 12;
		}

		return hour;
	}

	/**
	 * 获取给定时间所在分
	 */
	private static int getMinute(long time) {
		return currentDateTime(time, Calendar.MINUTE);
	}

	/**
	 * 获取给定时间的指定字段
	 */
	private static int currentDateTime(long time, int type) {
		// A fresh Calendar per call means each field is read independently of the others.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(type);
	}

	private static String getTimeStr(int hour, int minute, boolean is12) {
		StringBuilder temp = new StringBuilder();

		// Twelve-hour hours are not padded and 24-hour hours are; e.g. "9:05" against "09:05".
		if (is12) {
			temp.append(hour);
		} else {
			temp.append(toTwoDigits(hour));
		}

		temp.append(":");
		temp.append(toTwoDigits(minute));
		return temp.toString();
	}

	private static String toTwoDigits(int digit) {
		// Pads single digits only; e.g. 7 gives "07" and 12 stays "12".
		return String.valueOf((digit < 10) ? ("0" + digit) : digit);
	}

	public static String getTime(long time, int timeFormat) {
		// Any value other than HOURS_24_MAKE, not only HOURS_12_MAKE, selects the 12-hour form.
		if (timeFormat == HOURS_24_MAKE) {
			return getTimeOf24(time);
		} else {
			return getTimeOf12(time);
		}
	}

	private static String getTimeOf12(long time) {
		// The marker comes first and follows the default locale, e.g. "下午 3:07" under a Chinese
		// locale or "PM 3:07" under English.
		return getAmPm(time) + " " + getTimeStr(getHourOf12(time), getMinute(time), true);
	}

	private static String getAmPm(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("aa");
		return sf.format(new Date(time));
	}

	public static final int HOURS_12_MAKE = 1; // 上午／下午／ 12小时制
	public static final int HOURS_24_MAKE = 0; // 24小时制
	public static final long ONE_H = 60 * 60 * 1000; // 一小时的毫秒
	public static final long ONE_M = 60 * 1000; // 一分钟的毫秒
	public static final long ONE_D = 24 * 60 * 60 * 1000; // 一天的毫秒数
	/**
	 * A month is a flat 30 days, 2,592,000,000 ms, computed in long because ONE_D is long.
	 */
	public static final long ONE_MONTH = 30 * ONE_D; // 一个月的毫秒数

	private static String getTimeOf24(long time) {
		return getTimeStr(getHourOf24(time), getMinute(time), false);
	}

	/** 当前时间，格式 yyyy/MM/dd */
	public static String getCurrentDate() {

		return getCurrentDate("yyyy/MM/dd");
	}

	public static String getCurrentDate(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Formats the current instant in the default time zone; getCurrentDate() uses yyyy/MM/dd.
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * 获取若干天后的日期 [yyyy/MM/dd]
	 * 
	 * @param afterDay
	 * @return
	 */
	public static String getAfterDate(int afterDay) {
		return getAfterDate(afterDay, "yyyy/MM/dd");
	}

	/**
	 * 获取若干天后的日期
	 * 
	 * @param afterDay
	 * @param dateFormat
	 * @return
	 */
	public static String getAfterDate(int afterDay, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Calendar calendar = Calendar.getInstance();
		// add carries over month and year ends, and a negative afterDay moves backward.
		calendar.add(Calendar.DAY_OF_MONTH, afterDay);// +afterDay
		return sdf.format(calendar.getTime());
	}

	public static Date stringToDate(final String dateString, final String formatStr) {

		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		Date date = null;

		// An empty string returns null without parsing; a parse failure prints the stack trace and
		// also returns null.
		if (StringUtil.isEmpty(dateString)) {
			date = null;
		} else {
			try {
				date = format.parse(dateString);
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		return date;
	}

	/** 将Date转换成birthday */
	public static String parseDate2Birthday(Date birthday) {
		if (birthday != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			return format.format(birthday);
		}
		// A null birthday returns null rather than "".
		return null;
	}
	
	/**
	 * @param time 秒
	 * @return
	 */
	public static String getIntervalTime(long time) {
		// time is in seconds; a time in the future gives a negative interval and so "刚刚".
		long interval = System.currentTimeMillis() - time*1000;
		if (interval < 1 * 60 * 1000) {
			return "刚刚";
		} else if (interval < 1 * 60 * 60 * 1000) {
			// Counts truncate; e.g. 5,400 seconds ago gives 5,400,000 ms and falls in the next
			// branch as "1小时前".
			return interval / (60 * 1000) + "分钟前";
		} else if (interval < 24 * 60 * 60 * 1000) {
			return interval / (60 * 60 * 1000) + "小时前";
		} else if (interval < 30L * 24 * 60 * 60 * 1000) {
			return interval / (24 * 60 * 60 * 1000) + "天前";
		} else {
			// Older than 30 days shows the absolute time; the seconds value goes to the
			// seconds-based formatter.
			return DateUtil.getStringFromTimestamp(time, "yyyy/MM/dd HH:mm");
		}
	}

}
