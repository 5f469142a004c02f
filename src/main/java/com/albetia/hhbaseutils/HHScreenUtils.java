/*
 * Returns the display width in pixels from the context's resources.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class HHScreenUtils {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
