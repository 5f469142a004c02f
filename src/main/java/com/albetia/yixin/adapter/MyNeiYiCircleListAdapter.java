/*
 * List adapter for the user's own entries. Each row shows an image, organisation name, description
 * and a type icon. Its edit control opens NYQEnterEditActivity for that row's article id.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.NYQEnterEditActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.MyNeiYiListModel;
import com.albetia.yixin.utils.CommonUtils;

import java.util.List;

public class MyNeiYiCircleListAdapter extends SimpleBaseAdapter<MyNeiYiListModel> {

	public MyNeiYiCircleListAdapter(Context context, List<MyNeiYiListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_my_nei_yi_circle_list, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView = (ImageView) getViewByID(convertView, R.id.img_nyq);
			viewHolder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_nyq_name);
			viewHolder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_nyq_content);
			viewHolder.logoTextView = (TextView) getViewByID(convertView, R.id.tv_nyq_logo);
			viewHolder.editTextView = (TextView) getViewByID(convertView, R.id.tv_nyq_edit);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyNeiYiListModel model = list.get(position);
		HHImageUtils imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// The default image is the placeholder while the row's image loads.
		imageUtils.loadImage(R.drawable.default_image, model.getMinFirstImageUrl(),
				viewHolder.imageView, true);
		viewHolder.nameTextView.setText(model.getOrgName());
		viewHolder.contentTextView.setText(model.getDescription());
		// CommonUtils maps the subject type to a drawable resource id. Passing it in the left slot
		// puts the icon before the text, and 0 leaves the other slots empty.
		int logo = CommonUtils.getShowTypeId(context, list.get(position).getSubjectType());
		viewHolder.logoTextView.setCompoundDrawablesWithIntrinsicBounds(logo, 0, 0, 0);	
		// A new listener per bind, so the captured position follows the entry currently shown in
		// this recycled row.
		viewHolder.editTextView.setOnClickListener(new EditOnClickListener(position));
		return convertView;
	}
	
	/**
	 * 装载控件
	 */
	private class ViewHolder{
		ImageView imageView;
		TextView nameTextView,contentTextView,logoTextView,editTextView;
	}	
	
	/**
	 * Reads the article id from the list when clicked, not when the row was bound.
	 */
	private class EditOnClickListener implements View.OnClickListener{
		private int position;
		
		public EditOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, NYQEnterEditActivity.class);
			// The edit screen receives the id under the key "articleId".
			intent.putExtra("articleId", list.get(position).getArticleId());
			context.startActivity(intent);
		}
		
	}
}
