/*
 * Splits touches on a text view between clickable spans and the view's normal click handling. The
 * down event records the span under the finger. If there is such a span, the whole gesture is
 * consumed, and the span fires only when the up event lands on that same span. Otherwise events go
 * to TextView's default handling and the ordinary click listener.
 */
package com.albetia.yixin.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 内容里有可点击文字（@某人、#话题#）的TextView：点在可点击文字上只响应该文字，
 * 点在其他地方按普通点击处理（交给setOnClickListener设置的监听）
 * 
 */
public class ClickableTextView extends TextView {

	/** 按下时所在的可点击文字 */
	private ClickableSpan pressedSpan;

	public ClickableTextView(Context context) {
		super(context);
	}

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new gesture always clears any span left over from the previous one.
			pressedSpan = getSpanAt(event);
		}
		// Once a span is hit on down, every later event of the gesture is consumed here, so the
		// view's own click listener does not fire as well.
		if (pressedSpan != null) {
			if (action == MotionEvent.ACTION_UP) {
				ClickableSpan span = pressedSpan;
				pressedSpan = null;
				// 抬起时仍在同一段文字上才算点击
				if (span == getSpanAt(event)) {
					span.onClick(this);
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				pressedSpan = null;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 取触摸点下的可点击文字，没有返回null
	 */
	private ClickableSpan getSpanAt(MotionEvent event) {
		CharSequence text = getText();
		Layout layout = getLayout();
		if (!(text instanceof Spanned) || layout == null) {
			return null;
		}
		// Turns view coordinates into layout coordinates by removing padding and adding scroll.
		// For example, a touch at x 50 with 10 px of left padding and no scroll maps to 40.
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		// Touches above or below the laid-out text hit no span.
		if (y < 0 || y > layout.getHeight()) {
			return null;
		}
		int line = layout.getLineForVertical(y);
		// Rejects touches beyond a line's ends; otherwise getOffsetForHorizontal would snap to the
		// nearest character and pick a span at the edge of the line.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
		// When spans overlap, the first one returned wins.
		return spans.length == 0 ? null : spans[0];
	}
}
