/*
 * Fills a grid with advert images, each cell about a quarter of the screen wide. Tapping a cell
 * opens NeiYiSecondCircleActivity with the advert's province, subject type, main category and
 * search keywords. Cells are recycled through a ViewHolder kept in the view tag, so only a new
 * cell inflates its layout.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.yixin.NeiYiSecondCircleActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.NewNYQAdvertListModel;

import java.util.List;

/**
 * 内衣圈第四栏的GridView的适配器
 * 
 */
public class NewNYQTopFourthAdapter extends SimpleBaseAdapter<NewNYQAdvertListModel> {

	public NewNYQTopFourthAdapter(Context context, List<NewNYQAdvertListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_nyq_top_fourth, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_inyqt_fourth);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each cell is a quarter of the screen width less 3 dp, and 1.5 times as tall as it is
		// wide. On a 1080 px screen where dip2px returns 9, width is 1071, giving 1071/4 = 267 by
		// 1071*3/8 = 401.
		int width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 3);
		holder.imageView.setLayoutParams(new AbsListView.LayoutParams(width/4,width*3/8));
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, list.get(position).getImage(),
				holder.imageView);
		// Setting the listener again on each call keeps the captured position in step with the
		// recycled cell.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NeiYiSecondCircleActivity.class);
				intent.putExtra("province", list.get(position).getProvince());
				intent.putExtra("subjectType", list.get(position).getSubjectType());
				intent.putExtra("mainCategory", list.get(position).getMainCategory());
				intent.putExtra("key_words", list.get(position).getSearchKeywords());
				context.startActivity(intent);
			}
		});
		return convertView;
	}


	private class ViewHolder{
		ImageView imageView;
	}
	
}
