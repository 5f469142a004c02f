/*
 * Shows main categories as text chips whose look follows each item's isSelected flag.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.model.MainCategoryModel;

import java.util.List;

public class EnterMainCategoryListAdapter extends
		SimpleBaseAdapter<MainCategoryModel> {

	public EnterMainCategoryListAdapter(Context context,
			List<MainCategoryModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {

			convertView = View.inflate(context,
					R.layout.item_enter_main_category, null);
			holder = new ViewHolder();

			holder.textView = (TextView) getViewByID(convertView, R.id.tv_iemc_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Exactly "0" means unselected and gets the outlined shape with gray text. Any other value
		// gets the filled blue shape with white text, and a null flag would throw.
		if(list.get(position).getIsSelected().equals("0")){
			holder.textView.setBackgroundResource(R.drawable.shape_common_blue_solider);
			holder.textView.setTextColor(context.getResources().getColor(R.color.common_gray_text));
		}else{
			holder.textView.setBackgroundResource(R.drawable.shape_common_blue);
			holder.textView.setTextColor(context.getResources().getColor(R.color.common_white));
		}
		holder.textView.setText(list.get(position).getCategory());

		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}
