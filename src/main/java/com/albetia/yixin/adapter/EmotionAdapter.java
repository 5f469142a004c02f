/*
 * Supplies one page of emoticon images to a grid, choosing the page by index into
 * EmotionUtils.emotions when it is constructed.
 */
package com.albetia.yixin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.yixin.utils.EmotionUtils;

/**
 * 表情的adapter
 */
public class EmotionAdapter extends BaseAdapter{
	
	private int[] emotions;
	
	public EmotionAdapter(int position){
		emotions = EmotionUtils.emotions[position];
	}
	
	@Override
	public int getCount() {
		return emotions.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call; convertView is never reused.
		View view = View.inflate(parent.getContext(), R.layout.item_emotion, null);
		
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parent.getContext(), 55)));
		
		ImageView imageView = (ImageView) view.findViewById(R.id.img_emotion);
		
		// These params replace the 55dp ones set above, so each cell ends up 40dp tall.
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parent.getContext(), 40)));
		
		imageView.setImageResource(emotions[position]);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return view;
	}


}
