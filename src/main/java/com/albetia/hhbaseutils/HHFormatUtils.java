package com.albetia.hhbaseutils;

/**
 * 格式判断工具
 */
public class HHFormatUtils {

	/**
	 * 是否是网络地址（http:// 或 https:// 开头）
	 */
	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
