/*
 * Draws a vertical strip of index strings on the right edge of the list and turns touches on that
 * strip into jumps. The strip height is split evenly among the entries: dispatchDraw draws them,
 * and selectIndex maps a finger's y to the same slot. To map an entry to a row, the adapter, or
 * the wrapped one when header views exist, must be an IndexAdapter. Otherwise only the centered
 * letter popup appears.
 */
package com.albetia.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.IndexAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带字母索引的列表：右侧竖排显示索引字母，按住某个字母时列表定位到该字母的第一条，
 * 并在屏幕中间提示该字母。列表的适配器须为 IndexAdapter
 */
public class HHIndexListView extends ListView {
	/** 索引条的宽度（dp） */
	private static final int INDEX_WIDTH = 24;
	private List<String> indexList = new ArrayList<String>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Strip width in pixels, converted from INDEX_WIDTH dp; touches whose x lies in the rightmost
	 * indexWidth pixels belong to the strip.
	 */
	private float indexWidth;
	/** 是否正在按住索引条 */
	private boolean isTouchIndex = false;
	private Dialog letterDialog;
	private TextView letterTextView;

	public HHIndexListView(Context context) {
		super(context);
		init();
	}

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HHIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		indexWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDEX_WIDTH, getResources().getDisplayMetrics());
		paint.setColor(getResources().getColor(R.color.dropbar_text_color));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	/**
	 * 设置右侧的索引字母
	 */
	public void setIndex(List<String> indexList) {
		// A null list becomes an empty one, which hides the strip and leaves every touch to the
		// list.
		this.indexList = indexList == null ? new ArrayList<String>() : indexList;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows so the letters sit on top of them.
		super.dispatchDraw(canvas);
		if (indexList.size() == 0) {
			return;
		}
		float itemHeight = (float) getHeight() / indexList.size();
		float x = getWidth() - indexWidth / 2;
		for (int i = 0; i < indexList.size(); i++) {
			// Each baseline sits half the text size below its slot's middle; with 20-pixel slots
			// and 30-pixel text, entry 0 is drawn at y = 25.
			float y = itemHeight * i + (itemHeight + paint.getTextSize()) / 2;
			canvas.drawText(indexList.get(i), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (indexList.size() > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the down event decides whether the gesture belongs to the strip; later
				// moves and the up follow that flag even if the finger leaves the strip.
				isTouchIndex = ev.getX() >= getWidth() - indexWidth;
				if (isTouchIndex) {
					selectIndex(ev.getY());
					// Returning true keeps the list from scrolling while the strip is touched.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isTouchIndex) {
					selectIndex(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isTouchIndex) {
					isTouchIndex = false;
					hideLetter();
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
	 * 按手指的高度找到字母，定位到该字母的第一条
	 */
	private void selectIndex(float y) {
		// A y of 130 in a 520-pixel view with 26 entries gives 130 / 520 * 26 = 6.5, truncated to
		// 6; the clamp keeps drags above or below the view on the first or last entry.
		int i = (int) (y / getHeight() * indexList.size());
		i = Math.max(0, Math.min(indexList.size() - 1, i));
		String index = indexList.get(i);
		showLetter(index);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// Adding header views wraps the adapter, so the IndexAdapter is the inner one, and its
			// positions are shifted by the header count below.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof IndexAdapter) {
			int position = ((IndexAdapter) adapter).getPositionForIndex(index);
			// -1 means the entry has no row, so the list stays where it is.
			if (position != -1) {
				setSelection(position + getHeaderViewsCount());
			}
		}
	}

	private void showLetter(String letter) {
		// The popup is built on first use and then reused; only its text changes.
		if (letterDialog == null) {
			letterDialog = new Dialog(getContext(), R.style.albetia_index_dialog);
			letterTextView = new TextView(getContext());
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
			letterTextView.setWidth(size);
			letterTextView.setHeight(size);
			letterTextView.setGravity(Gravity.CENTER);
			letterTextView.setTextColor(Color.WHITE);
			letterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			letterTextView.setBackgroundResource(R.drawable.shape_custom_dialog_bg);
			letterDialog.setContentView(letterTextView);
		}
		letterTextView.setText(letter);
		if (!letterDialog.isShowing()) {
			letterDialog.show();
		}
	}

	private void hideLetter() {
		if (letterDialog != null && letterDialog.isShowing()) {
			letterDialog.dismiss();
		}
	}
}
