/*
 * Tracks a one-finger drag. On each move it calls the listener, and during that call getMoveX and
 * getMoveY give the offset from the last accepted position. The listener's return value decides
 * whether that position moves forward, so offsets from rejected moves keep adding up.
 */
package com.chenyuan.gifdrawable;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 单指拖动的手势：每次移动时告诉监听器手指移动的距离
 */
public class MoveGestureDetector {
	private final OnMoveGestureListener listener;
	/** 上次处理过的手指位置 */
	private float lastX, lastY;
	/** 本次移动的距离 */
	private float moveX, moveY;
	private boolean isMoving = false;

	/**
	 * 拖动监听
	 */
	public interface OnMoveGestureListener {
		/**
		 * 手指移动；返回 true 表示已处理，下次从当前位置算起，否则距离累计
		 */
		boolean onMove(MoveGestureDetector detector);
	}

	/**
	 * 空实现的拖动监听，重写需要的方法
	 */
	public static class SimpleMoveGestureDetector implements OnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		this.listener = listener;
	}

	/**
	 * 处理触摸事件
	 */
	public boolean onToucEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			isMoving = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A second finger ends the drag until the next ACTION_DOWN. Example: down at x=100,
			// then moves to 103 and 108 with the listener returning false, give moveX 3, then 8.
			if (isMoving && event.getPointerCount() == 1) {
				moveX = event.getX() - lastX;
				moveY = event.getY() - lastY;
				if (listener.onMove(this)) {
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isMoving = false;
			moveX = 0;
			moveY = 0;
			break;
		default:
			break;
		}
		// Always true, so the later events of the gesture keep arriving.
		return true;
	}

	/**
	 * 横向移动的距离
	 */
	public float getMoveX() {
		return moveX;
	}

	/**
	 * 纵向移动的距离
	 */
	public float getMoveY() {
		return moveY;
	}
}
