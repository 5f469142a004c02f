/*
 * A pull-to-refresh ListView driven by four states: DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING. A header measured once in init is hidden by a negative top padding equal to its
 * height and revealed by raising that padding as the finger moves down from the top. onTouchEvent
 * moves between states and changeState updates the header views. Entering REFRESHING on release
 * calls the listener, and onRefreshComplete or the cancel icon returns to DONE. Pulls are handled
 * only while a listener is set and no refresh is running.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的列表：列表的第一个头部是刷新头（平时收起），
 * 在列表顶部下拉时拉出刷新头，拉过刷新头的高度后松开开始刷新（OnRefreshListener.onRefresh），
 * 数据取回后调用 onRefreshComplete 收起。
 * 列表的滚动监听由使用者设置，使用者须在 onScroll 中调用 setFirstVisibleItem
 */
public class RefreshListView extends ListView {
	/** 刷新完成（收起） */
	private static final int DONE = 0;
	/** 下拉刷新 */
	private static final int PULL_TO_REFRESH = 1;
	/** 松开刷新 */
	private static final int RELEASE_TO_REFRESH = 2;
	/** 正在刷新 */
	private static final int REFRESHING = 3;
	/** 手指移动距离与刷新头拉出距离的比例 */
	private static final int RATIO = 2;

	private View headerView;
	private ImageView arrowImageView;
	private ImageView loadingImageView;
	private ImageView cancelImageView;
	private TextView titleTextView;
	private TextView timeTextView;
	private int headerHeight;
	private int state = DONE;
	/**
	 * Kept current by the owner through setFirstVisibleItem; it is 0 until first set, which counts
	 * as the top of the list.
	 */
	private int firstVisibleItem;
	/** 本次下拉开始时手指的位置，-1 表示没有在下拉 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerView = View.inflate(context, R.layout.include_pull_to_refreshing_header, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_arrow);
		loadingImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_loading);
		cancelImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_cancel);
		titleTextView = (TextView) headerView.findViewById(R.id.refreshing_header_htv_title);
		timeTextView = (TextView) headerView.findViewById(R.id.refreshing_header_htv_time);
		cancelImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshComplete();
			}
		});
		// Measured with UNSPECIFIED specs because the header is not attached yet, giving its
		// natural height for hiding and for the release threshold.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// Added in the constructor, so it is the list's first header; passing false makes it not
		// selectable.
		addHeaderView(headerView, null, false);
	}

	/**
	 * 设置刷新监听；没有监听时不能下拉
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 当前第一个可见条目的位置，在滚动监听的 onScroll 中设置
	 */
	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * 刷新完成：收起刷新头，记下刷新时间
	 */
	public void onRefreshComplete() {
		// Only a refresh that was running updates the time; in any other state the call just
		// returns to DONE.
		if (state == REFRESHING) {
			String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
			timeTextView.setText(getContext().getString(R.string.last_refresh, time));
			timeTextView.setVisibility(View.VISIBLE);
		}
		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only with the list at its first row; otherwise startY stays -1.
				startY = firstVisibleItem == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began lower in the list starts the pull once the list has
				// scrolled back to the top.
				if (startY == -1 && firstVisibleItem == 0) {
					startY = ev.getY();
				}
				if (startY != -1) {
					// Finger travel is halved. With headerHeight 60, a 150-pixel drag gives 75, so
					// RELEASE_TO_REFRESH and top padding 15; an 80-pixel drag gives 40, so
					// PULL_TO_REFRESH and padding -20.
					int distance = (int) ((ev.getY() - startY) / RATIO);
					if (distance > 0) {
						changeState(distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						setHeaderPadding(distance - headerHeight);
						// Consuming the move and pinning row 0 keeps the list from scrolling while
						// the header is pulled out.
						setSelection(0);
						return true;
					} else if (state != DONE) {
						// Moving back above the start point hides the header again and lets the
						// list scroll normally.
						changeState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					// The state is already REFRESHING when the listener runs, so touches during
					// the refresh go straight to the list until onRefreshComplete.
					refreshListener.onRefresh();
					return true;
				} else if (state == PULL_TO_REFRESH) {
					changeState(DONE);
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 切换刷新头的状态
	 */
	private void changeState(int newState) {
		// Repeated calls with the same state, as on every move event, return early, so images and
		// animations are not reset.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.ic_common_droparrow);
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
			titleTextView.setText(R.string.pull_refresh);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.ic_common_droparrow_up);
			titleTextView.setText(R.string.realse_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing, whatever the pull distance
			// was.
			setHeaderPadding(0);
			arrowImageView.setVisibility(View.GONE);
			loadingImageView.setVisibility(View.VISIBLE);
			loadingImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loadding));
			cancelImageView.setVisibility(View.VISIBLE);
			titleTextView.setText(R.string.refresh_ing);
			break;
		default:
			setHeaderPadding(-headerHeight);
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.ic_common_droparrow);
			titleTextView.setText(R.string.pull_refresh);
			break;
		}
	}

	private void setHeaderPadding(int top) {
		headerView.setPadding(0, top, 0, 0);
	}
}
