/*
 * Grid adapter that shows the name of each CommonStringModel in a single text cell.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.model.CommonStringModel;

import java.util.List;

/**
 * 内衣圈详情中主营品类、产品品牌的GridView的适配器
 * 
 */
public class NeiYiDetailsAdapter extends SimpleBaseAdapter<CommonStringModel> {

	public NeiYiDetailsAdapter(Context context, List<CommonStringModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, but the text view is looked up again on each bind because no
		// holder is kept.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_nei_yi_details, null);
		}
		TextView nameTextView = getViewByID(convertView, R.id.tv_inyd);
		nameTextView.setText(list.get(position).getName());
		return convertView;
	}

}
