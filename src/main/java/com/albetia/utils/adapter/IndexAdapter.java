/*
 * Adapter for a list whose entries are grouped by their index letter: each row shows its name, and
 * the letter header only on the first row of its group. Groups are found by comparing each row
 * with the previous one, so the list must already be sorted by index.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.imp.Indexable;

import java.util.List;

/**
 * 带字母索引的列表适配器：数据按索引字母排好序，
 * 每组的第一条显示字母，HHIndexListView 按字母定位到该组
 */
public class IndexAdapter extends SimpleBaseAdapter<Indexable> {

	public IndexAdapter(Context context, List<Indexable> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; recycled rows are reused, so text and visibility are set
			// again below on every call.
			convertView = View.inflate(context, R.layout.item_index, null);
		}
		TextView letterTextView = getViewByID(convertView, R.id.tv_index_letter);
		TextView nameTextView = getViewByID(convertView, R.id.tv_index_name);
		Indexable indexable = list.get(position);
		letterTextView.setText(indexable.getIndex());
		letterTextView.setVisibility(isFirstOfIndex(position) ? View.VISIBLE : View.GONE);
		nameTextView.setText(indexable.getIndexName());
		return convertView;
	}

	/**
	 * 是否为该字母的第一条
	 */
	private boolean isFirstOfIndex(int position) {
		// With indexes A, A, B: position 1 hides its letter and position 2 shows B.
		return position == 0 || !TextUtils.equals(list.get(position).getIndex(), list.get(position - 1).getIndex());
	}

	/**
	 * 索引字母为 index 的第一条的位置；没有时为 -1
	 */
	public int getPositionForIndex(String index) {
		// Linear scan returning the first match, so B in A, A, B gives 2; a null index matches an
		// entry whose index is null.
		for (int i = 0; i < getCount(); i++) {
			if (TextUtils.equals(index, list.get(i).getIndex())) {
				return i;
			}
		}
		return -1;
	}
}
