/*
 * Downloads one HTTP resource to a file on the calling thread, blocking until it finishes, and
 * returns whether it succeeded; the two-argument form just passes a null listener. Progress goes
 * to the listener as whole percentages, with 100 sent once after the output is closed. On any
 * exception the file at the target path is deleted. The input stream, output stream and connection
 * are closed or disconnected in the finally block.
 */
package com.albetia.hhbaseutils;

import android.util.Log;

import com.albetia.hhbaseutils.imp.DownLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载工具：把网络文件下载到指定路径
 * <p/>
 * 在调用的线程上同步下载（调用处都在子线程里调用），完成后返回是否成功
 */
public class HHDownLoadHelper {

	private static final String TAG = "HHDownLoadHelper";

	/**
	 * 下载文件
	 *
	 * @param url  文件地址
	 * @param path 保存路径（文件夹不存在时先创建）
	 * @return 成功返回 true
	 */
	public static boolean download(String url, String path) {
		return download(url, path, null);
	}

	/**
	 * 下载文件，并把进度报给 listener（进度变化时报告，完成时报告 100）
	 *
	 * @param url      文件地址
	 * @param path     保存路径（文件夹不存在时先创建）
	 * @param listener 进度监听，可为 null
	 * @return 成功返回 true；失败时删除未下载完的文件
	 */
	public static boolean download(String url, String path, DownLoadListener listener) {
		File file = new File(path);
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts are 15 s and 30 s; a longer stall throws and takes the
			// failure path.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200 is failure, 204 and 206 included; nothing has been written
			// yet, so no file is removed here.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "download failed, code==" + connection.getResponseCode() + "==" + url);
				return false;
			}
			// -1 when the server sends no length; with -1 or 0 no intermediate progress is
			// reported, only the final 100 with that size.
			int size = connection.getContentLength();
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// A long so that loaded * 100 cannot overflow for large files.
			long loaded = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				loaded += len;
				if (listener != null && size > 0) {
					// Integer percentage: 8192 of 20000 bytes gives 819200 / 20000 = 40.
					int progress = (int) (loaded * 100 / size);
					// Report only when the percentage changes, and hold back 100 so it is sent
					// exactly once, after the data is flushed and closed.
					if (progress != lastProgress && progress < 100) {
						lastProgress = progress;
						listener.onSizeChangedListener(progress, size);
					}
				}
			}
			out.flush();
			out.close();
			// Cleared so the finally block does not close the stream a second time.
			out = null;
			if (listener != null) {
				listener.onSizeChangedListener(100, size);
			}
			return true;
		} catch (Exception e) {
			Log.i(TAG, "download error==" + e.getClass() + "==" + e.getMessage() + "==" + url);
			// Close before deleting so the handle on the partial file is released first.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {
					// 忽略
				}
				out = null;
			}
			// Runs for any exception, including ones thrown before the output file was opened, so
			// a file already at that path is removed as well.
			file.delete();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// 忽略
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// 忽略
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
