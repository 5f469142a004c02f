/*
 * Adds a fixed edit header below the inherited pull-to-refresh header and lets callers wire its
 * click and hide it. The header becomes visible again whenever the superclass reports item 0 as
 * the first visible item through setFirstVisibleItem.
 */
package com.albetia.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.ny.yixin.R;

import com.albetia.utils.view.RefreshListView;

/**
 * 下拉刷新的列表，刷新头下面多一个编辑头（点击进入编辑）；
 * 列表滚出顶部后调用者可收起编辑头，回到顶部时编辑头重新出现
 * 
 */
public class EditListView extends RefreshListView {

	private View editView;

	public EditListView(Context context) {
		super(context);
		init(context);
	}

	public EditListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent. Only its edit view is kept, for the click listener and
		// visibility changes.
		View headerView = View.inflate(context, R.layout.edit_list_view_header, null);
		editView = headerView.findViewById(R.id.tv_edit_list_view_edit);
		// Added with no data and as non-selectable, so list item clicks and selection skip it.
		addHeaderView(headerView, null, false);
	}

	/**
	 * 设置编辑头的点击事件
	 */
	public void setOnEditClickListener(View.OnClickListener listener) {
		editView.setOnClickListener(listener);
	}

	/**
	 * 收起编辑头
	 */
	public void hideEditHeader() {
		// GONE also frees the space the edit view took up. The header view itself stays in the
		// list.
		editView.setVisibility(View.GONE);
	}

	@Override
	public void setFirstVisibleItem(int firstVisibleItem) {
		super.setFirstVisibleItem(firstVisibleItem);
		// 回到顶部时重新显示编辑头
		if (firstVisibleItem == 0 && editView.getVisibility() != View.VISIBLE) {
			editView.setVisibility(View.VISIBLE);
		}
	}
}
