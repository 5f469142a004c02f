package com.albetia.yixin.utils;

/**
 * 类型转换工具
 */
public class TurnsUtils {

	/**
	 * 字符串转 int
	 *
	 * @param str          要转换的字符串
	 * @param defaultValue 为空或不是整数时返回的值
	 * @return 转换后的值
	 */
	public static int getInt(String str, int defaultValue) {
		if (str == null) {
			return defaultValue;
		}
		try {
			// Trims first, so " 42 " gives 42. Empty text, "1.5" and values outside int range give
			// the default.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
