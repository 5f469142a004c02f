/*
 * Removes one image, keyed by its file path, from both in-memory tiers of an HHImageUtils
 * instance. It reads the private memoryCache field by reflection, then the lruCache and softCache
 * fields of that HHImageCache, and deletes the key from each. Any exception, such as a missing
 * field or a null cache, is printed and swallowed, so the caller never sees a failure.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * 一些操作Image缓存的工具类
 * @see com.albetia.hhbaseutils.HHImageUtils
 *
 */
public class ImageExTools {
	/**
	 * 从内存缓存中删除一张图片
	 * 底层通过反射删除
	 */
	public static void removeImageCache(HHImageUtils imageUtils, String filepath){
		try {
			Field f_memoryCache = HHImageUtils.class.getDeclaredField("memoryCache");
			f_memoryCache.setAccessible(true);
			HHImageCache hhImageCache = (HHImageCache) f_memoryCache.get(imageUtils);
			Field lruCache = HHImageCache.class.getDeclaredField("lruCache");
			lruCache.setAccessible(true);
			LruCache<String, Bitmap> cache = (LruCache<String, Bitmap>) lruCache.get(hhImageCache);
			cache.remove(filepath);
			Field softCache = HHImageCache.class.getDeclaredField("softCache");
			softCache.setAccessible(true);
			Map<String, SoftReference<Bitmap>> map = (Map<String, SoftReference<Bitmap>>) softCache.get(hhImageCache);
			map.remove(filepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
