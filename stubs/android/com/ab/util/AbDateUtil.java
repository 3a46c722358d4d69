/* Stand-in for AndBase's AbDateUtil: reformats date strings and describes them relative to now. */
package com.ab.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AbDateUtil {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	private static Date parse(String strDate) {
		if (strDate == null) return null;
		for (String p : PATTERNS) {
			try {
				return new SimpleDateFormat(p).parse(strDate.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	public static String getStringByFormat(String strDate, String format) {
		Date d = parse(strDate);
		return d == null ? null : getStringByFormat(d, format);
	}

	public static String getStringByFormat(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	public static String formatDateStr2Desc(String strDate, String outFormat) {
		Date d = parse(strDate);
		if (d == null) return null;
		long diff = System.currentTimeMillis() - d.getTime();
		Calendar then = Calendar.getInstance();
		then.setTime(d);
		Calendar day = Calendar.getInstance();
		if (diff >= 0) {
			if (diff < 60000L) return "刚刚";
			if (diff < 3600000L) return diff / 60000L + "分钟前";
			if (sameDay(then, day)) return diff / 3600000L + "小时前";
			day.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(then, day)) return "昨天";
		}
		return getStringByFormat(d, outFormat);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
