package com.albetia.hhbaseutils.imp;

/**
 * 下载进度监听
 */
public interface DownLoadListener {

	/**
	 * 进度改变
	 *
	 * @param progress 进度（0-100），下载完成时为 100
	 * @param size     文件总字节数（未知时为 -1）
	 */
	void onSizeChangedListener(int progress, int size);
}
