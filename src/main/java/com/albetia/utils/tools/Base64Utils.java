package com.albetia.utils.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 编码解码工具（字符串按 UTF-8）
 * <p/>
 * flags 即 android.util.Base64 的标记：1 = Base64.NO_PADDING（不补“=”，按 76 字符换行并以换行结尾），
 * 2 = Base64.NO_WRAP（不换行）
 */
public class Base64Utils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * 编码
	 *
	 * @param str   原文，null 按空串处理
	 * @param flags android.util.Base64 的标记
	 * @return 编码后的字符串
	 */
	public static String encode(String str, int flags) {
		if (str == null) {
			return "";
		}
		return new String(Base64.encode(str.getBytes(UTF_8), flags), UTF_8);
	}

	/**
	 * 解码
	 *
	 * @param str   编码后的字符串
	 * @param flags android.util.Base64 的标记
	 * @return 原文；null 或不能解码时返回空串
	 */
	public static String decode(String str, int flags) {
		if (str == null) {
			return "";
		}
		try {
			// Malformed input throws IllegalArgumentException and is mapped to "", the same as
			// null.
			return new String(Base64.decode(str, flags), UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
