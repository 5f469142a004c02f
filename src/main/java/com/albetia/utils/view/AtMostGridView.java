/*
 * A GridView that takes the full height of all its rows, for placing inside a scrolling parent.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部条目、自身不滚动的 GridView，用于放在列表或 ScrollView 中
 */
public class AtMostGridView extends GridView {

	public AtMostGridView(Context context) {
		super(context);
	}

	public AtMostGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AtMostGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes the grid measure all rows; the shift by 2 keeps the
		// value inside MeasureSpec's 30-bit size field.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
