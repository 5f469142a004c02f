/*
 * Grid adapter that shows each item's name. When tapped, it opens NeiYiSecondCircleActivity with
 * that item's province, subject type, main category and search keywords as extras.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.NeiYiSecondCircleActivity;
import com.albetia.yixin.model.NewNYQAdvertListModel;

import java.util.List;

/**
 * 内衣圈分栏（区域6到9）的GridView的适配器，点击时按该项的条件进入内衣圈列表
 * 
 */
public class NewNYQTopSixAdapter extends SimpleBaseAdapter<NewNYQAdvertListModel> {

	public NewNYQTopSixAdapter(Context context, List<NewNYQAdvertListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_nyq_top_six, null);
		}
		// Looked up on each bind because no holder is kept.
		TextView nameTextView = getViewByID(convertView, R.id.tv_inyqt_six);
		nameTextView.setText(list.get(position).getName());
		// 每次绑定都重设点击，复用的格子跟着当前位置的条件
		nameTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NeiYiSecondCircleActivity.class);
				// Items are read from the list at click time using the bound position, so the
				// extras reflect the list's contents when the tap happens.
				intent.putExtra("province", list.get(position).getProvince());
				intent.putExtra("subjectType", list.get(position).getSubjectType());
				intent.putExtra("mainCategory", list.get(position).getMainCategory());
				intent.putExtra("key_words", list.get(position).getSearchKeywords());
				// The new screen is started from the adapter's context and replaces no screen.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
