package com.albetia.yixin.constant;

import android.os.Environment;

/**
 * 常量（缓存文件夹等），文件夹路径都以“/”结尾，由使用处按需创建
 */
public class ConstantParam {

	/** 应用的根文件夹（外部存储下） */
	public static final String BASE_CACHR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/yixin/";

	/** 图片缓存（拍照、压缩、网络图片缓存；设置中可清除） */
	public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "image/";

	/** 用户保存的图片（衣信文件夹，不随缓存清除） */
	public static final String IMAGE_YIXIN_CACHE = BASE_CACHR_DIR + "save/";

	/** 提示音 */
	public static final String SOUND_SAVE_CACHE = BASE_CACHR_DIR + "sound/";

	/** 收藏内容的下载 */
	public static final String DOWN_SAVE_CACHE = BASE_CACHR_DIR + "download/";

	/** 表情包 */
	public static final String EXPRESSION_SAVE_CACHE = BASE_CACHR_DIR + "expression/";

	/** 收藏消息时复制的图片 */
	public static final String COLLECT_SAVE_COPY = BASE_CACHR_DIR + "collect/";
}
