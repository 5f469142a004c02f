/*
 * Two-level in-memory bitmap cache: an LruCache bounded by bytes holds recent entries, and bitmaps
 * it evicts move into a map of soft references that the garbage collector may clear. A hit in the
 * soft map moves the bitmap back into the LRU level.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片的内存缓存：最近用过的图片放在 lruCache 中（占用内存的八分之一），
 * 挤出来的图片以软引用放在 softCache 中，内存不足时由系统回收
 *
 * @see com.albetia.hhbaseutils.ImageExTools
 */
public class HHImageCache {
	private LruCache<String, Bitmap> lruCache;
	private Map<String, SoftReference<Bitmap>> softCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public HHImageCache() {
		// The limit is in bytes because sizeOf returns bytes; a 256 MB heap gives a 32 MB cache.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Byte size of the pixel rows, so the limit above counts bytes rather than
				// entries.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Only size-driven evictions go to the soft map; replacing a key with put does
				// not.
				if (evicted) {
					softCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}
		};
	}

	/**
	 * 取出图片；没有时为 null
	 */
	public Bitmap get(String key) {
		Bitmap bitmap = lruCache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		// Removed rather than read, because a surviving bitmap is re-added to the LRU level, which
		// may in turn push other entries into the soft map.
		SoftReference<Bitmap> reference = softCache.remove(key);
		if (reference != null) {
			bitmap = reference.get();
			if (bitmap != null) {
				lruCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 放入图片
	 */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			lruCache.put(key, bitmap);
		}
	}
}
