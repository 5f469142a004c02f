package com.albetia.yixin.utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5 {

	/**
	 * 获取字符串的 MD5 值（UTF-8，32 位小写十六进制）
	 *
	 * @param str 原文，null 按空串处理
	 * @return MD5 值
	 */
	public static String getMD5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// The mask gives 0..255 and %02x pads to two digits, e.g. byte -1 gives ff and 10
				// gives 0a, so the result is always 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			// Java platforms must support MD5 and UTF-8, so this is not expected in practice.
			throw new RuntimeException(e);
		}
	}
}
