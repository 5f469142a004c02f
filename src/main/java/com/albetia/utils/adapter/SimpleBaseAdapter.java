/*
 * Base for list adapters that holds the context and a list that subclasses read directly; a null
 * list counts as empty, and item ids are simply positions.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的父类：持有上下文和数据，子类只需实现 getView
 *
 * @param <T> 条目的类型
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for an out-of-range position or a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 在条目布局中按 id 查找控件
	 */
	protected <V extends View> V getViewByID(View view, int id) {
		// The cast to V is unchecked, so a wrong type fails with ClassCastException where the
		// result is assigned.
		return view.findViewById(id);
	}
}
