package com.albetia.utils.ui;

import android.content.Intent;
import android.text.TextUtils;

import cn.ny.yixin.R;

import java.io.File;

/**
 * 需要选图的界面的父类：showSelectPhotoWindow 从底部弹出选图窗口（拍照、从相册选择），
 * 选好后回调 onImageSelectFinish。子类重写 onActivityResult 时须先调用父类的方法
 */
public abstract class BaseImageActivity extends BaseDataActivity {
	/** 拍照或相册图片的保存路径，子类可在选图前设置 */
	protected String savePath;
	private boolean isCut;

	/**
	 * 选一张图片
	 *
	 * @param isCut 是否从中间裁成正方形
	 */
	protected void showSelectPhotoWindow(boolean isCut) {
		showSelectPhotoWindow(isCut, true, 1);
	}

	/**
	 * 选图
	 *
	 * @param isCut    是否从中间裁成正方形（只对单张有效）
	 * @param isSingle 从相册是否只选一张
	 * @param maxCount 从相册多选时最多的张数
	 */
	protected void showSelectPhotoWindow(boolean isCut, boolean isSingle, int maxCount) {
		// Kept in a field because it is needed again when the result arrives in onActivityResult.
		this.isCut = isCut;
		new SelectPhotoWindow(this, null, isSingle, maxCount).show(parentBaseLayout);
	}

	/**
	 * 选图完成
	 *
	 * @param path 拍照或相册选取的单张图片的路径；从相册多选时为 null，
	 *             选中的图片在 data 的 select_photos 中（List&lt;SystemPhotoModel&gt;）
	 * @param data 返回的数据
	 */
	protected abstract void onImageSelectFinish(String path, Intent data);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are left to subclasses.
		if (resultCode != RESULT_OK || !SelectPhotoWindow.isSelectRequest(requestCode)) {
			return;
		}
		if (requestCode == SelectPhotoWindow.REQUEST_MULTI) {
			onImageSelectFinish(null, data);
			return;
		}
		String targetPath = savePath;
		if (TextUtils.isEmpty(targetPath)) {
			// Without savePath, each shot uses a new cache file named after the current
			// millisecond.
			targetPath = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
		}
		String path = SelectPhotoWindow.getImagePath(context, requestCode, data, targetPath, isCut);
		if (path == null) {
			showToast(R.string.select_photo_failed);
		} else {
			onImageSelectFinish(path, data);
		}
	}
}
