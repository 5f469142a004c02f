/*
 * Binds a list of image-URL models to rows that each hold one ImageView, and reuses inflated rows
 * through a ViewHolder stored as the view's tag. On each bind the row shows a fixed drawable when
 * the model's max image URL is the marker "-1"; otherwise it loads that URL through the shared
 * image utility, with a default placeholder while loading.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.ImagesUrlModel;

import java.util.List;

public class EnterNYQImagesUrlAdapter extends SimpleBaseAdapter<ImagesUrlModel>
{

	public EnterNYQImagesUrlAdapter(Context context,
			List<ImagesUrlModel> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = View.inflate(context,R.layout.item_enter_nyq_img, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_enter_nyq);
			convertView.setTag(holder);
		}else {
		    holder = (ViewHolder) convertView.getTag();
		}
		Log.i("chh", "position==="+position+"path=="+list.get(position).getMaxImageUrl());
		// The string literal is the receiver, so a null URL does not throw here and is passed on
		// to the loader like any other non-marker value.
		if ("-1".equals(list.get(position).getMaxImageUrl())) {
			holder.imageView.setImageResource(com.albetia.yixin.R.drawable.ic_common_droparrow);
		}else{
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getMaxImageUrl(), holder.imageView);
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imageView;
	}

}
