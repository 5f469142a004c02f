/*
 * Binds a list of image URL strings to image cells, one string per position, loading each through
 * the shared cached image loader with default_image as the placeholder.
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
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.utils.CommonUtils;

import java.util.List;

/**
 * 描    述：发布文章的图片适配器
 */
public class PublishArticleAdapter extends SimpleBaseAdapter<String> {

	public PublishArticleAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Each row view is inflated once, and its ImageView is kept in a holder stored as the
			// view tag. Recycled views skip the inflation and the lookup.
			convertView = View.inflate(context, R.layout.item_common_img, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_csia_common);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same computed width is used for both dimensions, so every cell is square. It is
		// recomputed on each call rather than kept in the holder.
		int width = CommonUtils.calculateImageViewWidth(context, 3, 50);
		holder.imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));		
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, list.get(position), holder.imageView);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}

}
