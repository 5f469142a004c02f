/*
 * 代替环信 SDK 的 com.easemob.util.DensityUtil（聊天服务不可得，见 README 的 Stand-ins）。
 * 只有调用方用到的 dip2px、sp2px。
 */
package com.easemob.util;

import android.content.Context;

/**
 * dp、sp 换算成像素
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
