/*
 * Reveals a view downward from zero height to full height. The scale is applied about the matrix
 * origin, so the top edge stays put, and the decelerating interpolator slows the reveal near its
 * end.
 */
package com.albetia.yixin.animation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 广告栏出现的动画：从顶部向下展开
 * 
 */
public class MyAnimation extends Animation {

	public MyAnimation() {
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 以顶边为轴，高度由0展开到原高
		t.getMatrix().setScale(1.0f, interpolatedTime);
	}
}
