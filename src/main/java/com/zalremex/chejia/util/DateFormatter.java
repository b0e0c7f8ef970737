/*
 * Turns Unix timestamps in seconds into display strings. formatTimestamp adds a date prefix only
 * when the time is not today, then a period-of-day word, then the hour and minute.
 */
package com.zalremex.chejia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

	public static String formatTimestamp(int timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-s");
		Date date = new Date();
		// Multiplying by the long 1000L keeps the millisecond value from overflowing int.
		date.setTime(timestamp * 1000L);
		String time = sdf.format(date);
		String[] fields = time.split("-");
		int year = parseIntSafe(fields[0]);
		int month = parseIntSafe(fields[1]);
		int day = parseIntSafe(fields[2]);
		int hour = parseIntSafe(fields[3]);
		String minute = fields[4];

		StringBuffer timeStr = new StringBuffer();
		// A different year gives a full date. The same year but a different day gives month and
		// day only. Today gives no prefix. Calendar.MONTH is zero-based, hence the +1 below.
		if (year != Calendar.getInstance().get(Calendar.YEAR)) {
			timeStr.append(year + "年");
			timeStr.append(month + "月");
			timeStr.append(day + "日");
			timeStr.append("  ");
		} else if (month != Calendar.getInstance().get(Calendar.MONTH) + 1
				|| day != Calendar.getInstance().get(Calendar.DATE)) {
			timeStr.append(month + "月");
			timeStr.append(day + "日");
			timeStr.append("  ");
		}

		// The hour bands are 0–5, 6–7, 8–11, 12, 13–17 and 18–23, each with its own word.
		if (hour < 6) {
			timeStr.append("凌晨");
		} else if (hour < 8) {
			timeStr.append("早上");
		} else if (hour < 12) {
			timeStr.append("上午");
		} else if (hour < 13) {
			timeStr.append("中午");
		} else if (hour < 18) {
			timeStr.append("下午");
		} else if (hour < 24) {
			timeStr.append("晚上");
		}

		// The hour is parsed to an int, so it loses its leading zero, while the minute keeps it.
		// For example, 09:05 today becomes "上午9:05".
		timeStr.append(hour).append(":").append(minute);

		return timeStr.toString();
	}

	public static String formatWithPattern(String pattern, int timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = new Date();
		date.setTime(timestamp * 1000L);
		return sdf.format(date);
	}

	/**
	 * Returns 0 when the field is not a number.
	 */
	private static int parseIntSafe(String string) {
		int r = 0;
		try {
			r = Integer.parseInt(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
}
