/*
 * Helpers that put GIF drawables into an ImageView from layout attributes, resource ids or content
 * Uris. initImageView tries android:src and android:background as GIFs and returns the ids it did
 * not handle, so the caller can apply those in the usual way.
 */
package com.albetia.hhbaseutils.gif;

import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * gif 控件的工具：从布局属性取图片、背景，按资源或 Uri 设置 gif
 */
final class GifViewUtils {
	/**
	 * Namespace used to read android:src and android:background from the AttributeSet.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private GifViewUtils() {
	}

	/**
	 * 布局中设置的图片、背景
	 */
	static class InitResult {
		final int mSourceResId;
		final int mBackgroundResId;
		/**
		 * initImageView always passes false here.
		 */
		final boolean mFreezesAnimation;

		InitResult(int sourceResId, int backgroundResId, boolean freezesAnimation) {
			mSourceResId = sourceResId;
			mBackgroundResId = backgroundResId;
			mFreezesAnimation = freezesAnimation;
		}
	}

	/**
	 * 取出布局中的图片（src）、背景（background），是 gif 的直接设置好
	 */
	static InitResult initImageView(ImageView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		int sourceResId = 0;
		int backgroundResId = 0;
		// Skipped in the layout editor's edit mode and when there are no attributes; both ids then
		// stay 0.
		if (attrs != null && !view.isInEditMode()) {
			sourceResId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
			// An id reset to 0 means it was set here; a nonzero id tells the caller to handle it.
			if (sourceResId > 0 && setResource(view, true, sourceResId)) {
				sourceResId = 0;
			}
			backgroundResId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
			if (backgroundResId > 0 && setResource(view, false, backgroundResId)) {
				backgroundResId = 0;
			}
		}
		return new InitResult(sourceResId, backgroundResId, false);
	}

	/**
	 * 资源是 gif 时设为图片（isSrc）或背景
	 *
	 * @return 已设置返回 true；不是 gif 返回 false
	 */
	@SuppressWarnings("deprecation")
	static boolean setResource(ImageView view, boolean isSrc, int resId) {
		Resources res = view.getResources();
		if (res == null) {
			return false;
		}
		try {
			// Only drawable and raw resources are read as bytes; other types, and ids whose lookup
			// throws, give false.
			if (!"drawable".equals(res.getResourceTypeName(resId)) && !"raw".equals(res.getResourceTypeName(resId))) {
				return false;
			}
			// Bytes that decode only as a still bitmap still become a GifDrawable showing that
			// frame, so true is returned for them too; data that neither decoder accepts throws
			// and gives false.
			GifDrawable drawable = new GifDrawable(GifDrawable.readBytes(res.openRawResource(resId)));
			if (isSrc) {
				view.setImageDrawable(drawable);
			} else {
				// setBackgroundDrawable is the deprecated form, hence the suppression above.
				view.setBackgroundDrawable(drawable);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Uri 指向 gif 时设为图片
	 *
	 * @return 已设置返回 true；不是 gif 返回 false
	 */
	static boolean setGifImageUri(ImageView view, Uri uri) {
		if (uri == null) {
			return false;
		}
		try {
			// A Uri that cannot be opened throws and is reported as false, as is data neither
			// decoder accepts.
			InputStream in = view.getContext().getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			view.setImageDrawable(new GifDrawable(GifDrawable.readBytes(in)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
