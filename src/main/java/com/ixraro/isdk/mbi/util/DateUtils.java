/*
 * Formats with a new SimpleDateFormat each call in the US locale, so digits stay ASCII and no
 * formatter is shared between threads.
 */
package com.ixraro.isdk.mbi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 按格式输出日期，如"yyyyMMddHHmm"得到"201501011230"
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
