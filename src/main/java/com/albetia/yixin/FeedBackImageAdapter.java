/*
 * Supplies square image cells for a grid of feedback pictures. Each entry is either an image path
 * or the marker "add", which shows an add icon.
 */
package com.albetia.yixin;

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

public class FeedBackImageAdapter extends SimpleBaseAdapter<String>{

	public FeedBackImageAdapter(Context context, List<String> list) {
		super(context, list);
		// Cell side: screen width less 60dp, split into five. On a 1080px screen at density 3,
		// 60dp is 180px, so (1080 - 180) / 5 = 180px.
		width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 60))/5;
	}
	/**
	 * Set once in the constructor and shared by every cell.
	 */
	private int width ;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is made for each call; convertView is never reused.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.default_image);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,width);
		imageView.setLayoutParams(params);
		String string = list.get(position);
		// The "add" marker shows the add icon and does not load anything.
		if (string.equals("add")) {
			imageView.setImageResource(R.drawable.chat_msg_add);
		}else {
			// Any other entry is loaded through the image cache, with default_image passed along
			// with the path.
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, string, imageView);
		}
		return imageView;
	}

}
