package com.belrevex.teamun.util;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** DateUtil's relative times. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	/**
	 * getDate describes a yyyy-MM-dd HH:mm:ss time against now: 刚刚, minutes, hours, 昨天/前天 with
	 * the time, then MM-dd HH:mm from three days back or an earlier month, and yyyy-MM-dd for an
	 * earlier year.
	 */
	@Test
	public void getDateDescribesTimeAgainstNow() throws Exception {
		// Pins now at 2024-06-15 12:30:00 in the default time zone, so every case below is
		// measured from that instant.
		SystemClock.setCurrentTimeMillis(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-06-15 12:30:00").getTime());
		assertEquals("刚刚", DateUtil.getDate("2024-06-15 12:29:30"));
		assertEquals("10分钟前", DateUtil.getDate("2024-06-15 12:20:00"));
		assertEquals("40分钟前", DateUtil.getDate("2024-06-15 11:50:00"));
		// Elapsed time here is 2 h 50 min, yet it reads 3小时前, so getDate does not truncate elapsed
		// hours.
		assertEquals("3小时前", DateUtil.getDate("2024-06-15 09:40:00"));
		// This is 28 hours back but reads 昨天, so the day is counted by calendar date.
		assertEquals("昨天 08:30", DateUtil.getDate("2024-06-14 08:30:00"));
		assertEquals("前天 08:30", DateUtil.getDate("2024-06-13 08:30:00"));
		assertEquals("06-12 08:30", DateUtil.getDate("2024-06-12 08:30:00"));
		assertEquals("05-20 08:30", DateUtil.getDate("2024-05-20 08:30:00"));
		assertEquals("2023-12-31", DateUtil.getDate("2023-12-31 10:00:00"));
		// Empty input gives an empty string.
		assertEquals("", DateUtil.getDate(""));
	}

	/**
	 * getIntervalTime takes seconds: under a minute 刚刚, then whole minutes, hours and days, and
	 * from 30 days on the date yyyy/MM/dd HH:mm.
	 */
	@Test
	public void getIntervalTimeCountsBackFromNow() {
		// getIntervalTime takes seconds, and this clock is the real one. Each case sits a minute
		// or an hour from its boundary, so the moments between here and the call cannot change the
		// result.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", DateUtil.getIntervalTime(now - 30));
		assertEquals("5分钟前", DateUtil.getIntervalTime(now - 5 * 60));
		// 3 h 1 min gives 3小时前, with the hours truncated.
		assertEquals("3小时前", DateUtil.getIntervalTime(now - 3 * 3600 - 60));
		// 29 days 23 hours still counts as 29天前.
		assertEquals("29天前", DateUtil.getIntervalTime(now - 30 * 86400 + 3600));
		long old = now - 30 * 86400 - 60;
		assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(old * 1000)),
				DateUtil.getIntervalTime(old));
	}
}
