/*
 * Shows small square images five across from a list of URL strings, where the entry "-1" stands
 * for a drop-down arrow instead of a picture.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.yixin.constant.ConstantParam;

import java.util.List;

/**
 * 显示一张图片
 */
public  class CommonSImgGVCAdapter extends SimpleBaseAdapter<String>{

	public CommonSImgGVCAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_common_img, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView, R.id.img_csia_common);
			
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// At 1080px and density 3, 60dp is 180px, so each square is (1080 − 180) / 5 = 180px.
		int width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 60);
		holder.imageView.setLayoutParams(new AbsListView.LayoutParams(width / 5,
				width / 5));
		// The "-1" marker is matched by string equality, so a null entry would throw here. Every
		// other string is treated as an image URL.
		if (list.get(position).equals("-1")) {
			holder.imageView
					.setImageResource(com.albetia.yixin.R.drawable.ic_common_droparrow);
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
					list.get(position), holder.imageView);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
