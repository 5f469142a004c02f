/*
 * Converts sp to pixels with the display's scaledDensity, so the result follows the user's font
 * scale, rounded to the nearest pixel.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class HHDensityUtils {

	/**
	 * sp 转 px
	 */
	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
