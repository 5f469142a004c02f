/*
 * Shows a drawable through an image matrix. fitCenter scales the drawable to fit and centres it
 * whenever the view size or the drawable changes, and records that scale as baseScale. Pinch
 * gestures from the ScaleGestureDetector and one-finger drags both post changes onto the same
 * matrix. checkBounds then shifts the matrix so a larger image leaves no gap at an edge and a
 * smaller one stays centred, and only after that is the matrix handed to setImageMatrix.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：开始时整张图居中显示，两指缩放（1 到 4 倍），放大后可拖动
 */
public class ScaleImageView extends ImageView {
	/**
	 * The upper zoom limit is a multiple of baseScale, not of the drawable's own size.
	 */
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	/** 整张图居中时的缩放 */
	private float baseScale = 1f;
	/**
	 * Last touch position, used to turn each move event into a drag delta.
	 */
	private float lastX, lastY;

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The MATRIX scale type is needed for setImageMatrix to take effect; with the other scale
		// types the view computes its own matrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				// 限制在 1 到 MAX_SCALE 倍之间
				float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, scale * factor));
				// Turns the clamped target back into a step relative to the current scale. For
				// example, with baseScale 0.5 the cap is 2.0; at a current scale of 1.8 and a raw
				// factor of 1.5, the target is 2.0 and the factor becomes 2.0 / 1.8 ≈ 1.11.
				factor = target / scale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkBounds();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	/**
	 * 整张图居中显示
	 */
	private void fitCenter() {
		Drawable drawable = getDrawable();
		// Returns before layout, without a drawable, or without a real drawable size, which also
		// avoids dividing by zero below; onSizeChanged repeats the fit once sizes are known.
		if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// The smaller of the two ratios makes the whole image fit. A 2000×1000 drawable in a
		// 1000×1000 view gives min(0.5, 1.0) = 0.5.
		baseScale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		// Centres the scaled image. Continuing the example, it is now 1000×500, so it is shifted 0
		// across and 250 down.
		matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reads only the x scale, because scaling here always uses equal factors for both axes and
		// nothing rotates.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片比控件大时不留空白，比控件小时居中
	 */
	private void checkBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// Maps the drawable's own bounds through the matrix to find where the image now sits in
		// the view.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// On each axis, an image that fits is centred; otherwise a gap at the near or far edge is
		// closed by moving that edge back to the view border.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging is skipped while a pinch is in progress or more than one finger is down, so
			// zooming does not also move the image.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				checkBounds();
				setImageMatrix(matrix);
			}
			// Updated on every move, including ignored ones, so the next drag step does not jump
			// by the distance moved during a pinch.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, tracking switches to a remaining finger: if pointer 0 lifted,
			// index 1 is used, otherwise index 0.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		default:
			break;
		}
		// Consumes every event so the detector keeps receiving the whole gesture.
		return true;
	}
}
