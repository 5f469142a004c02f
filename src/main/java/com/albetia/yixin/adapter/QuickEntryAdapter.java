/*
 * Grid adapter shared by two item types. Each cell shows a name and an image, taken from
 * QuickEntryModel when the item is one and from NewNYQAdvertListModel otherwise. Cells are
 * recycled through a ViewHolder kept in the tag.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.NewNYQAdvertListModel;
import com.albetia.yixin.model.QuickEntryModel;

import java.util.List;

/**
 * 内衣圈快捷入口的GridView的适配器：新版首页的一页（NewNYQAdvertListModel）与旧版内衣圈页（QuickEntryModel）共用，
 * 显示图片与名称，点击由所在页面处理
 * 
 */
public class QuickEntryAdapter extends SimpleBaseAdapter<Object> {

	@SuppressWarnings("unchecked")
	public QuickEntryAdapter(Context context, List<?> list) {
		// The unchecked cast lets a list of either model be passed; items are only read as Object
		// and cast one by one in getView.
		super(context, (List<Object>) list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_quick_entry, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_iqe);
			holder.nameTextView = getViewByID(convertView, R.id.tv_iqe_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = list.get(position);
		String name, image;
		// Any item that is not a QuickEntryModel is cast to NewNYQAdvertListModel, so the list may
		// hold only these two types.
		if (item instanceof QuickEntryModel) {
			name = ((QuickEntryModel) item).getName();
			image = ((QuickEntryModel) item).getImage();
		} else {
			name = ((NewNYQAdvertListModel) item).getName();
			image = ((NewNYQAdvertListModel) item).getImage();
		}
		holder.nameTextView.setText(name);
		// The image is loaded again on every bind, with default_image as the placeholder resource,
		// so a recycled cell picks up the image for its new position.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, image,
				holder.imageView);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
	}
}
