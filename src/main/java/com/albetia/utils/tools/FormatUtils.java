/*
 * Parses and formats dates with a caller-given SimpleDateFormat pattern in the default locale.
 * Each call builds its own formatter, so no SimpleDateFormat instance is shared between threads.
 */
package com.albetia.utils.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class FormatUtils {

	/**
	 * 按格式解析日期
	 *
	 * @param pattern 格式，如 yyyy-MM-dd
	 * @param dateStr 日期文本
	 * @return 日期；文本为空或不合格式时返回 null
	 */
	public static Date getFormatDate(String pattern, String dateStr) {
		// A null text returns null before any formatter is built, the same result as a parse
		// failure.
		if (dateStr == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式输出日期
	 */
	public static String getFormatDateString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 按格式输出当前时间
	 */
	public static String getNowFormatDateString(String pattern) {
		return getFormatDateString(pattern, new Date());
	}
}
