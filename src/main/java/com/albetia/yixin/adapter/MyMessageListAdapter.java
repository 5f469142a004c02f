/*
 * List adapter for message notifications. Each row shows the sender's avatar and name, the message
 * text and its time, plus the referenced article. The article appears as an image, or as intro
 * text when the image address is empty. One listener class, created per row position, picks its
 * action from the id of the tapped view. Avatar or name opens the sender's profile. Article image
 * or intro opens a detail screen chosen by the article type code.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.NewNYQUrlLookActivity;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.MyMessageListModel;
import com.albetia.yixin.utils.CommonUtils;

import java.util.List;

public class MyMessageListAdapter extends SimpleBaseAdapter<MyMessageListModel> {

	public MyMessageListAdapter(Context context, List<MyMessageListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_my_message_list, null);
			viewHolder = new ViewHolder();

			viewHolder.photoImageView = (ImageView) getViewByID(convertView,
					R.id.iv_user_photo);
			viewHolder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
			viewHolder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_content);
			viewHolder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_time);
			viewHolder.infoTextView = (TextView) getViewByID(convertView, R.id.tv_article_info);
			viewHolder.imageView = (ImageView) getViewByID(convertView, R.id.iv_article_img);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyMessageListModel model = list.get(position);
		HHImageUtils imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// The avatar uses the default image as its placeholder. The article image below is loaded
		// into its view even when that view is then hidden.
		imageUtils.loadImage(R.drawable.default_image, model.getHeadImage(),
				viewHolder.photoImageView, true);
		Log.i("chh", "image =="+model.getHeadImage());
		
		viewHolder.nameTextView.setText(model.getName());
		// Content and intro text go through CommonUtils.replace with the row position instead of a
		// plain setText.
		CommonUtils.replace(context, position, model.getContent(), viewHolder.contentTextView);
		viewHolder.timeTextView.setText(model.getCreateTime());
		CommonUtils.replace(context, position, model.getArticleIntro(), viewHolder.infoTextView);
		
		
		//判断图片是否为空
		imageUtils.loadImage(R.drawable.default_image, model.getArticleImage(),
				viewHolder.imageView, true);
		viewHolder.nameTextView.setVisibility(View.VISIBLE);
		
		// An empty article image address selects the text-only layout; any non-empty address shows
		// the image and hides the intro. getArticleImage must not return null here, since equals
		// is called on it.
		if (model.getArticleImage().equals("")) {
			viewHolder.infoTextView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.GONE);
			// Only the visible article view gets a fresh listener; the hidden one cannot be tapped
			// while GONE.
			viewHolder.infoTextView.setOnClickListener(new ImageViewListener(position));
		}else {
			viewHolder.infoTextView.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setOnClickListener(new ImageViewListener(position));
		}
		// Avatar and name share the listener class; its switch tells them apart by view id.
		viewHolder.photoImageView.setOnClickListener(new ImageViewListener(position));
		viewHolder.nameTextView.setOnClickListener(new ImageViewListener(position));
		return convertView;
	}
	
	/**
	 * 装载控件
	 */
	private class ViewHolder{
		TextView nameTextView; 
		TextView contentTextView; 
		TextView timeTextView;
		TextView infoTextView;
		ImageView photoImageView;
		ImageView imageView;
	}
	
	/**
	 * Keeps only the row position and reads the model from the list at click time.
	 */
	private class ImageViewListener implements View.OnClickListener{
		private int posi;
		
		public ImageViewListener(int posi) {
			this.posi = posi;
		}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_user_photo:
			case R.id.tv_name:
				Intent intent2 = new Intent(context, OtherUserInfoActivity.class);
				// The sender's uid is passed under the key "id".
				intent2.putExtra("id", list.get(posi).getSenderUid());
				context.startActivity(intent2);
				break;
				
			case R.id.tv_article_info:
			case R.id.iv_article_img:
				// "01" and "02" pick the two circle detail screens, each given the author uid and
				// article id; any other code falls to the last branch.
				if (list.get(posi).getArticleType().equals("01")) {//互娱圈
					Intent intent = new Intent(context, NewHYQDetailsActivity.class);
					
					intent.putExtra("author_uid", list.get(posi).getAuthorUid());
					intent.putExtra("article_id", list.get(posi).getArticleId());
					context.startActivity(intent);
				}else if (list.get(posi).getArticleType().equals("02")) {//游友圈
					Intent intent = new Intent(context, NewYYQDetailsActivity.class);					
					intent.putExtra("author_uid", list.get(posi).getAuthorUid());
					intent.putExtra("article_id", list.get(posi).getArticleId());
					context.startActivity(intent);
				}else {//内宜圈
					Intent intent = null ;
					String pageUrl = "";
					if(TextUtils.isEmpty(pageUrl)){
						intent = new Intent(context,NYQDetailsActivity.class) ;
					}else{
						intent = new Intent(context,NewNYQUrlLookActivity.class) ;
					}
					// This branch passes the article id under "articleId" and the intro as
					// "title", unlike the keys used in the branches above.
					intent.putExtra("articleId",  list.get(posi).getArticleId());
					intent.putExtra("title",  list.get(posi).getArticleIntro());
					context.startActivity(intent);
				}			
				break;
			}
		}
	}
	
	
}
