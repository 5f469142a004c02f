package com.albetia.yixin.utils;

import java.util.regex.Pattern;

/**
 * 格式验证工具
 */
public class WJHFormatUtils {

	/** 手机号：1 开头，第二位 3-9，共 11 位数字 */
	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 判断是否是手机号
	 *
	 * @param tel 手机号
	 * @return 格式正确返回 true
	 */
	public static boolean isTel(String tel) {
		// null gives false. Spaces or a country prefix also fail: "13000000000" passes,
		// "+8613000000000" does not.
		return tel != null && TEL.matcher(tel).matches();
	}
}
