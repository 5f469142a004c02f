/*
 * Shows category names as single TextView rows whose styling reflects a per-model flag. A flag of
 * "0" gives the outlined blue background with gray text, and any other value gives the filled blue
 * background with white text. Rows are recycled through a ViewHolder kept in the view's tag. The
 * adapter only reads the list, so a selection change must be made in the models and followed by a
 * refresh.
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

public class EntryMainCategoryAdapter extends SimpleBaseAdapter<CommonStringModel>
{

	public EntryMainCategoryAdapter(Context context,
			List<CommonStringModel> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_enter_main_category, null);
			holder = new ViewHolder();
			holder.textView = getViewByID(convertView, R.id.tv_iemc_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置选中状态
		if (list.get(position).getIsChooseIgnore().equals("0")) {
			holder.textView.setBackgroundResource(R.drawable.shape_common_blue_solider);
			holder.textView.setTextColor(context.getResources().getColor(R.color.common_gray_text));
		}else {
			holder.textView.setBackgroundResource(R.drawable.shape_common_blue);
			holder.textView.setTextColor(context.getResources().getColor(R.color.common_white));
		}
		//设置文字
		holder.textView.setText(list.get(position).getName());
		return convertView;
	}

	
	private class ViewHolder {
		TextView textView;
	}
}
