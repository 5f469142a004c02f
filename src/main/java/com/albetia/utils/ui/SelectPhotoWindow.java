/*
 * Shows a bottom popup with camera, album and cancel, starts the matching picker for either a
 * Fragment or an Activity, and later turns the returned Intent into an image file. Callers create
 * the window and call show. In their onActivityResult they filter with isSelectRequest and pass
 * the request code and data to getImagePath. The request code chosen in onClick is what
 * getImagePath uses to tell a camera bitmap from an album Uri.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.ny.yixin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 底部弹出的选图窗口：拍照、从相册选择（单张或多张）、取消。
 * BaseImageActivity 和 HHBaseImageFragment 用它发起选图，
 * 并在 onActivityResult 中用 getImagePath 取出图片
 */
public class SelectPhotoWindow extends PopupWindow implements View.OnClickListener {
	/** 拍照 */
	public static final int REQUEST_CAMERA = 9001;
	/** 从相册选一张 */
	public static final int REQUEST_ALBUM = 9002;
	/** 从相册选多张 */
	public static final int REQUEST_MULTI = 9003;

	/**
	 * Receives results when fragment is null, and is also the Context for the multi-select Intent.
	 */
	private Activity activity;
	private Fragment fragment;
	/**
	 * Chooses the album branch: true uses the system picker with REQUEST_ALBUM, false opens
	 * SelectPhotoActivity with REQUEST_MULTI.
	 */
	private boolean isSingle;
	/**
	 * Only passed to SelectPhotoActivity as the "max_count" extra, so it has no effect when
	 * isSingle is true.
	 */
	private int maxCount;

	/**
	 * @param activity 发起选图的界面（fragment 为 null 时由它接收结果）
	 * @param fragment 发起选图的 Fragment，可为 null
	 * @param isSingle 是否只选一张
	 * @param maxCount 多选时最多的张数
	 */
	public SelectPhotoWindow(Activity activity, Fragment fragment, boolean isSingle, int maxCount) {
		super(View.inflate(activity, R.layout.window_select_photo, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.fragment = fragment;
		this.isSingle = isSingle;
		this.maxCount = maxCount;
		// A transparent background so only the inflated layout shows; with outside-touchable and
		// the focusable flag, a tap outside closes the window.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setAnimationStyle(R.style.window_select_photo_amin);
		getContentView().findViewById(R.id.tv_window_camera).setOnClickListener(this);
		getContentView().findViewById(R.id.tv_window_album).setOnClickListener(this);
		getContentView().findViewById(R.id.tv_window_cancel).setOnClickListener(this);
	}

	/**
	 * 在 parent 所在窗口的底部显示
	 */
	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismiss runs for every button, so cancel needs no branch of its own.
		dismiss();
		int id = v.getId();
		if (id == R.id.tv_window_camera) {
			start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else if (id == R.id.tv_window_album) {
			if (isSingle) {
				start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			} else {
				Intent intent = new Intent(activity, SelectPhotoActivity.class);
				intent.putExtra("max_count", maxCount);
				start(intent, REQUEST_MULTI);
			}
		}
	}

	private void start(Intent intent, int requestCode) {
		try {
			// Starting from the fragment sends the result to the fragment's onActivityResult with
			// the same request code; HHBaseImageFragment relies on this.
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
			// 没有可用的相机或相册
			e.printStackTrace();
		}
	}

	/**
	 * 是否为选图发起的请求
	 */
	public static boolean isSelectRequest(int requestCode) {
		return requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM || requestCode == REQUEST_MULTI;
	}

	/**
	 * 把拍照或相册选取的单张图片保存到 savePath
	 *
	 * @param isCut 是否从中间裁成正方形
	 * @return 图片路径；失败时为 null
	 */
	public static String getImagePath(Context context, int requestCode, Intent data, String savePath, boolean isCut) {
		// Missing result data and an empty target path both give null, the same as any other
		// failure.
		if (data == null || TextUtils.isEmpty(savePath)) {
			return null;
		}
		try {
			File saveFile = new File(savePath);
			if (saveFile.getParentFile() != null) {
				saveFile.getParentFile().mkdirs();
			}
			Bitmap bitmap = null;
			if (requestCode == REQUEST_CAMERA) {
				// 相机返回的照片
				bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
				if (bitmap == null) {
					return null;
				}
			} else {
				Uri uri = data.getData();
				if (uri == null) {
					return null;
				}
				InputStream in = context.getContentResolver().openInputStream(uri);
				if (in == null) {
					return null;
				}
				// Without cropping the album bytes are copied unchanged, so the file keeps the
				// source format whatever savePath is named; only the cropping path decodes.
				if (isCut) {
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return null;
					}
				} else {
					OutputStream out = new FileOutputStream(saveFile);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					return savePath;
				}
			}
			if (isCut) {
				// Center-square crop: a 400x300 bitmap gives size 300, x offset (400 - 300) / 2 =
				// 50 and y offset 0.
				int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			}
			// Camera bitmaps and cropped album images are both written as JPEG at quality 90.
			OutputStream out = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return savePath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
