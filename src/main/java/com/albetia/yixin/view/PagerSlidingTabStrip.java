/*
 * Shows one text tab per ViewPager page inside a horizontal scroll view, and draws a moving
 * indicator line and a bottom underline beneath the tabs. setViewPager must come before anything
 * that reads the pager. It registers an internal page listener that tracks currentPosition and
 * currentPositionOffset during a swipe, slides the indicator between tabs in onDraw, and keeps the
 * active tab in view. A caller's own page listener, set through setOnPageChangeListener, receives
 * each event after the strip has updated. The style setters take color resources or pixel sizes,
 * then redraw or restyle the tabs.
 */
package com.albetia.yixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 顶部的标签条：标签取自适配器的页面标题，指示线随翻页移动，点击标签切换页面
 * 
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 标签容器 */
	private LinearLayout tabsContainer;
	/**
	 * Null until setViewPager is called. notifyDataSetChanged reads it without a check, so it must
	 * not be called before setViewPager.
	 */
	private ViewPager pager;
	/** 调用者设置的翻页监听，翻页时转发给它 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * A single instance, so setViewPager can remove it before adding it and avoid a duplicate
	 * registration when it is called twice.
	 */
	private final PageListener pageListener = new PageListener();

	/**
	 * Number of tabs built by the last notifyDataSetChanged. The style loop and the bounds checks
	 * rely on it.
	 */
	private int tabCount;
	/** 当前页 */
	private int currentPosition = 0;
	/** 当前页向下一页滑动的比例 */
	private float currentPositionOffset = 0f;
	/** 当前选中的页，用于标签文字颜色 */
	private int selectedPosition = 0;

	private Paint rectPaint;

	/**
	 * Colors are in ARGB. The indicator, text and selected-text defaults are the same grey, so the
	 * selected tab looks the same as the others until a color is set. The underline is black at
	 * alpha 0x1A, about 10 percent.
	 */
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;

	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	private int textSize;
	/**
	 * The last scroll applied by scrollToChild, kept so that a repeated call with the same value
	 * does not scroll again.
	 */
	private int lastScrollX = 0;

	/** 标签是否平均分布占满宽度 */
	private boolean shouldExpand = false;
	/** 标签文字是否单行 */
	private boolean singleLine = true;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport lets weighted tabs stretch across the full width when they are few.
		// willNotDraw false is needed because a ViewGroup skips its own onDraw by default.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dip2px(3);
		underlineHeight = dip2px(1);
		tabPadding = dip2px(12);
		// 14sp converted to pixels. It is applied later in px units, so it is not scaled a second
		// time.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Converts dp to pixels, truncating; for example, 3dp at density 2.0 gives 6 px.
	 */
	private int dip2px(float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	/**
	 * 关联ViewPager，按其适配器的页面标题生成标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Removing before adding keeps the listener registered exactly once.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * 按适配器重新生成全部标签
	 */
	public void notifyDataSetChanged() {
		// Rebuilds every tab from scratch, so changed adapter titles appear. A null title shows as
		// empty text.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		// Brings the indicator and the selected color back in line with the pager's current page,
		// since no page event fires for that page.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// Expanded tabs share the width equally through width 0 and weight 1; otherwise each tab
		// wraps its text.
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, params);
	}

	/**
	 * 刷新每个标签的排布、字号和颜色
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			// Layout params are reapplied here too, so a change to shouldExpand also reaches tabs
			// that already exist.
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setSingleLine(singleLine);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	/**
	 * 设置某个标签的文字（如带数量的标题）
	 */
	public void setTabItem(int position, String text) {
		// Positions out of range are ignored. Text set here is replaced the next time the tabs are
		// rebuilt.
		if (position >= 0 && position < tabsContainer.getChildCount()) {
			((TextView) tabsContainer.getChildAt(position)).setText(text);
		}
	}

	/** 滚动标签条，使当前标签可见 */
	private void scrollToChild(int position, int offset) {
		// There is nothing to scroll to before the tabs exist.
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except for the first tab at rest, the target tab is placed a quarter of the strip's
		// width from the left edge, so its neighbours stay visible. For example, a tab whose left
		// is 400 in a 480-wide strip scrolls to 280.
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 4;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No indicator is drawn in the layout editor or before the tabs are built.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();

		// 指示线，滑动时向下一个标签渐移
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// While swiping toward the next page, both edges move linearly. At offset 0.25, with the
		// current tab at 0..100 and the next at 100..260, the line spans 25..140.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		// Drawn before the underline, so the underline paints over the indicator's bottom where
		// the two overlap.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底部整条线
		rectPaint.setColor(underlineColor);
		// Spans the whole tab container, which can be wider than the visible strip when the tabs
		// scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a swipe, position is the page on the left and positionOffset is the fraction
			// moved toward the next page, from 0 up to but not including 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// The pixel offset is that fraction of the current tab's width, so the strip
				// follows the swipe smoothly.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the swipe settles, the strip is aligned to the final page with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Drives the selected text color in updateTabStyles.
			selectedPosition = position;
			// 直接切换页面（点击标签、setCurrentItem）时没有滑动过程，指示线直接落在该页
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	/**
	 * The strip's own listener stays registered; this listener only receives forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setIndicatorColorResource(int resId) {
		// Only a redraw is needed, since onDraw paints this color and the tabs do not use it.
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		// Only a redraw is needed, since onDraw paints this color and the tabs do not use it.
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		// Changing expansion needs new layout params on every tab and a new layout pass.
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		requestLayout();
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		// Restyles the tabs at once, because text colors are set on the TextViews rather than
		// painted in onDraw.
		this.textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		this.selectedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 首次布局后标签才有位置，滚动到当前页的标签
		if (changed && pager != null) {
			scrollToChild(pager.getCurrentItem(), 0);
		}
	}
}
