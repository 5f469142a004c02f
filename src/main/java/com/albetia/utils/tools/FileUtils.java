/*
 * Small file helpers. Copying goes through writeFileFromInputStream, which creates parent
 * directories, copies in 8 KB chunks and closes both streams. deleteFile and getFileSize walk
 * directories recursively. Copy errors are printed and returned as false rather than thrown.
 */
package com.albetia.utils.tools;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 复制文件（目标文件夹不存在时先创建）
	 *
	 * @param fromPath 源文件
	 * @param toPath   目标文件
	 * @return 成功返回 true
	 */
	public static boolean copyFile(String fromPath, String toPath) {
		try {
			// A missing source throws FileNotFoundException here and is caught below; otherwise
			// the callee closes the stream.
			return writeFileFromInputStream(new FileInputStream(fromPath), toPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 把输入流写入文件（写完关闭输入流；目标文件夹不存在时先创建）
	 *
	 * @param in     输入流
	 * @param toPath 目标文件
	 * @return 成功返回 true
	 */
	public static boolean writeFileFromInputStream(InputStream in, String toPath) {
		OutputStream out = null;
		try {
			File file = new File(toPath);
			File parent = file.getParentFile();
			// The mkdirs result is not checked; if it fails, opening the file throws and false is
			// returned.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The input is closed even on failure, so the caller must not reuse it.
			close(in);
			close(out);
		}
	}

	/**
	 * 删除文件；是文件夹时删除其中所有内容（文件夹本身保留）
	 *
	 * @param path 路径
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// The recursive call empties a subdirectory, then f.delete removes it; the
					// top-level directory itself is kept, and delete results are ignored.
					deleteFile(f.getAbsolutePath());
					f.delete();
				}
			}
		} else {
			// A missing path is a no-op.
			file.delete();
		}
	}

	/**
	 * 文件或文件夹（含其中所有文件）的大小
	 *
	 * @param path 路径
	 * @return 字节数；不存在时为 0
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Sums file lengths recursively; directory entries add nothing themselves.
					size += getFileSize(f.getAbsolutePath());
				}
			}
			return size;
		}
		// File.length() is 0 for a missing path.
		return file.length();
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}
}
