/*
 * A Drawable that plays an animated GIF through android.graphics.Movie, scaling each frame to its
 * bounds, and falls back to a still bitmap when the bytes do not decode as a usable Movie.
 * Playback time comes from the uptime clock. On each draw it computes the position within the
 * loop, draws that frame and, while running, schedules an invalidate 16 ms later. stop freezes the
 * position, start resumes from it, and seekTo, used by the saved state, moves it.
 */
package com.albetia.hhbaseutils.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 gif 动图的 Drawable：按时间循环绘制 gif 的各帧，缩放到自身的大小。
 * 系统不能按动图解码时只显示第一帧
 */
public class GifDrawable extends Drawable implements Animatable {
	/** 两帧之间的间隔（毫秒） */
	private static final long FRAME_DELAY = 16;
	private final Movie movie;
	/** 不能按动图解码时的第一帧 */
	private final Bitmap firstFrame;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Starts true, so the animation plays as soon as it is first drawn.
	 */
	private boolean running = true;
	/** 开始播放时的时间，减去已播放的位置 */
	private long startTime = -1;
	/** 停止时播放到的位置（毫秒） */
	private int position;

	/**
	 * Scheduled by draw through the drawable's callback; invalidating triggers the next draw,
	 * which picks the next frame.
	 */
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	public GifDrawable(String filePath) throws IOException {
		this(new File(filePath));
	}

	public GifDrawable(File file) throws IOException {
		// readBytes reads the whole file into memory and closes the stream.
		this(readBytes(new FileInputStream(file)));
	}

	/**
	 * Package-private so GifViewUtils can build a drawable from resource or Uri bytes.
	 */
	GifDrawable(byte[] bytes) throws IOException {
		Movie decoded = null;
		try {
			// An exception from the decoder is treated the same as a null result.
			decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
		} catch (Throwable e) {
			decoded = null;
		}
		// A Movie with zero width or height is rejected too, since draw divides by these sizes.
		if (decoded != null && decoded.width() > 0 && decoded.height() > 0) {
			movie = decoded;
			firstFrame = null;
		} else {
			movie = null;
			firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// Construction fails only when neither decoder accepts the bytes.
			if (firstFrame == null) {
				throw new IOException("不是 gif 图片");
			}
		}
	}

	/**
	 * Reads the stream to its end into memory and closes it even when reading throws.
	 */
	static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (movie == null) {
			canvas.drawBitmap(firstFrame, null, getBounds(), paint);
			return;
		}
		long now = SystemClock.uptimeMillis();
		// startTime is -1 after construction, start or seekTo; setting it to now minus position
		// makes playback continue from the stored position.
		if (startTime == -1) {
			startTime = now - position;
		}
		int duration = movie.duration();
		if (running && duration > 0) {
			// Duration 1000, startTime 5000, now 7300 gives 2300 % 1000 = 300. While stopped,
			// position keeps its last value.
			position = (int) ((now - startTime) % duration);
		}
		movie.setTime(position);
		Rect bounds = getBounds();
		int save = canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// Scales from the Movie's own size to the bounds, so the aspect ratio is not kept.
		canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
		movie.draw(canvas, 0, 0, paint);
		canvas.restoreToCount(save);
		// When stopped, or with a zero duration, the frame is drawn once and nothing is scheduled.
		if (running && duration > 0) {
			scheduleSelf(nextFrame, now + FRAME_DELAY);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return movie == null ? firstFrame.getWidth() : movie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return movie == null ? firstFrame.getHeight() : movie.height();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because GIF frames may contain transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		// Resetting startTime resumes from the frozen position instead of jumping ahead by the
		// time spent stopped.
		if (!running) {
			running = true;
			startTime = -1;
			invalidateSelf();
		}
	}

	@Override
	public void stop() {
		running = false;
		// Cancels the pending frame; the current position is kept.
		unscheduleSelf(nextFrame);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * 当前播放到的位置（毫秒）
	 */
	int getCurrentPosition() {
		return position;
	}

	/**
	 * 跳到某个位置（毫秒）
	 */
	void seekTo(int position) {
		// Position in ms; startTime is reset so the next draw anchors to it, and a value past the
		// duration is wrapped by the modulo on the next running draw.
		this.position = position;
		startTime = -1;
		invalidateSelf();
	}
}
