/*
 * Loads images from http addresses or local paths into ImageViews. Each call records the path as
 * the view's latest request and shows a memory-cache hit at once. Otherwise it sets the
 * placeholder and hands work to a three-thread pool, which reads the disk cache or downloads,
 * decodes at about the view's size, caches in memory and posts back to the main thread. That post
 * is dropped if the view has since been given another path, so a recycled view shows only its
 * latest image. compressImageFile reuses the same sampling step to resize and save JPEGs.
 */
package com.albetia.hhbaseutils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.LoadImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：把网络图片（http 地址）或本地文件显示到 ImageView 中。
 * 先显示默认图片，再依次从内存缓存、磁盘缓存（缓存文件夹 + 地址的 hashCode）、网络取图，
 * 取图在后台线程进行，取到后在主线程显示。同一个 ImageView 只显示最后一次要求的图片
 */
public class HHImageUtils {
	private static final String TAG = "HHImageUtils";
	/** 每个缓存文件夹一个实例 */
	private static Map<String, HHImageUtils> instances = new HashMap<String, HHImageUtils>();
	/** 内存缓存（ImageExTools 按名称取用） */
	private HHImageCache memoryCache = new HHImageCache();
	/** 磁盘缓存的文件夹 */
	private String cachePath;
	/**
	 * At most three background loads run at once and extra tasks queue; daemon threads do not keep
	 * the process alive.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Results are posted through this handler to the main thread, where views may be touched.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后要求显示的图片 */
	private Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	private HHImageUtils(String cachePath) {
		this.cachePath = cachePath;
	}

	/**
	 * @param cachePath 磁盘缓存的文件夹，以“/”结尾
	 */
	public static synchronized HHImageUtils getInstance(String cachePath) {
		// Synchronized so two callers with the same path share one instance and one memory cache;
		// paths that differ only in a trailing slash get separate instances.
		HHImageUtils imageUtils = instances.get(cachePath);
		if (imageUtils == null) {
			imageUtils = new HHImageUtils(cachePath);
			instances.put(cachePath, imageUtils);
		}
		return imageUtils;
	}

	/**
	 * 加载图片
	 *
	 * @param defaultImageID 加载中和加载失败时显示的图片，0 表示不设置
	 * @param imagePath      http 地址或本地文件路径
	 * @param imageView      显示图片的控件
	 */
	public void loadImage(int defaultImageID, String imagePath, ImageView imageView) {
		load(defaultImageID, imagePath, imageView, false, null);
	}

	/**
	 * 加载图片
	 *
	 * @param isRound 是否显示为圆形（如头像）
	 */
	public void loadImage(int defaultImageID, String imagePath, ImageView imageView, boolean isRound) {
		load(defaultImageID, imagePath, imageView, isRound, null);
	}

	/**
	 * 加载图片，取到后（主线程）告诉 listener 图片的尺寸和图片；失败时图片为 null
	 */
	public void loadImage(int defaultImageID, String imagePath, ImageView imageView, LoadImageListener listener) {
		load(defaultImageID, imagePath, imageView, false, listener);
	}

