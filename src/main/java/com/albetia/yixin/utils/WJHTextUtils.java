package com.albetia.yixin.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字样式工具（给文字的一段设置颜色、大小）
 */
public class WJHTextUtils {

	/**
	 * 给 [start, end) 这段文字设置颜色
	 *
	 * @param text  文字
	 * @param color 颜色值
	 * @param start 开始位置
	 * @param end   结束位置（不含）
	 * @return 设置好的文字
	 */
	public static SpannableString setTextColorSpannable(String text, int color, int start, int end) {
		SpannableString ss = new SpannableString(text);
		// Needs 0 <= start <= end <= text length, or setSpan throws. The exclusive flags keep text
		// inserted at either edge outside the span.
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 给 [start, end) 这段文字设置颜色，并显示到 textView
	 */
	public static void setTextColor(TextView textView, String text, int color, int start, int end) {
		textView.setText(setTextColorSpannable(text, color, start, end));
	}

	/**
	 * 给 [start, end) 这段文字设置大小（像素）和颜色，并显示到 textView
	 */
	public static void setTextSizeAndColor(TextView textView, String text, int size, int color, int start,
			int end) {
		SpannableString ss = setTextColorSpannable(text, color, start, end);
		// The size span covers the same range as the color span. AbsoluteSizeSpan(int) takes
		// pixels, not dp.
		ss.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}
}
