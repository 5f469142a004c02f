/*
 * Shows each group's name in a list row. item_group_list is inflated only when no view is offered
 * for reuse, and its TextView is cached in a ViewHolder kept as the view's tag, so later binds
 * only read the tag and set the text.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.chat.EMGroup;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class GroupListAdapter extends SimpleBaseAdapter<EMGroup> {

	public GroupListAdapter(Context context, List<EMGroup> groupList) {
		super(context, groupList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTextView.setText(list.get(position).getGroupName());

		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}

}
