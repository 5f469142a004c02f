/*
 * Connects SelectPhotoWindow to a fragment. showSelectPhotoWindow records the crop flag and opens
 * a single-image window with this fragment as the receiver. onActivityResult saves the chosen
 * image and passes its path to onImageSelectFinish, or shows a toast when saving fails.
 */
package com.albetia.utils.ui.frag;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.SelectPhotoWindow;

import java.io.File;

/**
 * 需要选图的 Fragment 的父类：showSelectPhotoWindow 从底部弹出选图窗口（拍照、从相册选择），
 * 选好后回调 onImageSelectFinish
 */
public abstract class HHBaseImageFragment extends HHBaseDataFragment {
	/** 拍照或相册图片的保存路径，子类可在选图前设置 */
	protected String savePath;
	/**
	 * Set by showSelectPhotoWindow and read in onActivityResult, so it applies to the next result.
	 */
	private boolean isCut;

	/**
	 * 选一张图片
	 *
	 * @param isCut 是否从中间裁成正方形
	 */
	protected void showSelectPhotoWindow(boolean isCut) {
		this.isCut = isCut;
		// Single selection only, so results arrive as REQUEST_CAMERA or REQUEST_ALBUM; getView()
		// must already return the created view.
		new SelectPhotoWindow(getActivity(), this, true, 1).show(getView());
	}

	/**
	 * 选图完成
	 *
	 * @param path 拍照或相册选取的图片的路径
	 * @param data 返回的数据
	 */
	protected abstract void onImageSelectFinish(String path, Intent data);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || !SelectPhotoWindow.isSelectRequest(requestCode)) {
			return;
		}
		String targetPath = savePath;
		if (TextUtils.isEmpty(targetPath)) {
			// Without savePath, each result gets a new cache file named by the current time in
			// milliseconds.
			targetPath = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
		}
		String path = SelectPhotoWindow.getImagePath(context, requestCode, data, targetPath, isCut);
		if (path == null) {
			TipUtils.showToast(context, R.string.select_photo_failed);
		} else {
			onImageSelectFinish(path, data);
		}
	}
}
