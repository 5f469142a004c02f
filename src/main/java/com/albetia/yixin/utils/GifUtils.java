/*
 * Shows an image file in a GifScaleImageView, choosing an animated GifDrawable or a stream-based
 * display by reading the file's first four bytes. show keeps any pending GifTask in the view's
 * tag, so a repeat request for the same path is ignored and a request for a new path cancels the
 * old task. For http addresses it looks for a cached file named after the URL's hash code and
 * starts a GifTask only when that file is absent; local paths are shown only if the file exists.
 */
package com.albetia.yixin.utils;

import android.support.v4.view.PagerAdapter;
import android.util.Log;

import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.gif.GifDrawable;
import com.albetia.hhbaseutils.gif.GifScaleImageView;
import com.albetia.yixin.constant.ConstantParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifUtils {
	
	/**
	 * Created eagerly, so getInstance always returns this same object.
	 */
	private static GifUtils mUtils = new GifUtils();
	
	public static synchronized GifUtils getInstance() {
		return mUtils;
	}
	
	public void show(GifScaleImageView imageView,String filePath,PagerAdapter adapter) {
		Object obj = imageView.getTag();
		if (obj != null && obj instanceof GifTask) {
			GifTask oldTask = (GifTask)obj;
			String oldPath = oldTask.getImagePath();
			// If the pending task is for the same path, the call returns at once so the same
			// download is not restarted; otherwise the old task is cancelled and the tag cleared.
			if (oldPath.equals(filePath)) {
				return;
			}
			oldTask.cancel(true);
			imageView.setTag(null);
		}
		
		if (HHFormatUtils.isHttpUrl(filePath)) {//网络地址，去缓存查找，下载
			// The cache name is the cache prefix plus the URL's hashCode, e.g. a hash of -123
			// gives IMAGE_SAVE_CACHE + "-123".
			String path = ConstantParam.IMAGE_SAVE_CACHE+filePath.hashCode();
			File file =new File(path);
			if (file.exists()) {//文件存在
				setImageResource(imageView, path, file);
			}else{
				GifTask task =new GifTask(imageView, filePath, adapter);
				// The tag is set before execute so a later show call on this view can find and
				// cancel the task.
				imageView.setTag(task);
				task.execute();
			}
		}else{//本地地址，直接读取显示
			Log.i("yuanchen", "查看图片:"+filePath);
			File file = new File(filePath);
			if (file.exists()) {//文件存在
				Log.i("yuanchen", "文件存在");
				setImageResource(imageView, filePath, file);
			}
		}
		
	}
	
	/**
	 * 设置图片源
	 * @param imageView
	 * @param filePath
	 * @param file
	 */
	private void setImageResource(GifScaleImageView imageView, String filePath, File file) {
		// isGif reopens the file by path to read its header, separately from the stream or
		// drawable opened below.
		if (isGif(filePath)) {//gif格式图片
			try {
				imageView.isGif(true);
				GifDrawable drawable = new GifDrawable(file);
				imageView.setImageDrawable(drawable);
			} catch (IOException e) {
				// On a decode failure the view was already marked as gif but keeps its previous
				// drawable.
				e.printStackTrace();
			}
			
		}else{//非gif格式图片
			FileInputStream inputStream;
			try {
				inputStream = new FileInputStream(file);
				// The open stream and the file go to the view; any exception here is swallowed and
				// nothing is shown.
				imageView.setInputStream(inputStream, file);
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 判断是否为gif格式的图片
	 * @param filePath
	 * @return
	 */
	private boolean isGif(String filePath) {
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			byte[] bt = new byte[4];
			// A file shorter than four bytes leaves trailing zero bytes in bt, so it cannot match
			// below.
			is.read(bt, 0, bt.length);
			String value = bytesToHexString(bt);
			Log.i("chenyuan", "value:"+value);
			// The file counts as GIF only when its first four bytes, as uppercase hex, equal this
			// fixed string.
			if (value.equals("47494638")) {
				return true;
			}
		} catch (Exception e) {
			Log.i("chenyuan", "error:"+e.getMessage());
		} finally {
			// Runs on every path, including the early return true, so the header stream is always
			// closed once opened.
			if(is != null) {
				try {
					is.close();
				} catch ( IOException e) {
					
				}
			}
		}
		return false;
	}
	
	/**
	 * 将一定范围的byte[]转化成十六进制形式
	 * @param src
	 * @return
	 */
	private String bytesToHexString(byte[] src){
	    StringBuilder stringBuilder = new StringBuilder();
	    if (src == null || src.length <= 0) {
	        return null;
	    }
	    for (int i = 0; i < src.length; i++) {
	        // Masking maps a signed byte to 0..255, e.g. byte -1 becomes 255 and "FF" instead of a
	        // negative value.
	        int v = src[i] & 0xFF;
	        String hv = Integer.toHexString(v).toUpperCase();
	        // Single hex digits get a leading zero, e.g. 0x7 becomes "07", so four bytes always
	        // give eight characters.
	        if (hv.length() < 2) {
	            stringBuilder.append(0);
	        }
	        stringBuilder.append(hv);
	    }
	    return stringBuilder.toString();
	}
}
