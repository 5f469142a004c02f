/*
 * Binds system messages to list rows, showing each sender's head image, the message text and its
 * creation time, and reuses row views through a ViewHolder kept in the view tag.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.MyMessageListModel;

import java.util.List;

/**
 * 系统消息
 * 
 */
public class SystemMessageListAdapter extends
		SimpleBaseAdapter<MyMessageListModel> {

	public SystemMessageListAdapter(Context context,
			List<MyMessageListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its views; a recycled row reads them
		// back from its tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_system_message_list, null);
			holder = new ViewHolder();
			holder.photoImageView = getViewByID(convertView, R.id.iv_user_photo);
			holder.contentTextView = getViewByID(convertView, R.id.tv_content);
			holder.timeTextView = getViewByID(convertView, R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessageListModel model = list.get(position);
		// Loads the head image through the shared image cache, passing the logo drawable as the
		// placeholder resource.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.logo, model.getHeadImage(), holder.photoImageView, true);
		Log.i("chh", "image =="+model.getHeadImage());
		holder.contentTextView.setText(model.getContent());
		holder.timeTextView.setText(model.getCreateTime());
		
		return convertView;
	}

	private class ViewHolder {
		ImageView photoImageView;
		TextView contentTextView;
		TextView timeTextView;

	}
}
