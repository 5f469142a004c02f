/*
 * A horizontal row of page dots. addRadioButtons creates one non-clickable RadioButton per page,
 * with a round background that changes color when checked. setSelected checks at most one of them.
 * The size and spacing fields are used for new dots, and both setters also apply them to the dots
 * already present.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.ny.yixin.R;

/**
 * 翻页的指示圆点：一页一个圆点，当前页的圆点高亮
 */
public class SelectCircleView extends LinearLayout {
	/** 圆点直径 */
	private int circleWidth;
	/** 圆点间距 */
	private int childMargin;

	public SelectCircleView(Context context) {
		super(context);
		init();
	}

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		childMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	}

	/**
	 * 设置圆点直径（像素），对之后加入的圆点生效
	 */
	public void setChildCircleWidth(int circleWidth) {
		this.circleWidth = circleWidth;
		// Dots already present are resized too, not only ones added later.
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
			params.width = circleWidth;
			params.height = circleWidth;
			getChildAt(i).setLayoutParams(params);
		}
	}

	/**
	 * 设置圆点间距（像素）
	 */
	public void setChildMargin(int childMargin) {
		this.childMargin = childMargin;
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
			// Half the spacing goes on each side, so neighbouring dots are childMargin apart; an
			// odd value such as 11 pixels gives 5 + 5 = 10 through integer division.
			params.setMargins(childMargin / 2, 0, childMargin / 2, 0);
			getChildAt(i).setLayoutParams(params);
		}
	}

	/**
	 * 按页数放入圆点，原有的圆点先清除
	 */
	public void addRadioButtons(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setButtonDrawable(null);
			button.setClickable(false);
			StateListDrawable drawable = new StateListDrawable();
			// The checked state must come first because StateListDrawable uses the first matching
			// entry, and the empty state set below matches every state.
			drawable.addState(new int[] { android.R.attr.state_checked }, circle(getResources().getColor(R.color.hh_top_bg)));
			drawable.addState(new int[] {}, circle(getResources().getColor(R.color.select_photo_press)));
			button.setBackgroundDrawable(drawable);
			LayoutParams params = new LayoutParams(circleWidth, circleWidth);
			params.setMargins(childMargin / 2, 0, childMargin / 2, 0);
			addView(button, params);
		}
	}

	/**
	 * 清除所有圆点
	 */
	public void removeAllButtons() {
		removeAllViews();
	}

	/**
	 * 高亮第 position 个圆点
	 */
	public void setSelected(int position) {
		// A position outside 0 to count - 1, such as -1, leaves every dot unchecked; the cast
		// needs every child to be a RadioButton from addRadioButtons.
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButton) getChildAt(i)).setChecked(i == position);
		}
	}

	private GradientDrawable circle(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(color);
		return drawable;
	}
}
