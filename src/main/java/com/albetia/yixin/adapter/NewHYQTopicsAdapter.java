/*
 * Binds topic rows in a list: each row shows a model's topic and remark text above an image sized
 * to the screen width, and tapping the row opens SearchHYQActivity with the topic as its search
 * words. getView inflates the row layout only when no recycled view is passed in. It keeps the
 * child views in a ViewHolder stored as the view's tag, so a recycled row skips the lookups.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.yixin.SearchHYQActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.NewTopicsModel;

import java.util.List;

/**
 * 有意圈的TopicsListView的适配器
 * 
 */
public class NewHYQTopicsAdapter extends SimpleBaseAdapter<NewTopicsModel> {

	public NewHYQTopicsAdapter(Context context, List<NewTopicsModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_hyq_topic, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_new_hyq_topic_content);
			holder.topicTitleTextView = getViewByID(convertView, R.id.tv_new_hyq_topic_title);
			holder.topicContenTextView = getViewByID(convertView, R.id.tv_new_hyq_topic_content);
			holder.topicLayout = getViewByID(convertView, R.id.ll_new_hyq_topic);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.topicTitleTextView.setText(list.get(position).getTopic());
		holder.topicContenTextView.setText(list.get(position).getRemark());
		// The image spans the screen width less 12 dp at a 5:3 ratio. On a 1080 px screen where
		// dip2px returns 36, width is 1044 and height is 1044*3/5 = 626; multiplying before
		// dividing means integer truncation happens only once.
		int width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 12);
		holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width,width*3/5));
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, list.get(position).getMinImagePath(),
				holder.imageView);
		// A new listener is set on every call, replacing the one a recycled row carried, so the
		// captured position matches the row now shown.
		holder.topicLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchHYQActivity.class);
				intent.putExtra("key_words", list.get(position).getTopic());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}


	private class ViewHolder{
		ImageView imageView;
		TextView topicTitleTextView,topicContenTextView;
		LinearLayout topicLayout;
	}
	
}
