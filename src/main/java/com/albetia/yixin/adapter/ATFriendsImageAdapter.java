/*
 * Shows the avatars of the chosen friends as fixed-size images, one per item, loading each through
 * the shared image cache with a default placeholder.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.YiFriendListModel;

import java.util.List;

/**
 * 选中的头像
 */
public class ATFriendsImageAdapter extends SimpleBaseAdapter<YiFriendListModel> {

	public ATFriendsImageAdapter(Context context, List<YiFriendListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View
					.inflate(context, R.layout.item_at_friends_image, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView,
					R.id.img_iaf);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind forces a 45dp square, converted to pixels for the device, whatever size the
		// inflated layout gave.
		holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
				DensityUtils.dip2px(context, 45),
				DensityUtils.dip2px(context, 45)));
		// The headImage field wins when it is non-empty. Only when it is null or empty does the
		// adapter fall back to headImageUrl.
		if (TextUtils.isEmpty(list.get(position).getHeadImage())) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getHeadImageUrl(),
					holder.imageView);
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getHeadImage(),
					holder.imageView);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
