/*
 * Lays out labels as a wrapping flow of rows. addLabel inflates each label with a text, a tag and
 * a cross button. onMeasure and onLayout then walk the visible children in the same order,
 * starting a new line whenever the next child would pass the available width. Clicks reach the two
 * listener fields, which are read only at click time, so listeners set after labels exist still
 * get events. showCross decides the cross visibility of new labels, and setShowCross reapplies it
 * to existing ones.
 */
package com.albetia.yixin.autolabel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

/**
 * 自动换行的标签视图：标签依次排开，一行放不下时换到下一行
 * 
 */
public class AutoLabelUI extends ViewGroup {

	/** 标签之间的间距 */
	private int spacing;
	/** 是否显示标签上的删除按钮 */
	private boolean showCross = false;

	private OnLabelClickListener labelClickListener;
	private OnRemoveLabelListener removeLabelListener;

	public AutoLabelUI(Context context) {
		this(context, null);
	}

	public AutoLabelUI(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLabelUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 8dp in pixels for this screen, e.g. 16 px at density 2.0. It is used both between labels
		// on a line and between lines.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	/**
	 * 添加标签，标签的tag为其文字
	 */
	public void addLabel(String text) {
		// The tag is the text itself, so a click listener can read the text back through getTag().
		addLabelView(text, text);
	}

	/**
	 * 添加标签，标签的tag为position
	 */
	public void addLabel(String text, int position) {
		// The tag here is an Integer, so a listener must know which overload was used before
		// casting getTag().
		addLabelView(text, position);
	}

	private void addLabelView(String text, Object tag) {
		// Each label is a fresh inflation. The layout must contain tvLabel and
		// auto_label_ui_cross, because both are looked up below without null checks.
		final View label = View.inflate(getContext(), R.layout.auto_label_ui_label, null);
		TextView textView = (TextView) label.findViewById(R.id.tvLabel);
		textView.setText(text);
		label.setTag(tag);
		label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (labelClickListener != null) {
					// The whole label view is passed, not the clicked child, so getTag() returns
					// the tag set above.
					labelClickListener.onClickLabel(label);
				}
			}
		});
		View crossView = label.findViewById(R.id.auto_label_ui_cross);
		crossView.setVisibility(showCross ? View.VISIBLE : View.GONE);
		crossView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只通知调用者，由调用者删除后刷新标签
				if (removeLabelListener != null) {
					// The index is looked up when the cross is clicked, so it stays correct after
					// earlier labels have been removed.
					removeLabelListener.onRemoveLabel(label, indexOfChild(label));
				}
			}
		});
		// WRAP_CONTENT on both axes lets measureChild size each label to its own content.
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 替换第position个标签的文字
	 */
	public void replaceLabel(String text, int position) {
		// getChildAt returns null for an out-of-range position, so a bad index is ignored.
		View label = getChildAt(position);
		if (label != null) {
			((TextView) label.findViewById(R.id.tvLabel)).setText(text);
		}
	}

	/**
	 * 显示或隐藏所有标签的删除按钮
	 */
	public void setShowCross(boolean showCross) {
		// Stored so that labels added later get the same cross visibility as the existing ones.
		this.showCross = showCross;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).findViewById(R.id.auto_label_ui_cross)
					.setVisibility(showCross ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnLabelClickListener(OnLabelClickListener listener) {
		this.labelClickListener = listener;
	}

	public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
		this.removeLabelListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit every label fits on one line. Otherwise the usable line width
		// excludes the horizontal padding.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// measureChild gets the parent's own specs and subtracts only padding, not spacing.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			// 放不下就换行
			if (lineWidth > 0 && lineWidth + spacing + childWidth > maxLineWidth) {
				// Closes the current line by adding its tallest child plus the spacing. The
				// lineWidth > 0 guard keeps an over-wide child alone on its line instead of
				// leaving an empty line. Example: max 300, spacing 16, line at 200 and a child of
				// 100 gives 316 > 300, so the child wraps.
				height += lineHeight + spacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			// Spacing goes only between labels, never before the first label on a line.
			lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			// The widest line decides the wrap-content width.
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last line never passes through the wrap branch, so it is added here. With no visible
		// children the height is just the vertical padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY takes the given width. AT_MOST clamps the widest line plus padding to the limit.
		// UNSPECIFIED uses the content width.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		// resolveSize lets an EXACTLY height replace the content height and an AT_MOST height cap
		// it.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right bound inside the padding, in this view's own coordinates, since r - l is its
		// width.
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			// Matches the wrap rule of onMeasure. left > padding means the line already holds a
			// child, and left already includes the trailing spacing. So both passes break at the
			// same children when the laid-out width equals the measured width limit.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight + spacing;
				lineHeight = 0;
			}
			// Children are top-aligned within a line, so a shorter label is not centred against
			// the tallest one.
			child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
			left += childWidth + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}

	/**
	 * 标签点击监听
	 */
	public interface OnLabelClickListener {
		void onClickLabel(View v);
	}

	/**
	 * 标签删除按钮点击监听
	 */
	public interface OnRemoveLabelListener {
		/**
		 * @param view 标签
		 * @param position 标签的位置
		 */
		void onRemoveLabel(View view, int position);
	}
}