	/**
	 * Runs on the main thread, since it touches the view. The request is recorded before any early
	 * return, so a later callback for an older path sees the mismatch and is discarded.
	 */
	private void load(int defaultImageID, final String imagePath, final ImageView imageView, final boolean isRound,
			final LoadImageListener listener) {
		synchronized (requests) {
			requests.put(imageView, imagePath);
		}
		// An empty path skips the cache lookup and ends below with the placeholder and a null
		// callback.
		Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : memoryCache.get(imagePath);
		if (bitmap != null) {
			show(imageView, bitmap, isRound, listener);
			return;
		}
		// The placeholder is set before the async work so a recycled view does not keep its
		// previous image while loading.
		if (defaultImageID != 0) {
			imageView.setImageResource(defaultImageID);
		}
		if (TextUtils.isEmpty(imagePath)) {
			if (listener != null) {
				listener.onGetBitmap(null);
			}
			return;
		}
		// Read now on the main thread; both are 0 before layout, which makes decodeFile fall back
		// to the screen size.
		final int width = imageView.getWidth();
		final int height = imageView.getHeight();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(imagePath, width, height);
				if (bitmap != null) {
					// Cached even if the view has moved on, so a later request for the same path
					// hits memory.
					memoryCache.put(imagePath, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requests) {
							// 控件已经换了要显示的图片
							if (!imagePath.equals(requests.get(imageView))) {
								return;
							}
						}
						// A failed load leaves the placeholder in place and reports null to the
						// listener.
						if (bitmap != null) {
							show(imageView, bitmap, isRound, listener);
						} else if (listener != null) {
							listener.onGetBitmap(null);
						}
					}
				});
			}
		});
	}

	/**
	 * Must run on the main thread. The listener gets the decoded size, which may be smaller than
	 * the source because of sampling, and then the bitmap.
	 */
	private void show(ImageView imageView, Bitmap bitmap, boolean isRound, LoadImageListener listener) {
		if (isRound) {
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
			drawable.setCircular(true);
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		if (listener != null) {
			listener.onSizeChangedListener(bitmap.getWidth(), bitmap.getHeight());
			listener.onGetBitmap(bitmap);
		}
	}

	/**
	 * 在后台线程取图：网络图片先找磁盘缓存，没有时下载到磁盘缓存
	 */
	private Bitmap getBitmap(String imagePath, int width, int height) {
		// Any Throwable, including an OutOfMemoryError while decoding, becomes a logged null
		// result.
		try {
			String filePath = imagePath;
			if (HHFormatUtils.isHttpUrl(imagePath)) {
				// The disk cache file is the directory plus the address's hashCode, so cachePath
				// needs its trailing slash, and the name may begin with a minus sign.
				filePath = cachePath + imagePath.hashCode();
				File file = new File(filePath);
				if (!file.exists()) {
					// 先下载到临时文件，下载完再改名，别的线程不会读到一半的文件
					File tempFile = new File(filePath + "." + Thread.currentThread().getId() + ".tmp");
					// If the download or the rename fails, the temp file is removed and null
					// returned, so no partial cache file is left at filePath.
					if (!HHDownLoadHelper.download(imagePath, tempFile.getAbsolutePath()) || !tempFile.renameTo(file)) {
						tempFile.delete();
						return null;
					}
				}
			}
			// Local paths go straight to decoding; a missing file yields null.
			return decodeFile(filePath, width, height);
		} catch (Throwable e) {
			Log.i(TAG, "load image error==" + e + "==" + imagePath);
			return null;
		}
	}

	/**
	 * 按控件尺寸缩小解码；控件尺寸未知时按屏幕尺寸
	 */
	private Bitmap decodeFile(String filePath, int width, int height) {
		if (!new File(filePath).exists()) {
			return null;
		}
		// An unknown view size (0 before layout) falls back to the full screen size in pixels.
		if (width <= 0 || height <= 0) {
			width = Resources.getSystem().getDisplayMetrics().widthPixels;
			height = Resources.getSystem().getDisplayMetrics().heightPixels;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// The second pass decodes at 1/inSampleSize of each side.
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 缩小的倍数（2 的幂），缩小后仍不小于要求的尺寸
	 */
	private static int sampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
		// Doubles while halving once more still keeps both sides at or above the target. For
		// 4000x3000 into 500x500: 2000x1500 passes, 1000x750 passes, 500x375 fails on height, so
		// the result is 4. A target larger than the source gives 1.
		int sampleSize = 1;
		while (outWidth / (sampleSize * 2) >= reqWidth && outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * 压缩图片：缩到 maxWidth × maxHeight 以内（保持比例），以 JPEG 保存到 savePath
	 *
	 * @param quality JPEG 质量，0 到 100
	 * @return 成功返回 true
	 */
	public boolean compressImageFile(String filePath, int maxWidth, int maxHeight, String savePath, int quality) {
		FileOutputStream out = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// A missing or undecodable file leaves the bounds unset.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return false;
			}
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap == null) {
				return false;
			}
			// Sampling only gets within a power of two; this exact scale keeps the aspect ratio
			// and never enlarges. For 4000x3000 into 800x800: sample 2 gives 2000x1500, scale =
			// min(0.4, 0.53) = 0.4, result 800x600.
			float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
			if (scale < 1f) {
				// Math.max(1, ...) keeps each side at least one pixel for very thin images.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			File saveFile = new File(savePath);
			if (saveFile.getParentFile() != null) {
				// The mkdirs result is not checked; if the directory cannot be made, opening the
				// stream throws and false is returned.
				saveFile.getParentFile().mkdirs();
			}
			out = new FileOutputStream(saveFile);
			// Returns compress's own result; the stream is closed in finally.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Throwable e) {
			Log.i(TAG, "compress image error==" + e + "==" + filePath);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// 忽略
				}
			}
		}
	}
}
