/*
 * Lays out every adapter item side by side in one row and scrolls them horizontally by drag and
 * fling. fillViews creates a view for every position at once, so the work grows with the adapter
 * count. downX, lastX and isDragging are shared between onInterceptTouchEvent and onTouchEvent. A
 * move past touchSlop becomes a drag, and a fling is handed to the OverScroller, which
 * computeScroll then steps each frame. An up without dragging becomes an item click. Every scroll
 * position passes through clampScrollX, so it stays between 0 and the content overflow.
 */
package com.albetia.yixin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的列表，由ListAdapter提供每一项，点击某项回调OnItemClickListener
 * 
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private OverScroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	/** 按下的位置 */
	private float downX;
	/** 上一次移动的位置 */
	private float lastX;
	/** 正在拖动 */
	private boolean isDragging;

	/**
	 * Any adapter change rebuilds every child, so notifyDataSetChanged on the adapter is enough to
	 * refresh the row.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first, so its later changes no longer rebuild this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Clearing the children before fillViews keeps the old adapter's views from being handed
		// to the new adapter as convertViews.
		removeAllViewsInLayout();
		fillViews();
	}

	/**
	 * 按适配器重新生成每一项，原有的项作为convertView按位置复用
	 */
	private void fillViews() {
		// Copies the current children before removing them, so each position gets its old view
		// back as convertView. For example, the view at index 2 is offered to getView(2, ...).
		List<View> oldViews = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldViews.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		// A null adapter leaves the row empty.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View convertView = i < oldViews.size() ? oldViews.get(i) : null;
			View child = adapter.getView(i, convertView, this);
			LayoutParams params = child.getLayoutParams();
			// A view returned without layout params gets wrap-content width and match-parent
			// height.
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout skips a layout request for each child; a single requestLayout
			// follows the loop.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec;
		// Children may use up to the parent's height minus vertical padding, or any height when
		// the parent's height is unspecified.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		}
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Width is exact only for a positive fixed width. Wrap and match widths are measured
			// unbounded, so each child takes its natural width.
			int widthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(widthSpec, heightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// EXACTLY uses the given height. Otherwise the height is the tallest child plus padding,
		// capped under AT_MOST. For example, a tallest child of 120 plus 10 of padding under an
		// AT_MOST of 100 gives 100.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxChildHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		// The view's own width follows the parent's spec, not the content; content wider than that
		// is reached by scrolling.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit left to right with no spacing, at their measured widths, all aligned to
			// the top padding.
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
		// 数据变少后不能停在内容之外
		scrollTo(clampScrollX(getScrollX()), 0);
	}

	/** 可以滚动的最大距离 */
	private int getMaxScrollX() {
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// How far the content overflows the view, never negative. Content 900 wide in a view 600
		// wide gives 300; content narrower than the view gives 0.
		return Math.max(0, contentWidth - getWidth());
	}

	private int clampScrollX(int x) {
		return Math.max(0, Math.min(x, getMaxScrollX()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch that lands during a fling stops the scroller and treats the gesture as a
			// drag from the start, so no child gets it as a tap.
			isDragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值，由列表接管做滚动
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				isDragging = true;
				lastX = ev.getX();
				// Once the gesture is a horizontal drag, keeps parents such as a vertical list
				// from taking it over.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture away from the child, which receives a
		// cancel.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is created lazily for each gesture and released in recycleTouch.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			scroller.forceFinished(true);
			// Returning true on down is needed to receive the moves and the up that follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(ev.getX() - downX) > touchSlop) {
				isDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (isDragging) {
				// Moving the finger left scrolls the content right. A move from lastX 200 to x 180
				// adds 20 to scrollX, and the result is then clamped.
				scrollTo(clampScrollX(getScrollX() + (int) (lastX - ev.getX())), 0);
			}
			// Updated even before the slop is passed, so the first drag step is measured from the
			// previous event rather than from downX.
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				// Velocity is in pixels per second, capped at the system maximum. It is negated in
				// the fling because a leftward swipe gives negative velocity yet must increase
				// scrollX.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// The fling range runs from 0 to the maximum scroll, so a fling stops at
					// either end.
					scroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
					postInvalidateOnAnimation();
				}
			} else {
				// 没有拖动，按点击处理
				clickChildAt(ev.getX());
			}
			recycleTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			recycleTouch();
			return true;
		default:
			return true;
		}
	}

	/**
	 * Ends the gesture by clearing the drag flag and returning the tracker to the pool, so the
	 * next down starts with a fresh tracker.
	 */
	private void recycleTouch() {
		isDragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 点击x处的项
	 */
	private void clickChildAt(float x) {
		// Adds the scroll offset because child bounds are in content space. For example, a touch
		// at 50 with a scroll of 300 hits content x 350.
		int contentX = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()) {
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				// The child index equals the adapter position, because fillViews adds one child
				// per position, in order.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. While the fling is still moving, it scrolls to the next position
		// and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(clampScrollX(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public View getSelectedView() {
		// The view has no selection, so this always returns null.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Positions out of range are ignored. The target is clamped, so items near the end may
		// stop short of the left edge.
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clampScrollX(getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}
}
