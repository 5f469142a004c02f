/*
 * Shows each topic's title and its view count in a list row, reusing views through a ViewHolder
 * kept in the view tag.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.model.TopicModel;

import java.util.List;

public class TopicAdapter extends SimpleBaseAdapter<TopicModel> {

	public TopicAdapter(Context context, List<TopicModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_topic, null);
			holder.topicTextView = getViewByID(convertView, R.id.tv_topic_title);
			holder.countTextView = getViewByID(convertView, R.id.tv_topic_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.topicTextView.setText(list.get(position).getTopic());
		// The see_count string resource is used as a format pattern and filled with the topic's
		// count.
		holder.countTextView.setText(String.format(context.getString(R.string.see_count), list.get(position).getCountNum()));
		return convertView;
	}

	private class ViewHolder {
		TextView topicTextView;
		TextView countTextView;
	}
}
