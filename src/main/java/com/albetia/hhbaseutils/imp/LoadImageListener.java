package com.albetia.hhbaseutils.imp;

import android.graphics.Bitmap;

/**
 * 图片加载监听
 */
public interface LoadImageListener {

	/**
	 * 图片尺寸
	 */
	void onSizeChangedListener(int width, int height);

	/**
	 * 得到图片（加载失败时为 null）
	 */
	void onGetBitmap(Bitmap bitmap);
}
