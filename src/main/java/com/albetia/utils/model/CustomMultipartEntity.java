/*
 * Multipart request body that reports upload progress. writeTo wraps the destination in a counting
 * stream, and each write through it adds its length to a running total passed to the listener. A
 * fresh counter is made on every writeTo, so a repeated write starts again from zero.
 */
package com.albetia.utils.model;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传用的 multipart 实体，写出时把已发送的字节数报给 ProgressListener
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// The listener runs on whatever thread writes the entity.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 上传进度
	 */
	public static interface ProgressListener {
		/**
		 * @param num 已发送的字节数
		 */
		void transferred(long num);
	}

	/**
	 * 统计写出字节数的输出流
	 */
	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writes the whole range to the wrapped stream at once instead of FilterOutputStream's
			// one-byte-at-a-time default; write(byte[]) also comes through here.
			out.write(b, off, len);
			transferred += len;
			if (listener != null) {
				// The total is cumulative: writes of 4096, 4096 and 100 bytes report 4096, 8192
				// and 8292.
				listener.transferred(transferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
