/*
 * Converts dp to px, rounding to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8.
 */
package com.albetia.yixin.wheelview;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
