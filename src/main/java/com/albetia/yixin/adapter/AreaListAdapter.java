/*
 * Adapter that shows each AreaModel's name in one row and reuses recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.model.AreaModel;

import java.util.List;

/**
 * 地区列表（AreaListActivity、AreaThreeListActivity）：一行一个地区名称
 */
public class AreaListAdapter extends SimpleBaseAdapter<AreaModel> {

	public AreaListAdapter(Context context, List<AreaModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_area_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_area_name);
			// The holder is stored on the row so a recycled row skips the view lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the text changes per position.
		holder.nameTextView.setText(list.get(position).getAreaName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
