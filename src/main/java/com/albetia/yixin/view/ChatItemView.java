/*
 * Chat-bar tab showing a centred 25dp icon with a 1dp divider on its right edge. Callers set
 * either a drawable resource, for plain text chat, or an image path plus its emotion list, for an
 * emotion set; a click anywhere on the view reports the current emotion list to the registered
 * listener.
 */
package com.albetia.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.EmotionItemModel;

import java.util.List;

/**
 * 聊天item视图
 * 
 */
public class ChatItemView extends RelativeLayout implements View.OnClickListener{

	private ImageView pictureImageView;
	
	private List<EmotionItemModel> emotionList;
	
	private OnEmotionTypeClickListener listener;
	
	public ChatItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatItemView(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Builds the children in code: the divider is aligned to the right edge at full height and the
	 * icon is centred, both sized in dp through DensityUtils, and the view listens to its own
	 * clicks.
	 */
	private void init() {
		pictureImageView = new ImageView(getContext());
		// 右边分割线
		View viewRightLine = new View(getContext());
		viewRightLine.setBackgroundColor(getResources().getColor(
				R.color.chat_msg_type_normal));
		LayoutParams rParams = new LayoutParams(
				DensityUtils.dip2px(getContext(), 1), LayoutParams.MATCH_PARENT);
		rParams.addRule(ALIGN_PARENT_RIGHT);
		addView(viewRightLine, rParams);
		// 图标
		int iconSize = DensityUtils.dip2px(getContext(), 25);
		LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
		iconParams.addRule(CENTER_IN_PARENT);
		addView(pictureImageView, iconParams);
		
		setOnClickListener(this);
	}

	/**
	 * 根据资源设置ItemImageView，表示普通文字聊天内容
	 * @param resID
	 */
	public void setImageResource(int resID){
		// Clearing the list means a click on this tab reports null to the listener.
		emotionList = null;		
		pictureImageView.setImageResource(resID);
	}
	
	/**
	 * 根据文件路径加载Gif图片（暂时先当图片加载），表示表情聊天内容
	 */
	public void setImageFilePath(String path,List<EmotionItemModel> emotionList){
		this.emotionList = emotionList;
		// The image is loaded through HHImageUtils with default_image as the placeholder.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image,path, pictureImageView);
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnEmotionTypeClickListener(OnEmotionTypeClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		
		// Without a listener the click is ignored.
		if (null != listener) {
			listener.onEmotionTypeClicked(emotionList);
		}
	}
	
	/**
	 * 表情点击监听器
	 */
	public interface OnEmotionTypeClickListener{
		//点击了某个表情
		void onEmotionTypeClicked(List<EmotionItemModel> emotionList);
	}
}
